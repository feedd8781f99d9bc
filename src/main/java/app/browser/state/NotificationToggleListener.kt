/*
 * Copies the settings switch into AppSettings.shouldOpenNotification before acting, so the stored
 * flag changes even if the activity step throws. Turning it on asks HomeActivity to refresh the
 * notification. Turning it off cancels notification id 888 through NotificationManagerCompat.
 */
package app.browser.state

import android.widget.CompoundButton
import androidx.core.app.NotificationManagerCompat
import app.browser.ui.ad.AppSettings
import com.oblevel.browser.AppInstance
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.settings.SettingsFragment

class NotificationToggleListener(
	private val fragment: SettingsFragment,
	private val viewModel: AppSettings
) : CompoundButton.OnCheckedChangeListener {
	override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
		viewModel.shouldOpenNotification = checked
		if (checked) {
			(fragment.activity as HomeActivity).refreshNotification()
		} else {
			// Fails when the fragment is not attached to a HomeActivity
			fragment.activity as HomeActivity
			NotificationManagerCompat.from(AppInstance.applicationContext).cancel(888)
		}
	}
}
