/*
 * Shows a clear suggestion that is not in first position as one title line, which runs the
 * suggestion's click callback when tapped.
 */
package app.suggestions.holder

import android.view.View
import android.widget.TextView
import mozilla.components.browser.awesomebar.BrowserAwesomeBar
import mozilla.components.browser.awesomebar.R
import mozilla.components.concept.awesomebar.AwesomeBar

internal class ClearViewHolder(
        private val awesomeBar: BrowserAwesomeBar,
        view: View
) : BaseSuggestionViewHolder(view) {

    companion object {
        val LAYOUT = R.layout.mozac_browser_awesomebar_item_clear
    }

    private val titleView: TextView

    init {
        titleView = view.findViewById(R.id.mozac_browser_awesomebar_title)
        // The text colour is taken from the bar's styling once, when the holder is created.
        titleView.setTextColor(awesomeBar.styling.titleTextColor)
    }

    override fun bind(suggestion: AwesomeBar.Suggestion, selectionListener: () -> Unit) {
        // Falls back to the description when the title is null or empty; if both are missing, the
        // text is cleared.
        val title = if (suggestion.title.isNullOrEmpty()) {
            suggestion.description
        } else {
            suggestion.title
        }

        titleView.text = title?.take(250)
        view.setOnClickListener(ClearClickListener(suggestion))
    }

    class ClearClickListener(val suggestion: AwesomeBar.Suggestion) : View.OnClickListener {
        override fun onClick(v: View?) {
            suggestion.onSuggestionClicked?.invoke()
        }

    }
}
