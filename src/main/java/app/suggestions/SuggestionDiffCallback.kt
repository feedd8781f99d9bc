/*
 * Compares an old and an updated suggestion list for DiffUtil, so the RecyclerView can update only
 * the rows that moved, appeared, vanished or changed.
 */
package app.suggestions

import androidx.recyclerview.widget.DiffUtil
import mozilla.components.concept.awesomebar.AwesomeBar

class SuggestionDiffCallback(
        private val suggestions: List<AwesomeBar.Suggestion>,
        private val updatedSuggestions: List<AwesomeBar.Suggestion>
) : DiffUtil.Callback() {

    override fun getOldListSize() = suggestions.size

    override fun getNewListSize() = updatedSuggestions.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity is the id alone, so two suggestions with equal ids count as the same row.
        return suggestions[oldItemPosition].id  == updatedSuggestions[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = suggestions[oldItemPosition]
        val new = updatedSuggestions[newItemPosition]

        // Only consulted for rows with matching ids; any difference here makes that row rebind.
        return old.title == new.title
                && old.description == new.description
                && old.chips == new.chips
                && old.h == new.h
    }
}
