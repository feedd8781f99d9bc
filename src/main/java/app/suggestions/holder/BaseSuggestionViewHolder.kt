/*
 * Base for suggestion rows: it keeps the row view and binds one suggestion into it.
 */
package app.suggestions.holder

import android.view.View
import mozilla.components.concept.awesomebar.AwesomeBar

abstract class BaseSuggestionViewHolder(val view: View) {
    abstract fun bind(suggestion: AwesomeBar.Suggestion, selectionListener: () -> Unit)
}
