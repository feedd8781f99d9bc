// Stands in for AC's browser-engine-system SystemEngineSession: one WebView that loads urls and reports url, title, loading, back/forward state and the downloads the page asks for to its observers.
package mozilla.components.browser.engine.system

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.concurrent.Executors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.launch
import mozilla.components.browser.errorpages.ErrorType
import mozilla.components.concept.engine.EngineSession
import mozilla.components.concept.engine.EngineSessionState
import mozilla.components.concept.storage.VisitType

@SuppressLint("SetJavaScriptEnabled")
class SystemEngineSession(
    context: Context,
    private val settings: r.a.b.b.b = r.a.b.b.b(),
    val isPrivate: Boolean = false
) : EngineSession() {

    /** The WebView showing this session's page. */
    @JvmField
    val j: WebView = WebView(context)

    var currentUrl: String = ""
        private set

    init {
        j.settings.javaScriptEnabled = settings.Q
        j.settings.domStorageEnabled = settings.R
        j.settings.allowFileAccess = settings.H
        j.settings.allowContentAccess = settings.I
        j.settings.loadWithOverviewMode = settings.K
        j.settings.useWideViewPort = settings.L
        j.settings.setSupportMultipleWindows(settings.M)
        j.settings.displayZoomControls = settings.N
        j.settings.mediaPlaybackRequiresUserGesture = settings.x
        j.settings.javaScriptCanOpenWindowsAutomatically = settings.J
        settings.userAgentString?.let { j.settings.userAgentString = it }
        j.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                reportUrl(url)
                notifyObservers { onLoadingStateChange(true) }
                reportNavigation()
            }

            override fun onPageFinished(view: WebView, url: String) {
                reportUrl(url)
                view.title?.let { title -> notifyObservers { onTitleChange(title) } }
                notifyObservers { onLoadingStateChange(false) }
                reportNavigation()
            }

            // the visit is recorded when the WebView adds it to its history, before the page's title
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                if (!isPrivate) settings.E?.let { history ->
                    GlobalScope.launch(historyWrites) { historyLock.withLock { history.onVisited(url, if (isReload) VisitType.RELOAD else VisitType.LINK) } }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val response = settings.D?.a(this@SystemEngineSession, request.url.toString(), currentUrl,
                    request.hasGesture(), false, request.isRedirect, false, !request.isForMainFrame)
                return when (response) {
                    is r.a.b.b.o.a.b.Content -> { view.loadDataWithBaseURL(request.url.toString(), response.data, response.mimeType, response.encoding, null); true }
                    is r.a.b.b.o.a.b.Url -> { view.loadUrl(response.url); true }
                    else -> false
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                val type = when (errorCode) {
                    ERROR_HOST_LOOKUP -> ErrorType.ERROR_UNKNOWN_HOST
                    ERROR_CONNECT -> ErrorType.ERROR_CONNECTION_REFUSED
                    ERROR_TIMEOUT -> ErrorType.ERROR_NET_TIMEOUT
                    ERROR_BAD_URL, ERROR_UNSUPPORTED_SCHEME -> ErrorType.ERROR_MALFORMED_URI
                    ERROR_FAILED_SSL_HANDSHAKE -> ErrorType.ERROR_SECURITY_SSL
                    else -> ErrorType.UNKNOWN
                }
                val page = settings.D?.b(this@SystemEngineSession, type, failingUrl)
                if (page is r.a.b.b.o.a.a.Content) {
                    view.loadDataWithBaseURL(failingUrl, page.data, "text/html", "utf-8", failingUrl)
                }
            }
        }
        j.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
            notifyObservers { onExternalResource(url, fileName, contentLength.takeIf { it >= 0 }, mimetype, userAgent) }
        }
        j.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                if (title != null) {
                    notifyObservers { onTitleChange(title) }
                    if (!isPrivate) settings.E?.let { history ->
                        val url = currentUrl
                        GlobalScope.launch(historyWrites) { historyLock.withLock { history.onTitleChanged(url, title) } }
                    }
                }
            }
        }
    }

    private companion object {
        /** History writes run one at a time, in the order the WebView reports them: started in order on one thread, each waits for the one before (a fair lock). */
        val historyWrites = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        val historyLock = Mutex()
    }

    private fun reportUrl(url: String) {
        if (url != currentUrl) {
            currentUrl = url
            notifyObservers { onLocationChange(url) }
        }
    }

    private fun reportNavigation() {
        notifyObservers { onNavigationStateChange(j.canGoBack(), j.canGoForward()) }
    }

    override fun loadUrl(url: String, flags: a, additionalHeaders: Map<String, String>?) {
        val intercepted = settings.D?.a(this, url, currentUrl, true, false, false, true, false)
        if (intercepted is r.a.b.b.o.a.b.Content) {
            j.loadDataWithBaseURL(url, intercepted.data, intercepted.mimeType, intercepted.encoding, null)
            reportUrl(url)
            return
        }
        if (additionalHeaders != null) j.loadUrl(url, additionalHeaders) else j.loadUrl(url)
        reportUrl(url)
        reportNavigation()
    }

    override fun goBack() { j.goBack(); reportNavigation() }
    override fun goForward() { j.goForward(); reportNavigation() }
    override fun stopLoading() { j.stopLoading(); notifyObservers { onLoadingStateChange(false) } }
    override fun reload() { j.reload() }
    override fun saveState(): EngineSessionState = EngineSessionState(currentUrl)
    override fun close() { j.destroy() }

    /** Applies a preferred color scheme; [reload] reloads the page. */
    fun w(colorScheme: app.capture.mode.a, reload: Boolean) {
        settings.v(colorScheme)
        if (reload) j.reload()
    }
}
