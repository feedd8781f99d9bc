/*
 * Tracks the activity's browsing mode and writes it into the activity's intent as the boolean
 * extra "private_browsing_mode". Repeated calls with the same mode change nothing.
 */
package app.browser.theme

import android.app.Activity
import android.content.Intent
import com.oblevel.browser.browser.browsingmode.BrowsingMode

class ActivityThemeController(currentTheme: BrowsingMode, private val activity: Activity) : ThemeController() {

    private var browsingMode = currentTheme

    /**
     * Updates the browsing mode to be private or normal.
     */
    override fun setBrowsingMode(browsingMode: BrowsingMode ) {
        // If the activity is finishing, the field is not updated either, so a later call with the
        // same mode is still treated as a change.
        if (this.browsingMode != browsingMode) {
            // Do nothing if we are finishing
            if (activity.isFinishing) {
                return
            }

            this.browsingMode = browsingMode

            var intent = activity.intent
            if (intent == null) {
                intent = Intent()
                activity.intent = intent
            }
            intent.putExtra("private_browsing_mode", browsingMode == BrowsingMode.Private)
        }
    }
}
