/*
 * Handles the next-step dialog of the splash agreement flow. Confirming logs a next event and
 * passes the stored flag to onNextStep. Declining logs a close event and finishes the splash
 * activity. Unlike the other dialog listeners here, it never cancels the dialog itself, and noSend
 * is set whenever SdkInitializer.productionInit is false.
 */
package app.browser

import android.app.Dialog
import app.browser.ui.ad.SdkInitializer
import app.dialog.DialogClickListener
import com.oblevel.browser.Activity_Splash
import com.oblevel.browser.utils.AnalyticsUtils

class NextStepListener(
    activity: Activity_Splash,
    openSetting: Boolean
) : DialogClickListener {
    val splashActivity = activity
    val agreed = openSetting

    override fun onClick(dialog: Dialog, isOK: Boolean, name: String) {
        if (isOK) {
            AnalyticsUtils.onEventObject(
                eventId = "oblevel_confirm_next",
                noSend = !SdkInitializer.productionInit
            )
            splashActivity.onNextStep(agreed)
        } else {
            AnalyticsUtils.onEventObject(
                eventId = "oblevel_confirm_next_close",
                noSend = !SdkInitializer.productionInit
            )
            splashActivity.finish()
        }
    }
}
