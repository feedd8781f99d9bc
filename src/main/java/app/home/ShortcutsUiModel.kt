/*
 * Holder for an optional shortcuts event with value equality, so two models compare equal when
 * their events do.
 */
package app.home

import app.browser.web.data.Event
import app.data.model.ShortcutBean

class ShortcutsUiModel(val shortcutsResult: Event<List<ShortcutBean>>?) {

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            // Equality and hashCode depend only on shortcutsResult, and a null result hashes to 0,
            // so both stay consistent.
            return other is ShortcutsUiModel && this.shortcutsResult == other.shortcutsResult
        } else {
            return true
        }
    }

    override fun hashCode(): Int {
        return this.shortcutsResult?.hashCode() ?: 0
    }

    override fun toString(): String {
        return StringBuilder("ShortcutsUiModel(shortcutsList=")
            .append(this.shortcutsResult).append(")").toString()
    }
}
