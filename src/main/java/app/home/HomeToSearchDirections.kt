/*
 * Describes the navigation action from the home screen to the search screen. It packs its four
 * values into the argument bundle under fixed keys and gives value-based equality, hashing and a
 * text form.
 */
package app.home

import android.os.Bundle
import androidx.navigation.NavDirections
import com.oblevel.browser.R

class HomeToSearchDirections(
    val sessionId: String?,
    val fromBrowser: Boolean,
    val hotWord: String?,
    val pastedText: String?
) : NavDirections {
        override fun getActionId(): Int {
            return R.id.action_homeFragment_to_searchFragment
        }

        override fun getArguments(): Bundle {
            val result = Bundle()
            // Null strings are stored as null under their keys rather than left out.
            result.putString("session_id", sessionId)
            result.putBoolean("from_browser", fromBrowser)
            result.putString("hot_word", hotWord)
            result.putString("pastedText", pastedText)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HomeToSearchDirections) return false
            if (sessionId != other.sessionId) return false
            if (fromBrowser != other.fromBrowser) return false
            if (hotWord != other.hotWord) return false
            if (pastedText != other.pastedText) return false
                return true
        }

        override fun hashCode(): Int {
            // Fields combine as 31 times the running result plus the next field, with null counted
            // as 0 and true as 1; all nulls with fromBrowser true give 0, then 1, 31 and 961.
            var result = sessionId?.hashCode() ?: 0
            result = ((31 * result) + (if (fromBrowser) 1 else 0))
            result = ((31 * result) + (hotWord?.hashCode() ?: 0))
            result = ((31 * result) + (pastedText?.hashCode() ?: 0))
            return result
        }

        override fun toString(): String {
            return "ActionHomeFragmentToSearchFragment(sessionId=" +
                    "$sessionId, fromBrowser=" +
                    "$fromBrowser, hotWord=" +
                    "$hotWord, pastedText=" +
                    "$pastedText)" }
    }
