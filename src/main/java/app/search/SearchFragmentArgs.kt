/*
 * Holds the search screen's navigation arguments and rebuilds them from a Bundle. The session_id
 * key must be present, though its value may be null; otherwise IllegalArgumentException is thrown.
 * When their keys are absent, from_browser defaults to false, and hot_word and pastedText default
 * to null.
 */
package app.search

import android.os.Bundle
import androidx.navigation.NavArgs

data class SearchFragmentArgs(
    val sessionId: String?,
    val fromBrowser: Boolean = false,
    val hotWord: String?,
    val pastedText: String?
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SearchFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = SearchFragmentArgs::class.java.classLoader
            val __sessionId : String?
            if (bundle.containsKey("session_id")) {
                __sessionId = bundle.getString("session_id")
            } else {
                throw IllegalArgumentException("Required argument \"session_id\" is missing and does not have an android:defaultValue")
            }
            val __fromBrowser : Boolean
            if (bundle.containsKey("from_browser")) {
                 __fromBrowser = bundle.getBoolean("from_browser")
            } else {
                __fromBrowser = false
            }
            val __hotWord : String?
            if (bundle.containsKey("hot_word")) {
                __hotWord = bundle.getString("hot_word")
            } else {
                __hotWord = null
            }
            val __pastedText : String?
            if (bundle.containsKey("pastedText")) {
                __pastedText = bundle.getString("pastedText")
            } else {
                __pastedText = null
            }
            return SearchFragmentArgs(__sessionId, __fromBrowser, __hotWord, __pastedText)
        }
    }
}
