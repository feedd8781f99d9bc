/*
 * Maps each suggestion to a layout resource id that doubles as the RecyclerView view type, then
 * builds the matching holder for that layout.
 */
package app.suggestions.holder

import android.view.View
import androidx.annotation.LayoutRes
import mozilla.components.browser.awesomebar.BrowserAwesomeBar
import mozilla.components.concept.awesomebar.AwesomeBar

class SuggestionViewFactory : ViewHolderFactory {
    override fun getViewType(suggestion: AwesomeBar.Suggestion, isFirst: Boolean): Int {
        // Order matters: the reserved ids are checked before chips, so a clear, app search or copy
        // link suggestion never gets the chips layout even if it carries chips.
        return when {
            suggestion.id == "<@@@clear@@@>" -> if (isFirst) ClearEmptyViewHolder.LAYOUT else ClearViewHolder.LAYOUT
            suggestion.id == "<@@@app_search@@@>" -> AppSearchViewHolder.LAYOUT
            suggestion.id == "<@@@copy_link@@@>" -> CopyLinkViewHolder.LAYOUT
            suggestion.chips.isNotEmpty() -> ChipsViewHolder.LAYOUT
            else -> DefaultViewHolder.LAYOUT
        }
    }

    override fun createViewHolder(
            awesomeBar: BrowserAwesomeBar,
            view: View,
            @LayoutRes viewType: Int
    ): BaseSuggestionViewHolder {
        // Every layout that getViewType can return has a branch here; any other value throws.
        return when (viewType) {
            AppSearchViewHolder.LAYOUT -> AppSearchViewHolder(view)
            DefaultViewHolder.LAYOUT -> DefaultViewHolder(awesomeBar, view)
            ChipsViewHolder.LAYOUT -> ChipsViewHolder(awesomeBar, view)
            ClearViewHolder.LAYOUT -> ClearViewHolder(awesomeBar, view)
            ClearEmptyViewHolder.LAYOUT -> ClearEmptyViewHolder(awesomeBar, view)
            CopyLinkViewHolder.LAYOUT -> CopyLinkViewHolder(view)
            else -> throw IllegalArgumentException("Unknown layout: $viewType")
        }
    }
}
