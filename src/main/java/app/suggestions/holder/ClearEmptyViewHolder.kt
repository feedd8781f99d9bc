/*
 * Row used for a clear suggestion in first position; its layout is static, so bind sets nothing
 * and attaches no click handler.
 */
package app.suggestions.holder

import android.view.View
import mozilla.components.browser.awesomebar.BrowserAwesomeBar
import mozilla.components.browser.awesomebar.R
import mozilla.components.concept.awesomebar.AwesomeBar

internal class ClearEmptyViewHolder(
        private val awesomeBar: BrowserAwesomeBar,
        view: View
) : BaseSuggestionViewHolder(view) {

    companion object {
        val LAYOUT = R.layout.mozac_browser_awesomebar_item_clear_empty
    }

    override fun bind(suggestion: AwesomeBar.Suggestion, selectionListener: () -> Unit) {

    }
}
