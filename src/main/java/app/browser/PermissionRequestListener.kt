/*
 * On confirm, asks the home activity to request the given permissions under requestCode. Either
 * button cancels the dialog first.
 */
package app.browser

import android.app.Dialog
import android.os.Build
import app.dialog.DialogClickListener
import com.oblevel.browser.HomeActivity

class PermissionRequestListener(
    homeActivity: HomeActivity,
    deniedPermissions: List<*>,
    permissions: Array<String>,
    requestCode: Int
) : DialogClickListener {

    val activity = homeActivity
    val permissions = permissions
    val requestCode = requestCode

    override fun onClick(dialog: Dialog, isOK: Boolean, name: String) {
        dialog.cancel()
        if (isOK) {
            // Activity.requestPermissions exists only from API 23 (M) on, so on older devices
            // confirming just closes the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activity = activity
                activity.requestPermissions(permissions, requestCode)
            }
        }
    }
}
