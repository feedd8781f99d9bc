/*
 * Handles the answer to a permission explanation dialog: allow asks the system for
 * permissionsToRequest under requestCode, and deny reports rejectPermissions back as refused to
 * the feature that asked.
 */
package p.l.a.navigation

import android.app.Dialog
import android.content.pm.PackageManager
import app.dialog.DialogClickListener
import com.oblevel.browser.browser.BaseBrowserFragment
import r.a.e.a.d.b

class PermissionDialogListener (val fragment: BaseBrowserFragment,
                                permissions: MutableList<String>,
                                val permissionsToRequest: Array<String>,
                                val requestCode: Int,
                                val rejectPermissions:Array<String>):DialogClickListener {
    /** 权限 */
    override fun onClick(dialog: Dialog, allow: Boolean, name: String) {
            dialog.cancel()
            if (allow) {
                fragment.requestPermissions(permissionsToRequest, requestCode)
            } else {
                // Request codes 1, 2 and 3 pick the downloads, prompt and site-permissions
                // features; any other code leaves feature null, so no result is delivered.
                val feature = when(requestCode) {
                    1 -> fragment.downloadsFeature
                    2 -> fragment.promptFeature
                    3 -> fragment.sitePermissionsFeature
                    else -> null
                }
                // Always permit host app continue permission workflow when permission is not granted.
                val grantResults = IntArray(rejectPermissions.size) { PackageManager.PERMISSION_DENIED }

                (feature?.b() as b?)?.c(
                    rejectPermissions,
                    grantResults
                )
            }
    }
}
