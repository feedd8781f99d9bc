package app.browser.ui.ad

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View

/**
 * The "[隐私政策]" link in the agreement texts: opens the privacy policy page.
 */
class WebViewLinkSpan(private val context: Context) : ClickableSpan() {

    override fun onClick(widget: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/activity/browser/privacy.html"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
