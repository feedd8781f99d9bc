/*
 * Holds one shared, mutable list of strings that starts empty; INSTANCE is null, so the static
 * list is what callers use.
 */
package app.browser.ui.ad;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AdRegistry {

    public static final AdRegistry INSTANCE = null;

    @NotNull
    public static final List<String> entries = new ArrayList<>();
}
