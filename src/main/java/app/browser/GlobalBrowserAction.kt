/*
 * Navigation directions to the global browser destination. getArguments packs the nullable session
 * id and the animate flag into a Bundle under the keys "activeSessionId" and "shouldAnimate".
 * equals and hashCode compare both fields, so two actions with the same values are
 * interchangeable.
 */
package app.browser

import android.os.Bundle
import androidx.navigation.NavDirections
import com.oblevel.browser.R

class GlobalBrowserAction(
    val activeSessionId: String?,
    val shouldAnimate: Boolean
) : NavDirections {

    override fun getActionId(): Int = R.id.global_browser

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("activeSessionId", this.activeSessionId)
        result.putBoolean("shouldAnimate", this.shouldAnimate)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is GlobalBrowserAction) return false
        if (this.activeSessionId != other.activeSessionId) return false
        if (this.shouldAnimate != other.shouldAnimate) return false
        return true
    }

    override fun hashCode(): Int {
        var result = activeSessionId?.hashCode() ?: 0
        // Example: a null session id with shouldAnimate true gives 31 * 0 + 1 = 1.
        result = 31 * result + (if (shouldAnimate) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ActionGlobalBrowser(" +
                "activeSessionId=${this.activeSessionId}, " +
                "shouldAnimate=${this.shouldAnimate})"
    }
}
