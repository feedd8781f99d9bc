/*
 * Feeds a list of suggestions to a RecyclerView. The factory picks each row's layout, which is
 * inflated, wrapped in SuggestionViewHolder and then bound to the suggestion at that position.
 * Every read of suggestions sits in a synchronized block on the current list, and stable row ids
 * come from awesomeBar.a.
 */
package app.suggestions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.GuardedBy
import androidx.recyclerview.widget.RecyclerView
import app.grouping.SuggestionGroupKey
import app.suggestions.holder.SuggestionViewFactory
import app.suggestions.holder.ViewHolderFactory
import mozilla.components.browser.awesomebar.BrowserAwesomeBar
import mozilla.components.concept.awesomebar.AwesomeBar

internal class SuggestionsAdapter(
        private val awesomeBar: BrowserAwesomeBar
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // With stable ids on, RecyclerView asks getItemId for each row's id.
        setHasStableIds(true)
    }

    /**
     * The default factory maps suggestion ids and chips to layouts.
     */
    var factory: ViewHolderFactory = SuggestionViewFactory()

    val groupedSuggestions: MutableMap<SuggestionGroupKey, List<AwesomeBar.Suggestion>> = mutableMapOf()

    @GuardedBy("suggestions")
    var suggestions = listOf<AwesomeBar.Suggestion>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SuggestionViewHolder

        synchronized(suggestions) {
            val suggestion = suggestions[position]
            // A selection inside the row calls the bar's listener only if one is set.
            holder.actual.bind(suggestion) { awesomeBar.listener?.invoke() }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return synchronized(suggestions) {
            // The view type is a layout resource id, so it is inflated directly; attachToRoot is
            // false because RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            val delegate = factory.createViewHolder(awesomeBar, view, viewType)

            SuggestionViewHolder(delegate, view)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as SuggestionViewHolder
    }

    override fun getItemCount(): Int {
        return synchronized(suggestions) {
            suggestions.size
        }
    }

    override fun getItemId(position: Int): Long {
        return synchronized(suggestions) {
            suggestions[position].run { awesomeBar.a(this) }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return synchronized(suggestions) {
            val item = suggestions[position]
            // isFirst is passed as true only for position 0.
            factory.getViewType(item, position == 0)
        }
    }
}
