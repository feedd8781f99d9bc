/*
 * Dialog callback that closes the dialog and, only when the button was clicked, asks the fragment
 * to request the given permissions under requestCode, so the result comes back to that fragment.
 */
package app.home

import android.app.Dialog
import app.dialog.DialogClickListener
import com.oblevel.browser.home.NewsTabFragment

class PermissionDialogCallback(
    val fragment: NewsTabFragment,
    permissionList: List<String>,
    private val permissions: Array<String>,
    val requestCode: Int
) :
    DialogClickListener {

    override fun onClick(dialog: Dialog, buttonClicked: Boolean, name: String) {
        dialog.cancel()
        if (buttonClicked) {
            this.fragment.requestPermissions(this.permissions, this.requestCode)
        }
    }
}
