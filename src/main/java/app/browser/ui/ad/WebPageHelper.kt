/*
 * Injects JavaScript into a WebView to switch a dark stylesheet on or off and to hide page
 * elements by class name. Dark mode adds or removes link tags marked with the darkModeLink class
 * and reports the script's result through BoolValueCallback. Ad hiding runs only for hosts
 * containing m.baidu.com. It builds its script from the class names currently held in
 * adClassNames.
 */
package app.browser.ui.ad

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView

object WebPageHelper {

    fun setDarkMode(webView: WebView, darkMode: Boolean, onResult: ((Boolean) -> Unit)? = null) {
        val url = webView.url
        // For pages whose URL contains about:blank, no script runs and onResult is never called. A
        // null URL still gets the script.
        if (url == null || !url.contains("about:blank")) {
            // Both scripts end by returning '1', which BoolValueCallback turns into true. The
            // removal loop walks backwards over every matched link, so repeated enabling is undone
            // in a single call.
            val script = if (darkMode) {
                "javascript:function loadStyle(){var link = document.createElement('link');link.type = 'text/css';link.rel = 'stylesheet';link.href = 'https://android_asset/dark.css';link.setAttribute('class', 'darkModeLink');var head = document.getElementsByTagName('head')[0];head.appendChild(link);return '1';}; loadStyle()"
            } else {
                "javascript:function removeStyle(){var darkModeLinks = document.querySelectorAll('.darkModeLink');if (darkModeLinks.length) {for (var i=darkModeLinks.length-1;i>=0;i--) {document.getElementsByTagName('head')[0].removeChild(darkModeLinks[i]);}}return '1';}; removeStyle()"
            }
            webView.evaluateJavascript(script, BoolValueCallback(onResult))
        }
    }

    /**
     * A shared mutable list that is read each time a script is built. Entries added later affect
     * only later hideAds calls.
     */
    val adClassNames: MutableList<String> = ArrayList()

    val adDivIds: MutableList<String> = ArrayList()

    fun hideAds(url: String, webView: WebView) {
        val url1 = Uri.parse(url)
        val host = url1.host
        // A URL without a parseable host is ignored.
        host?.let {
            if (it.contains("m.baidu.com")) hideAdsForMBaidu(webView)
        }
    }

    private fun hideAdsForMBaidu(it: WebView) {
        var script = "javascript:function hideAd() {"

        // Each class name gets its own numbered variable: two names give adDiv0 and adDiv1, and
        // all their matches get display none. An empty list yields a function that does nothing.
        adClassNames.forEachIndexed { index, classTag ->
            script += "var adDiv$index= document.getElementsByClassName('$classTag');" +
                    "if(adDiv$index != null){" +
                    "var x; for (x = 0; x < adDiv$index.length; x++) {adDiv$index[x].style.display='none';}}"
        }

        script += "};hideAd();"

        // The hiding script's return value is discarded.
        it.evaluateJavascript(script, EmptyValueCallback)
    }

    object EmptyValueCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {

        }
    }

    /**
     * The callback gets true only when the value is "1", bare or JSON-quoted. Any other value, including
     * null, gives false.
     */
    class BoolValueCallback(private val callback: ((Boolean) -> Unit)?) : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
            callback?.invoke(value == "1" || value == "\"1\"")
        }
    }
}
