/*
 * Routes splash-ad callbacks to the splash activity. Show, ready and click events are logged as
 * priority analytics events, while failure and dismissal lead to navigateToMain. Dismissal and
 * click also set shouldRecheck on the activity. A dismissal that arrives while isPaused is true
 * skips navigation here.
 */
package app.browser

import android.util.Log
import com.fenvezo.polyunion.listener.AdViewListener
import com.oblevel.browser.Activity_Splash
import com.oblevel.browser.utils.AnalyticsUtils

class SplashAdListener : AdViewListener {
    constructor(activity: Activity_Splash) {
        splashActivity = activity
    }

    override fun onAdSwitch() {
    }

    override fun onAdShow() {
        Log.e("Splash", "onAdShow")
        AnalyticsUtils.onEventObject(
            eventId = "oblevel_splash_ad_show",
            priority = true
        )
    }

    override fun onAdReady() {
        Log.e("Splash", "onAdReady")
        AnalyticsUtils.onEventObject(
            eventId = "oblevel_splash_ad_ready",
            priority = true
        )
    }

    /**
     * Calls navigateToMain at once, without the isPaused check that onAdDismissed makes.
     */
    override fun onAdFailed(reason: String) {
        Log.e("Splash", "onAdFailed" + reason)
        splashActivity.navigateToMain()
    }

    override fun onAdDismissed(reason: String?) {
        Log.e("Splash", "onAdDismissed")
        splashActivity.shouldRecheck = true
        if (splashActivity.isPaused.not()) {
            splashActivity.navigateToMain()
        }
    }

    override fun onAdClick(url: String) {
        splashActivity.shouldRecheck = true
        AnalyticsUtils.onEventObject(
            eventId = "oblevel_splash_ad_click",
            priority = true
        )
    }

    val splashActivity: Activity_Splash
}
