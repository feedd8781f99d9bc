package com.oblevel.browser.view

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import com.oblevel.browser.ext.requireComponents
import q.a.l2.s_2

/**
 * The menu's share destination: the share sheet ([ShareDialog]) for the selected tab's page. A
 * target gets the page's address as text, copy puts it on the clipboard, open in browser hands it
 * to the system's browsers and refresh reloads the page.
 */
class ShareMenuFragment : AppCompatDialogFragment(), ShareDialog.ShareListener {

    private val session get() = requireComponents.sessionManager.s()
    private val url get() = session?.url ?: ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        ShareDialog(requireContext()).apply { setListener(this@ShareMenuFragment) }

    override fun onCopyLink() {
        requireComponents.clipboardReader.clipboardManager.setPrimaryClip(ClipData.newPlainText(url, url))
    }

    override fun onOpenInBrowser() {
        startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), null))
    }

    override fun onRefresh() {
        session?.let { requireComponents.sessionManager.getOrCreateEngineSession(it).reload() }
    }

    /** Type 1 is the app found for plain text; the sheet labels 2 and 3 WeChat, 4 and 5 QQ. */
    override fun onShareTargetSelected(type: Int, componentName: ComponentName?) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
        when (type) {
            1 -> send.component = componentName
            2, 3 -> send.setPackage("com.tencent.mm")
            else -> send.setPackage("com.tencent.mobileqq")
        }
        try {
            startActivity(send)
        } catch (e: ActivityNotFoundException) {
            s_2.z0(requireContext(), url, session?.title, 0)
        }
    }
}
