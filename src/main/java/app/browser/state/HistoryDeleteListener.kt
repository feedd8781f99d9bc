/*
 * Answers the delete-confirmation dialog for history. On OK it passes the history storage and the
 * values of the fragment's selectedItems map to the view model. Otherwise it only closes the
 * dialog.
 */
package app.browser.state

import android.app.Dialog
import app.dialog.DialogClickListener
import com.oblevel.browser.settings.HistoryFragment

class HistoryDeleteListener(private val fragment: HistoryFragment) : DialogClickListener {

    override fun onClick(dialog: Dialog, isOk: Boolean, name: String) {
        dialog.cancel()
        if (isOk) {
            fragment.viewModel.deleteHistoryList(
                fragment.historyStorage,
                fragment.selectedItems.values.toList()
            )
        } else {
            dialog.dismiss()
        }
    }
}
