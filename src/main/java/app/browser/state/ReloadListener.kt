/*
 * Reloads the given WebView on click; with a null WebView, clicks do nothing.
 */
package app.browser.state

import android.view.View
import android.webkit.WebView

class ReloadListener(private val webView: WebView?) : View.OnClickListener {
    override fun onClick(v: View) {
        webView?.reload()
    }

}
