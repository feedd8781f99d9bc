/*
 * Applies one-shot favorite and shortcut events to the edit-star screen. Each event is consumed at
 * most once. A value of 1 sets the matching checked flag and shows its tick; other values change
 * nothing.
 */
package app.browser.state

import android.view.View
import androidx.lifecycle.Observer
import com.oblevel.browser.settings.EditStarFragment

class EditStarStateObserver(
	private val fragment: EditStarFragment
) : Observer<EditStarUiModel> {
	override fun onChanged(t: EditStarUiModel?) {
		t?.favoriteState?.takeIf { !it.handled }?.getContentIfNotHandled()?.let { data ->
			if (data == 1) {
				fragment.starChecked = true
				fragment.mSatrCheck.visibility = View.VISIBLE
			}
		}
		t?.shortcutState?.takeIf { !it.handled }?.getContentIfNotHandled()?.let { data ->
			if (data == 1) {
				fragment.iconChecked = true
				fragment.mIconCheck.visibility = View.VISIBLE
			}
		}
	}
}
