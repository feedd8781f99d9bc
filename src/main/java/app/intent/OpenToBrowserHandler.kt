/*
 * Handles intents whose open_to_browser extra is true by opening the browser destination for the
 * session id taken from the intent. Unflagged intents return false.
 */
package app.intent

import android.content.Intent
import androidx.navigation.NavController
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.browser.BrowserDirection
import mozilla.components.support.utils.SafeIntent

/**
 * 快捷跳转到 browser
 */
class OpenToBrowserHandler(
        val activity: HomeActivity,
        val getIntentSessionId: (SafeIntent) -> String?
) : NavInterceptor {

    override fun shouldOverrideNavigation(
            intent: Intent,
            navController: NavController,
            out: Intent
    ): Boolean {
        // The flag is cleared on out before either branch runs, so out carries false whether or
        // not navigation happens.
        return if (intent.extras?.getBoolean("open_to_browser") == true) {
            // Clear out.
            out.putExtra("open_to_browser", false)
            if (intent.data?.toString().equals("https://home.example")) {
                return true
            }
            activity.openBrowserDestination(
                    from = BrowserDirection.FromGlobal,
                    sessionId = getIntentSessionId(SafeIntent(intent))
            )
            true
        } else {
            false
        }
    }
}
