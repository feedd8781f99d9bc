/*
 * Handles the confirm dialog for deleting the selected favorites or history items. On confirm it
 * removes the selected rows from the fragment's list, sends the matching entities to the view
 * model for deletion, leaves edit mode, and refreshes the adapter and the empty view. On cancel it
 * only closes the dialog.
 */
package app.browser.state

import android.app.Dialog
import android.view.View
import app.dialog.DialogClickListener
import com.oblevel.browser.R
import com.oblevel.browser.data.bean.ReadFavoriteEntity
import com.oblevel.browser.data.bean.ReadHistoryEntity
import com.oblevel.browser.settings.NewsStarHistoryFragment
import q.a.l2.s_2

class NewsStarHistoryDeleteListener(private val fragment: NewsStarHistoryFragment) :
    DialogClickListener {
    override fun onClick(dialog: Dialog, confirm: Boolean, name: String) {
        dialog.cancel()
        if (confirm) {
            val favoriteEntities: MutableList<ReadFavoriteEntity> = ArrayList()
            val historyEntities: MutableList<ReadHistoryEntity> = ArrayList()
            // Indices are removed from highest to lowest so that earlier removals do not shift
            // later ones. With keys 1 and 3, removing 3 and then 1 deletes both intended rows,
            // while removing 1 first would move row 3 to index 2.
            for (index in fragment.selected.keys.sortedDescending()) {
                fragment.beans.removeAt(index)
                if (fragment.selected[index] is ReadFavoriteEntity) {
                    favoriteEntities.add(fragment.selected[index] as ReadFavoriteEntity)
                } else if (fragment.selected[index] is ReadHistoryEntity) {
                    historyEntities.add(fragment.selected[index] as ReadHistoryEntity)
                }
            }
            val viewModel = fragment.viewModel
            // Type 1 deletes only the collected favorite entities; any other type deletes only the
            // history entities.
            if (fragment.type == 1) {
                viewModel.deleteReadFavoriteList(favoriteEntities)
            } else {
                viewModel.deleteReadHistoryList(historyEntities)
            }
            fragment.selected.clear()
            fragment.exitEditMode()
            if (fragment.beans.isNotEmpty()) {
                fragment.emptyView.visibility = View.GONE
                fragment.adapter.setData(fragment.beans)
            } else {
                fragment.emptyView.visibility = View.VISIBLE
                fragment.adapter.setData(emptyList())
                fragment.manager.setTextColor(
                    s_2.R(fragment.requireActivity(), R.attr.secondaryText)
                )
            }
            if (fragment.selected.isEmpty()) {
                fragment.delete.isEnabled = false
                fragment.delete.setTextColor(s_2.R(fragment.requireContext(), R.attr.secondaryText))
            }
        } else {
            dialog.dismiss()
        }
    }

}
