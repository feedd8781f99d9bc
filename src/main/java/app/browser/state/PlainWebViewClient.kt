/*
 * Drives the plain web view screen from page events. Page start shows progress and hides the hint
 * view. Page finish hides ads, applies dark mode when force dark is unsupported, and fills in the
 * title. A load error turns the hint view into an error view with a reload action.
 */
package app.browser.state

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.browser.ui.ad.WebPageHelper
import com.oblevel.browser.settings.PlainWebViewFragment
import com.oblevel.sdk.news.R

class PlainWebViewClient(private val fragment: PlainWebViewFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        fragment.loadState = 0
        if (url != null) {
            WebPageHelper.hideAds(url, view)
            if (!fragment.forceDarkSupported) {
                WebPageHelper.setDarkMode(view, fragment.darkMode)
            }
        }
        fragment.progressBar.visibility = View.GONE
        val activity = fragment.activity
        val activityTitle = activity!!.title
        // The page title is used only when the activity title is null or blank, and only if the
        // page reports one.
        if (activityTitle.isNullOrBlank()) {
            val title = view.title
            if (title != null) {
                fragment.title.text = title
            }
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        fragment.progressBar.visibility = View.VISIBLE
        fragment.hintView.visibility = View.GONE
        fragment.loadState = 0
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        val hintView = fragment.hintView
        val snackBarRefreshListener = ReloadListener(view)
        // Three integer constants configure the error view, and the listener reloads the same
        // WebView that failed.
        hintView.changeErrorView(2131952239,
            2131689536,
            2131952131,
            snackBarRefreshListener)
        hintView.background = ColorDrawable(hintView.resources.getColor(R.color.oblevel_white))
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val uri = request.url.toString()
        // Requests with this URL prefix are answered with the dark.css file from assets as a CSS
        // response, so they never go to the network.
        if (uri.startsWith("https://android_asset/dark.css")) {
            val assets = view.context.assets
            val inputStream = assets.open("dark.css")
            return WebResourceResponse("text/css", "UTF8", inputStream)
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning true keeps the WebView from loading the URL. Null URLs and non-http URLs such
        // as tel:123 are blocked, while any URL starting with http loads.
        return if (url == null) {
            true
        } else {
            // 如果不是http开头 当前url将不会加载
            !url.startsWith("http") && !url.startsWith("https")
        }
    }
}
