/*
 * Switches a dark stylesheet on or off in a WebView page by running JavaScript that adds or
 * removes link elements marked with the darkModeLink class. An optional callback reports whether
 * the script returned its success value.
 */
package com.oblevel.sdk.news.utils

import android.webkit.ValueCallback
import android.webkit.WebView

object InjectUtils {

    /**
     * 强制夜间模式
     */
    fun forceDarkMode(view: WebView, darkMode: Boolean, callback: ((Boolean) -> Unit)? = null) {
        val url = view.url
        // Blank pages are skipped, and the callback is then never invoked.
        if (url != null && url.contains("about:blank")) return
        // evaluateJavascript hands back a JSON-encoded result, so success arrives as "1" with
        // quotes. Enabling twice adds duplicate links, and removal walks backwards to delete every
        // one of them.
        view.evaluateJavascript(
            if (darkMode) {
                "javascript:function loadStyle(){" +
                        "var link = document.createElement('link');" +
                        "link.type = 'text/css';" +
                        "link.rel = 'stylesheet';" +
                        "link.href = 'https://android_asset/dark.css';" +
                        //移除标志
                        "link.setAttribute('class', 'darkModeLink');" +
                        "var head = document.getElementsByTagName('head')[0];" +
                        "head.appendChild(link);" +
                        "return '1';}; loadStyle()"
            } else {
                "javascript:function removeStyle(){" +
                        "var darkModeLinks = document.querySelectorAll('.darkModeLink');" +
                        "if (darkModeLinks.length) {" +
                        "for (var i=darkModeLinks.length-1;i>=0;i--) {" +
                        "document.getElementsByTagName('head')[0].removeChild(darkModeLinks[i]);" +
                        "}" +
                        "}" +
                        "return '1';}; removeStyle()"
            },
            ValueCallback<String> { s ->
                //是否执行成功
                callback?.invoke(s == "\"1\"")
            }
        )
    }


}
