/*
 * Renders each HistoryUiModel into the paged history list. A non-empty page replaces the adapter
 * items. The first such page also installs the group header decoration, and later pages notify a
 * range starting at the fragment's offset. Completed deletes remove rows by position from
 * selectedItems, and the item count then sets the empty view and button states.
 */
package app.browser.state

import android.view.View
import androidx.lifecycle.Observer
import com.oblevel.browser.R
import com.oblevel.browser.settings.HistoryFragment
import q.a.l2.s_2

class HistoryObserver(private val fragment: HistoryFragment) : Observer<HistoryUiModel> {
    override fun onChanged(t: HistoryUiModel?) {
        t?.apply {
            // An empty page leaves the current items and the loading flag unchanged.
            if (mListData.isNotEmpty()) {
                fragment.adapter.items.clear()
                fragment.adapter.items.addAll(mListData)

                // useViewModel serves as a first-load flag. Flipping it to false here adds
                // GroupHeaderDecoration only once, not on each emission.
                if (fragment.useViewModel) {
                    fragment.useViewModel = !fragment.useViewModel
                    fragment.mHistoryList.addItemDecoration(
                        GroupHeaderDecoration(fragment.requireContext())
                    )
                    fragment.adapter.notifyDataSetChanged()
                } else {
                    fragment.adapter.notifyItemRangeChanged(fragment.offset, mListData.size - 1)
                }
                fragment.emptyView.visibility = View.GONE
                // The fragment's loading flag takes noMoreDataState from the model.
                fragment.loading = noMoreDataState
            }

            if (deleteState) {
                if (fragment.selectedItems.isNotEmpty()) {
                    // Positions are removed from highest to lowest so earlier removals do not
                    // shift later indices.
                    for (i in fragment.selectedItems.keys.sortedDescending()) {
                        fragment.adapter.items.removeAt(i)
                    }
                    fragment.exitManageMode()
                    fragment.adapter.notifyDataSetChanged()
                    fragment.selectedItems.clear()
                }
            }

            if (fragment.adapter.itemCount > 0) {
                fragment.emptyView.visibility = View.GONE
                fragment.manager.setTextColor(s_2.R(fragment.requireContext(), R.attr.colorPrimary))
                // While a selection remains, this return leaves onChanged without touching the
                // delete button.
                if (fragment.selectedItems.isNotEmpty()) return
                fragment.delete.isEnabled = false
                fragment.delete.setTextColor(s_2.R(fragment.requireContext(), R.attr.colorTertiary))

            } else {
                fragment.manager.setTextColor(s_2.R(fragment.requireContext(), R.attr.colorTertiary))
                fragment.emptyView.visibility = View.VISIBLE
                fragment.delete.visibility = View.GONE
                fragment.mSelectAll.visibility = View.GONE
                fragment.manager.text = fragment.getString(R.string.manager)
            }
        }
    }


}
