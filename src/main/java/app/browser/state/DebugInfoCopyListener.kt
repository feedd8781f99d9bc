/*
 * Copies the about screen's debug info text to the clipboard as plain text on a long press, then
 * shows a toast.
 */
package app.browser.state

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.oblevel.browser.settings.AboutUsFragment
import com.oblevel.browser.utils.ToastUtils

class DebugInfoCopyListener(private val fragment: AboutUsFragment) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val clipboardManager =
            fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, fragment.debugInfoView.text)
        clipboardManager.setPrimaryClip(clipData)
        ToastUtils.instance.showToast("复制成功")
        // Returning true marks the long click as consumed, so no regular click fires for the same
        // press.
        return true
    }
}
