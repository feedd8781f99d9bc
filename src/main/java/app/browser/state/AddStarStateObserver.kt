/*
 * Reacts to edit-star state changes on the add-star screen by marking a bookmark or shortcut as
 * added and showing its selection layout.
 */
package app.browser.state

import android.view.View
import androidx.lifecycle.Observer
import com.oblevel.browser.settings.AddStarFragment

class AddStarStateObserver(private val fragment: AddStarFragment) : Observer<EditStarUiModel?> {
    override fun onChanged(state: EditStarUiModel?) {
        if (state == null) {
            return
        }
        // Each event is read only while not yet handled. Only a content value of 1 sets the added
        // flag and shows the layout; null or any other value changes nothing.
        state.favoriteState?.let { maybeValue ->
            if (!maybeValue.handled) {
                val newState = maybeValue.getContentIfNotHandled()
                if (null != newState && newState == 1) {
                    fragment.bookmarkAdded = true
                    fragment.starSelLayout.visibility = View.VISIBLE
                }
            }
        }
        state.shortcutState?.let { maybeValue ->
            if (!maybeValue.handled) {
                val newState = maybeValue.getContentIfNotHandled()
                if (null != newState && newState == 1) {
                    fragment.shortcutAdded = true
                    fragment.iconSelLayout.visibility = View.VISIBLE
                }
            }
        }
    }
}
