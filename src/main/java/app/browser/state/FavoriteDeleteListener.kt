/*
 * Answers the delete-confirmation dialog for favorites. On OK it sends the values of the
 * fragment's selectedBookmarks map to the view model. Otherwise it only closes the dialog.
 */
package app.browser.state

import android.app.Dialog
import app.dialog.DialogClickListener
import com.oblevel.browser.settings.FavoriteFragment

class FavoriteDeleteListener(private val fragment: FavoriteFragment) : DialogClickListener {
    override fun onClick(dialog: Dialog, isOk: Boolean, name: String) {
        dialog.cancel()
        if (isOk) {
            fragment.viewModel.deleteBookmarks(fragment.selectedBookmarks.values.toList())
        } else {
            dialog.dismiss()
        }
    }
}
