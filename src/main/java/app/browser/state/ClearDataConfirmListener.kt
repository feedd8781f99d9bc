/*
 * Handles the answer to the clear-data confirmation dialog. The dialog is cancelled first. On a
 * positive answer a loading indicator is shown, then the fragment's clearData runs on the IO
 * dispatcher.
 */
package app.browser.state

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import app.dialog.DialogClickListener
import com.oblevel.browser.settings.ClearDataFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClearDataConfirmListener(
	private val fragment: ClearDataFragment
) : DialogClickListener {
	override fun onClick(dialog: Dialog, begin: Boolean, name: String) {
		dialog.cancel()
		if (begin) {
			fragment.mLoadingDialog.showLoading()
			// Starts the clearing job in the fragment's lifecycle scope
			fragment.lifecycleScope.launch(Dispatchers.IO) {
				fragment.clearData()
			}
		} else {
			dialog.dismiss()
		}
	}
}
