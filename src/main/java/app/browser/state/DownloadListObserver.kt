/*
 * Reacts to download list updates. When a delete is reported it removes the selected rows, then
 * restyles the fragment's manage, delete, select-all and empty views to match the remaining list.
 * Selection lives in the fragment's selectedItems map, keyed by adapter position, and is cleared
 * only after a delete.
 */
package app.browser.state

import android.view.View
import androidx.lifecycle.Observer
import com.oblevel.browser.R
import com.oblevel.browser.settings.DownloadFragment
import q.a.l2.s_2

class DownloadListObserver(
	private val fragment: DownloadFragment
) : Observer<DownloadUiModel> {
	override fun onChanged(model: DownloadUiModel) {
		if (model.deleteState) {
			// Remove from the highest position down so earlier removals don't shift later ones
			fragment.selectedItems.keys.sortedDescending().forEach { position ->
				if (fragment.adapter.items.size > position) {
					// Positions past the current end are skipped, so a selected position 5 in a
					// three-item list is ignored.
					fragment.adapter.items.removeAt(position)
				}
			}
			fragment.adapter.notifyDataSetChanged()
			fragment.selectedItems.clear()
		}
		if (fragment.adapter.items.size > 0) {
			fragment.manageView.setTextColor(
				s_2.R(
					fragment.requireContext(),
					R.attr.primaryText
				)
			)
			fragment.emptyView.visibility = View.GONE
			// Delete stays disabled and dimmed until something is selected; when items are
			// selected its state is left as it is.
			if (fragment.selectedItems.isEmpty()) {
				fragment.deleteView.isEnabled = false
				fragment.deleteView.setTextColor(
					s_2.R(
						fragment.requireContext(),
						R.attr.secondaryText
					)
				)
			}
		} else {
			fragment.manageView.setTextColor(
				s_2.R(
					fragment.requireContext(),
					R.attr.secondaryText
				)
			)
			// With an empty list the management controls are hidden and the manage label is reset.
			fragment.emptyView.visibility = View.VISIBLE
			fragment.deleteView.visibility = View.GONE
			fragment.selectAllView.visibility = View.GONE
			fragment.manageView.text = fragment.getString(R.string.common_manage)
		}
	}
}
