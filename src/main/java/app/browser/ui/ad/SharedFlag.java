/*
 * Holds one process-wide AtomicBoolean that starts false; INSTANCE is null, so code reads the
 * static flag directly.
 */
package app.browser.ui.ad;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public final class SharedFlag {

    public static final SharedFlag INSTANCE = null;

    @NotNull
    public static volatile AtomicBoolean flag = new AtomicBoolean(false);
}
