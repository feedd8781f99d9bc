/*
 * Handles the agreement-version dialog on the home screen, cancelling it first. Confirming saves
 * latestVersion under agreement_version in the config preferences. Declining finishes the home
 * activity.
 */
package app.browser

import android.app.Dialog
import app.dialog.DialogClickListener
import com.oblevel.browser.AppInstance
import com.oblevel.browser.HomeActivity

class AgreementVersionListener(
    activity: HomeActivity,
    version: Int
) : DialogClickListener {

    val activity = activity
    val latestVersion = version

    override fun onClick(dialog: Dialog, isOK: Boolean, name: String) {
        dialog.cancel()
        if (isOK) {
            AppInstance.configSharedPreferences
                .edit()
                .putInt("agreement_version", latestVersion)
                .apply()
        } else {
            activity.finish()
        }
    }
}
