/*
 * Lets an owner expose one BrowsingMode through a required getter and setter. getMode and setMode
 * are default shorthands that only forward to them, so implementers write just those two.
 */
package app.browser.mode;

import com.oblevel.browser.browser.browsingmode.BrowsingMode;

import org.jetbrains.annotations.NotNull;

public interface BrowsingModeHolder {
    @NotNull
    BrowsingMode getBrowsingMode();

    void setBrowsingMode(@NotNull BrowsingMode mode);

    @NotNull
    default BrowsingMode getMode() { return getBrowsingMode(); }

    default void setMode(@NotNull BrowsingMode mode) { setBrowsingMode(mode); }
}
