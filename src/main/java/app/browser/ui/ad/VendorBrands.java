/*
 * Holds a fixed list of five brand-name strings, built once with Kotlin's listOf; INSTANCE is
 * null, so callers read the static list.
 */
package app.browser.ui.ad;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class VendorBrands {

    public static final VendorBrands INSTANCE = null;

    @NotNull
    public static final List<String> vendorBrands = CollectionsKt.listOf(new String[]{"Tallalix", "Droi",
            "Freemeos", "Freemeos2", "Freemeos3"});
}
