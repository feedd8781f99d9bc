/*
 * Dialog callback that closes the dialog and, only when the button was clicked, opens the system
 * location source settings screen.
 */
package app.home

import android.app.Dialog
import android.content.Intent
import app.dialog.DialogClickListener
import com.oblevel.browser.view.CommonDialog

class LocationSettingsCallback(private val dialog: CommonDialog) : DialogClickListener {
    override fun onClick(dialog: Dialog, buttonClicked: Boolean, name: String) {
        dialog.cancel()
        if (buttonClicked) {
            val intent = Intent("android.settings.LOCATION_SOURCE_SETTINGS")
            // The activity is started from the context of the constructor's CommonDialog, not from
            // the Dialog passed to onClick, which shadows that name.
            this@LocationSettingsCallback.dialog.context.startActivity(intent)
        }
    }
}
