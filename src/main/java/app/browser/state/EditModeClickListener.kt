/*
 * Handles the leave or back button of the starred-and-history screen. If either child fragment is
 * missing, or neither is in manage mode, it navigates up. Otherwise it leaves manage mode in the
 * favorites child, or else in the history child, restoring that child's buttons and setting every
 * item's state to 1.
 */
package app.browser.state

import android.view.View
import androidx.navigation.fragment.findNavController
import com.oblevel.browser.R
import com.oblevel.browser.settings.StarHistoryFragment

class EditModeClickListener(
	private val fragment: StarHistoryFragment
) : View.OnClickListener {
	override fun onClick(v: View?) {
		if ((fragment.favoriteFragment == null || fragment.historyFragment == null)) {
			fragment.findNavController().navigateUp()
			return
		}
		// Favorites is checked first, so if both children were managing, one click exits only the
		// favorites one.
		if (fragment.favoriteFragment!!.managing) {
			fragment.favoriteFragment?.run {
				mDelete.visibility = View.GONE
				mSelectAll.visibility = View.GONE
				mManager.text = getString(R.string.manage)
				mAdapter.items.forEach {
					it.state = 1
				}
				mAdapter.notifyDataSetChanged()
				mNewStarHistory.alpha = 1f
				mNewStarHistory.isEnabled = true
				managing = false
				mAdapter.notifyDataSetChanged()
			}
		} else if (fragment.historyFragment!!.manageMode) {
			fragment.historyFragment?.run {
				mDelete.visibility = View.GONE
				mSelectAll.visibility = View.GONE
				mManager.text = getString(R.string.manage)
				mAdapter.items.forEach {
					it.state = 1
				}
				mNewsHistory.alpha = 1f
				mNewsHistory.isEnabled = true
				manageMode = false
				mAdapter.notifyDataSetChanged()
			}
		} else {
			fragment.findNavController().navigateUp()
		}
	}
}
