/*
 * Handles the two buttons of the splash agreement dialog, cancelling the dialog first either way.
 * Confirming saves check_info_state as true in the config preferences, calls checkPermissions and
 * logs a click event. Declining logs a close event and calls showPrivacyDialog again.
 */
package app.browser

import android.app.Dialog
import app.browser.ui.ad.SdkInitializer
import app.dialog.DialogClickListener
import com.oblevel.browser.Activity_Splash
import com.oblevel.browser.AppInstance
import com.oblevel.browser.utils.AnalyticsUtils

class AgreementConfirmListener(
    activity: Activity_Splash,
    openSetting: Boolean
) : DialogClickListener {
    val splashActivity = activity
    val agreed = openSetting

    override fun onClick(dialog: Dialog, isOK: Boolean, name: String) {
        dialog.cancel()
        if (isOK) {
            // If the splash activity has no view model, this throws before anything is saved, so
            // the agreement is not recorded.
            splashActivity.viewModel ?: throw NullPointerException()
            val config = AppInstance.configSharedPreferences
            config.edit().putBoolean("check_info_state", true).apply()
            splashActivity.checkPermissions(agreed)
            AnalyticsUtils.onEventObject(
                eventId = "oblevel_confirm_click",
                noSend = !SdkInitializer.productionInit
            )
        } else {
            AnalyticsUtils.onEventObject(
                eventId = "oblevel_confirm_close",
                noSend = !SdkInitializer.productionInit
            )
            splashActivity.showPrivacyDialog(agreed)
        }
    }
}
