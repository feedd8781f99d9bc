/*
 * Base for theme controllers, holding shared helpers that style an activity. The helpers read
 * nothing from the browsing mode. updateStatusBar picks status bar colour and icon style from the
 * system night-mode bits.
 */
package app.browser.theme

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.View
import com.oblevel.browser.R
import com.oblevel.browser.browser.browsingmode.BrowsingMode
import q.a.l2.s_2

abstract class ThemeController {

	abstract fun setBrowsingMode(browsingMode: BrowsingMode )

	companion object

	fun applyActivityTheme(activity: Activity) {
		activity.setTheme(R.style.DefaultTheme)
	}

	fun updateStatusBar(activity: Activity) {
		val window = activity.window
		val resources = activity.resources
		// Masking keeps only the night bits of uiMode, and UNDEFINED falls through to the day
		// branch.
		when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
			Configuration.UI_MODE_NIGHT_UNDEFINED,
			Configuration.UI_MODE_NIGHT_NO -> {
				// The light-status-bar flag exists only from API 23 (M), so older devices get a
				// plain black bar instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					window.statusBarColor = s_2.R(activity, R.attr.primaryToolbarBackgound)
					window.decorView.systemUiVisibility = window.decorView.systemUiVisibility.or(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
				} else {
					window.statusBarColor = Color.BLACK
				}
			}

			Configuration.UI_MODE_NIGHT_YES -> {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					window.statusBarColor = s_2.R(activity, R.attr.primaryToolbarBackgound)
					window.decorView.systemUiVisibility = window.decorView.systemUiVisibility.or(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
				} else {
					window.statusBarColor = Color.BLACK
				}

				// Runs after the block above, so on API 23 and later the light-status-bar flag
				// just set is cleared again and ends up off in night mode.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					window.decorView.systemUiVisibility = window.decorView.systemUiVisibility.and(
						View
							.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
				}
			}
		}
	}
}
