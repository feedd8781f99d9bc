/*
 * Renders each FavoriteUiModel into the favorites screen. A non-empty bookmark list replaces the
 * adapter items. A completed delete removes the selected rows. The resulting item count then sets
 * the empty view, the manager colour and the delete button. It shares the fragment's
 * selectedBookmarks map, keyed by adapter position, with the delete listener.
 */
package app.browser.state

import android.view.View
import androidx.lifecycle.Observer
import com.oblevel.browser.R
import com.oblevel.browser.settings.FavoriteFragment
import q.a.l2.s_2

class FavoriteObserver(private val fragment: FavoriteFragment) : Observer<FavoriteUiModel> {
    override fun onChanged(t: FavoriteUiModel?) {
        t?.apply {
            // An empty list leaves the current items in place; the empty state is decided later
            // from the item count.
            if (bookMarkList.isNotEmpty()) {
                if (fragment.initialLoad) {
                    // initialLoad only ever goes from true to false here, on the first non-empty
                    // list.
                    fragment.initialLoad = !fragment.initialLoad
                }
                fragment.adapter.items.clear()
                fragment.adapter.items.addAll(bookMarkList)
                fragment.adapter.notifyDataSetChanged()
            }

            if (deleteState) {
                if (fragment.selectedBookmarks.isNotEmpty()) {
                    // Positions are removed from highest to lowest so no removal shifts a later
                    // index. For keys 1 and 3, index 3 goes first, then 1.
                    for (i in fragment.selectedBookmarks.keys.sortedDescending()) {
                        fragment.adapter.items.removeAt(i)
                    }
                    fragment.exitManageMode()
                    fragment.adapter.notifyDataSetChanged()
                    fragment.selectedBookmarks.clear()
                }
            }

            if (fragment.adapter.itemCount > 0) {
                fragment.mEmptyView.visibility = View.GONE
                fragment.manager.setTextColor(s_2.R(fragment.requireContext(), R.attr.colorPrimary))

                // While a selection remains, this return leaves onChanged and the delete button is
                // left as it is.
                if (fragment.selectedBookmarks.isNotEmpty()) return
                fragment.delete.isEnabled = false
                fragment.delete.setTextColor(s_2.R(fragment.requireContext(), R.attr.colorTertiary))
            } else {
                fragment.mEmptyView.visibility = View.VISIBLE
                fragment.delete.visibility = View.GONE
                fragment.mSelectAll.visibility = View.GONE
                fragment.manager.text = fragment.getString(R.string.manager)
                fragment.manager.setTextColor(s_2.R(fragment.requireContext(), R.attr.colorTertiary))
            }
        }

    }

}
