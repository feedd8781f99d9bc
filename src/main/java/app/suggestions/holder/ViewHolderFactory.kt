/*
 * Contract the adapter uses to pick a layout for each suggestion and build its holder; both
 * methods must agree on layout ids.
 */
package app.suggestions.holder

import android.view.View
import androidx.annotation.LayoutRes
import mozilla.components.browser.awesomebar.BrowserAwesomeBar
import mozilla.components.concept.awesomebar.AwesomeBar

interface ViewHolderFactory {
    @LayoutRes
    fun getViewType(suggestion: AwesomeBar.Suggestion, isFirst: Boolean): Int

    fun createViewHolder(awesomeBar: BrowserAwesomeBar, view: View, @LayoutRes viewType: Int): BaseSuggestionViewHolder
}
