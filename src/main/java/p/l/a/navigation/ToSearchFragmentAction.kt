/*
 * Navigation direction from the browser fragment to the search fragment, carrying a session id, a
 * from-browser flag, a hot word and pasted text as arguments; equality, hashing and toString cover
 * all four values.
 */
package p.l.a.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.oblevel.browser.R

class ToSearchFragmentAction(
        val sessionId: String?,
        val fromBrowser: Boolean,
        val hotWord: String?,
        val pastedText: String?
) : NavDirections {
    override fun getActionId() = R.id.action_browserFragment_to_searchFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Null strings are still written under their keys, so the search fragment finds each key
        // present with a null value.
        result.putString("session_id", this.sessionId)
        result.putBoolean("from_browser", this.fromBrowser)
        result.putString("hot_word", this.hotWord)
        result.putString("pastedText", this.pastedText)
        return result
    }

    override fun hashCode(): Int {
        // Fields are folded with the multiplier 31, nulls counting as 0 and the flag as 1 or 0;
        // e.g. all strings null with fromBrowser true gives (1*31+0)*31+0 = 961.
        var result = sessionId?.hashCode() ?: 0
        result = 31 * result + (if (fromBrowser) 1 else 0)
        result = 31 * result + (hotWord?.hashCode() ?: 0)
        result = 31 * result + (pastedText?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as ToSearchFragmentAction

        if (sessionId != other.sessionId) return false
        if (fromBrowser != other.fromBrowser) return false
        if (hotWord != other.hotWord) return false
        if (pastedText != other.pastedText) return false

        return true
    }

    override fun toString(): String {
        return "ActionBrowserFragmentToSearchFragment(sessionId=$sessionId, fromBrowser=$fromBrowser, hotWord=$hotWord, pastedText=$pastedText)"
    }
}
