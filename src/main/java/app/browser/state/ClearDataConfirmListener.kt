package app.browser.state

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import app.dialog.DialogClickListener
import com.oblevel.browser.settings.ClearDataFragment
import p.k.a.c.u.a.h
import q.a.n0

class ClearDataConfirmListener(
	private val fragment: ClearDataFragment
) : DialogClickListener {
	/**
	 * The dialog is cancelled first either way. Only a positive choice shows the loading dialog
	 * and starts clearing.
	 */
	override fun onClick(dialog: Dialog, begin: Boolean, name: String) {
		dialog.cancel()
		if (begin) {
			fragment.mLoadingDialog.startAndShow()
			// Starts the clearing job in the fragment's lifecycle scope
			h.s0(fragment.lifecycleScope, n0.b, null, { _: Any?, _: Any? ->
				fragment.clearData()
			}, 2, null)
		} else {
			dialog.dismiss()
		}
	}
}
