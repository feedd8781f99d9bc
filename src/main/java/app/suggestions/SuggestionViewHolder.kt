/*
 * Wraps a BaseSuggestionViewHolder in a RecyclerView.ViewHolder so the adapter can bind through
 * actual.
 */
package app.suggestions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.suggestions.holder.BaseSuggestionViewHolder

internal class SuggestionViewHolder(
        val actual: BaseSuggestionViewHolder,
        view: View
) : RecyclerView.ViewHolder(view)
