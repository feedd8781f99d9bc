/*
 * Puts the version from an unhandled update event into the settings screen's version text,
 * formatted with the update_info string. Each event is consumed once, so a redelivered event
 * leaves the text alone.
 */
package app.browser.state

import androidx.lifecycle.Observer
import app.browser.UpdateUiModel
import com.oblevel.browser.R
import com.oblevel.browser.settings.SettingsFragment

class UpdateInfoObserver(
	private val fragment: SettingsFragment
) : Observer<UpdateUiModel> {
	override fun onChanged(t: UpdateUiModel?) {
		t?.updateBean?.takeIf { !it.handled }?.getContentIfNotHandled()?.let { data ->
			fragment.versionText.text =
				String.format(fragment.resources.getString(R.string.update_info), data.version)
		}
	}
}
