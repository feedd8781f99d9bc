/*
 * Shows a news detail page in a WebView and reports how long the user stayed on it. The detail URL
 * comes from the fragment arguments, which the two newInstance factories fill. The WebView and
 * Chrome clients built here first pass each callback to an optional outer client set through the
 * setters, then update the progress bar and hint view and apply dark-mode CSS. Page progress, the
 * first page URL and the dark flag are shared state between these callbacks.
 * addJavascriptInterface only has an effect after onCreateView has assigned mWebView, and
 * onDestroy reads the ViewModel that onCreateView creates.
 */
package com.oblevel.sdk.news.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.SimpleNewsBean
import com.oblevel.sdk.news.provider.WebViewScrollListener
import com.oblevel.sdk.news.ui.share.ShareUtils
import com.oblevel.sdk.news.utils.InjectUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.view.HintView

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.math.abs

@Keep
class WebViewFragment : Fragment() {

    /**
     * Assigned in onCreateView; onDestroy reads its enterTime to compute the stay duration.
     */
    private lateinit var viewModel: WebViewViewModel

    /**
     * Only set when the fragment was built with the NewsBean factory; it is what receives the stay
     * report.
     */
    private var newsBean: NewsBean? = null
    /**
     * Supplies detailUrl, the page loaded in onCreateView.
     */
    private var simpleNewsBean: SimpleNewsBean? = null

    /**
     * Raw screen Y of the last ACTION_DOWN, compared with ACTION_UP to detect a scroll.
     */
    private var startY: Float = 0F

    /**
     * Outer callbacks; each wrapped client method calls the matching method here before doing its
     * own work.
     */
    private var mListener: WebViewScrollListener? = null
    private var mWebViewClient: WebViewClient? = null
    private var mWebChromeClient: WebChromeClient? = null

    private var mWebView: WebView? = null
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mHintView: HintView

    /**
     * Query-free URL of the first page started, kept once set.
     */
    private var originalUrl: String? = null

    /**
     * Progress value at the last CSS injection during loading; reset to 0 when a page starts or
     * finishes.
     */
    @Volatile
    private var oldProgress = 0

    /**
     * True when the system is in night mode as read in onCreateView.
     */
    private var darkMode: Boolean = false

    /**
     * if true do not inject css in javascript
     */
    private var supportDark: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Builds the Chrome client installed on the WebView; it closes over the fragment fields, so
     * its callbacks always see their current values.
     */
    private fun getWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            /**
             * Returns a blank 50x50 bitmap as the video poster, falling back to the default if
             * allocation throws.
             */
            override fun getDefaultVideoPoster(): Bitmap? {
                return try {
                    Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
                } catch (e: Exception) {
                    super.getDefaultVideoPoster()
                }
            }

            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // For a new-window request, hands the page a throwaway WebView through the
                // transport message; its first navigation is caught, http/https URLs are opened
                // with an external ACTION_VIEW intent, and returning true means nothing loads
                // inside it.
                return if (view != null) {
                    val notUseWebView = WebView(view.context)
                    notUseWebView.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            url: String?
                        ): Boolean {
                            val scheme = url?.let { Uri.parse(it).scheme }
                            if (scheme.equals("http", ignoreCase = true) ||
                                scheme.equals("https", ignoreCase = true)
                            ) {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            }
                            return true
                        }
                    }
                    val transport: WebView.WebViewTransport =
                        resultMsg?.obj as WebView.WebViewTransport
                    transport.webView = notUseWebView
                    resultMsg.sendToTarget()
                    true
                } else super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The outer Chrome client sees progress after the base call and before injection.
                super.onProgressChanged(view, newProgress)
                mWebChromeClient?.onProgressChanged(view, newProgress)
                //防止在javascript中直接引入css无法处理
                if (view != null && view.url != null && oldProgress != newProgress && newProgress - oldProgress > 5 && newProgress < 50) {
                    // The guard above injects only while progress is under 50 and has risen more
                    // than 5 since the last injection: from 0, progress 10 injects (old becomes
                    // 10), 14 skips (gap 4), 16 injects, 55 skips. Old progress only moves when
                    // this check passes.
                    if (!supportDark) {
                        oldProgress = newProgress
                        InjectUtils.forceDarkMode(view, darkMode)
                    }
                }
                if (view != null) {
                    // The animated setProgress overload requires API 24.
                    if (Build.VERSION.SDK_INT >= 24) {
                        mProgressBar.setProgress(newProgress, true)
                    } else {
                        mProgressBar.progress = newProgress
                    }
                }
            }
        }
    }

    private fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {

            /**
             * On finish the dark CSS is applied again whether or not supportDark is set, and the
             * progress bar is hidden.
             */
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                mWebViewClient?.onPageFinished(view, url)
                oldProgress = 0
                mProgressBar.visibility = View.GONE
                InjectUtils.forceDarkMode(view, darkMode)
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mWebViewClient?.onPageStarted(view, url, favicon)
                // Drops the query string, e.g. a/page?id=1 becomes a/page.
                val newUrl = url?.split("?")?.get(0)
                mProgressBar.visibility = View.VISIBLE
                mHintView.visibility = View.GONE
                oldProgress = 0
                // Only the first page started is recorded; later navigations leave it unchanged.
                if (originalUrl.isNullOrBlank()) {
                    this@WebViewFragment.originalUrl = newUrl
                }
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                mWebViewClient?.onReceivedError(view, errorCode, description, failingUrl)
                // Swaps the hint view to its error state; its retry action reloads the failing
                // WebView.
                mHintView.changeToWebErrorView {
                    view?.reload()
                }
            }

            override fun shouldInterceptRequest(
                view: WebView,
                url: String
            ): WebResourceResponse? {
                // A non-null response from the outer client wins over the local asset handling.
                val response = mWebViewClient?.shouldInterceptRequest(view, url)
                if (response != null) {
                    return response
                }
                //暗黑模式
                if (url.startsWith("https://android_asset/dark.css")) {
                    // Requests for the dark stylesheet prefix are answered from the bundled
                    // dark.css asset, opened fresh for each request.
                    return WebResourceResponse(
                        "text/css", "UTF8",
                        view.context.assets.open("dark.css")
                    )
                }

                return super.shouldInterceptRequest(view, url)
            }

            /**
             * 增加处理自定义协议
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Any URL not starting with http is consumed and not loaded; http and https return
                // false so the WebView loads them itself.
                if (url == null || !url.startsWith("http") && !url.startsWith("https")) {
                    return true
                }
                return false
            }
        }

    }

    /**
     * Applies settings, installs both clients and loads the URL; does nothing if mWebView is null.
     */
    private fun initWebView(url: String?) {
        mWebView?.apply {
            settings?.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                pluginState = WebSettings.PluginState.ON
                setSupportMultipleWindows(true)
                loadsImagesAutomatically = true
                blockNetworkImage = false
                cacheMode = WebSettings.LOAD_DEFAULT
                useWideViewPort = true
                loadWithOverviewMode = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                domStorageEnabled = true
                databaseEnabled = true
                setSupportMultipleWindows(true)
                // forceDark exists only on API 29+; night mode turns it on, day and undefined turn
                // it off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val currentNightMode =
                        requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                    when (currentNightMode) {
                        Configuration.UI_MODE_NIGHT_NO -> {
                            forceDark = WebSettings.FORCE_DARK_OFF
                        }
                        Configuration.UI_MODE_NIGHT_YES -> {
                            forceDark = WebSettings.FORCE_DARK_ON
                        }
                        Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                            forceDark = WebSettings.FORCE_DARK_OFF
                        }
                    }
                }
                mediaPlaybackRequiresUserGesture = false
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                // An exception thrown here is printed and setup continues.
                try {
                    setAllowFileAccess(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // This call, the client assignments and loadUrl resolve to the enclosing WebView,
                // since WebSettings has no such members.
                setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
                //set webView client
                webViewClient = this@WebViewFragment.getWebViewClient()
                webChromeClient = this@WebViewFragment.getWebChromeClient()
                // Clients are installed before loading, so the first page's callbacks already go
                // through them.
                loadUrl(url)
            }
        }
    }

    /**
     * Only takes effect once onCreateView has created mWebView.
     */
    fun addJavascriptInterface(any: Any, interfaceName: String) {
        mWebView?.addJavascriptInterface(any, interfaceName)
    }

    /**
     * if can not go back, return false
     */
    fun onBackPressed(): Boolean {
        // Loading is stopped before going back; false lets the caller handle the back press
        // itself.
        val canBack = mWebView?.canGoBack() ?: false
        if (canBack) {
            mWebView?.let {
                it.stopLoading()
                it.goBack()
            }
        }
        return canBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each share SDK is initialized only when its app id is configured and not blank.
        if (!SdkAppInstance.shareConfig?.qqAppId.isNullOrBlank())
            ShareUtils.initQQ(requireContext())
        if (!SdkAppInstance.shareConfig?.wxAppId.isNullOrBlank())
            ShareUtils.initWX(requireContext())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.oblevel_fragment_webview, container, false)
        // The ViewModel survives configuration changes, so enterTime marks the first creation, not
        // each view recreation.
        viewModel = ViewModelProviders.of(this)[WebViewViewModel::class.java]
        // If the view is recreated while the fragment lives on, the earlier WebView is stopped and
        // destroyed first.
        mWebView?.apply {
            stopLoading()
            destroy()
        }
        mWebView = view.findViewById(R.id.web_view)
        mProgressBar = view.findViewById(R.id.progress_bar)!!
        mHintView = view.findViewById(R.id.hint_view)!!


        newsBean = arguments?.getParcelable<NewsBean>(BEAN)
        simpleNewsBean = arguments?.getParcelable<SimpleNewsBean>(SIMPLE_NEWS_BEAN)

        // Masks uiMode to the night bits; only UI_MODE_NIGHT_YES counts as dark.
        darkMode =
            requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        initWebView(simpleNewsBean?.detailUrl)
        // A vertical move of more than 20 px between down and up calls scroll(), e.g. down at 300,
        // up at 325 gives 25; returning false leaves the touch to the WebView.
        mWebView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startY = event.rawY
                    }
                    MotionEvent.ACTION_UP -> {
                        if (abs(startY - event.rawY) > 20) {
                            mListener?.scroll()
                        }
                    }
                    else -> {
                    }
                }
                return false
            }

        })
        return view
    }

    /**
     * The WebView is detached from its parent before destroy, then the stay time is reported as
     * elapsed milliseconds since enterTime.
     */
    override fun onDestroy() {
        super.onDestroy()
        mWebView?.stopLoading()
        val mParent = mWebView?.parent
        if (mParent != null) {
            mParent as ViewGroup
            mParent.removeView(mWebView)
        }
        mWebView?.apply {
            removeAllViews()
            destroy()
        }
        mWebView = null
        //停留时长上报
        newsBean?.onStay(System.currentTimeMillis() - viewModel.enterTime)
    }

    /**
     * Forwards lifecycle pauses so the WebView can pause its own activity.
     */
    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
    }

    /**
     * 设置webchromeclient
     */
    fun setWebChromeClient(webChromeClient: WebChromeClient) {
        // Read at each callback, so it may be set before or after the view is created.
        mWebChromeClient = webChromeClient
    }

    /**
     * 设置webviewclient
     */
    fun setWebViewClient(webViewClient: WebViewClient) {
        // Read at each callback, so it may be set before or after the view is created.
        mWebViewClient = webViewClient
    }

    fun setScrollListener(listener: WebViewScrollListener?) {
        mListener = listener
    }

    /**
     * Does nothing; the report is sent from onDestroy.
     */
    @Deprecated("Moved to onDestroy!")
    fun stayReport() {
    }

    @Keep
    companion object {
        const val BEAN = "bean"
        const val SIMPLE_NEWS_BEAN = "simple_news_bean"

        /**
         * Stores both the full bean and its simple form; the listener goes into a field, not the
         * arguments Bundle.
         */
        @JvmOverloads
        @JvmStatic
        fun newInstance(newsBean: NewsBean, listener: WebViewScrollListener? = null) =
            WebViewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(BEAN, newsBean)
                    putParcelable(SIMPLE_NEWS_BEAN, newsBean.toSimpleNewsBean())
                }
                setScrollListener(listener)
            }

        @JvmOverloads
        @JvmStatic
        fun newInstance(simpleNewsBean: SimpleNewsBean, listener: WebViewScrollListener? = null) =
            WebViewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(SIMPLE_NEWS_BEAN, simpleNewsBean)
                }
                setScrollListener(listener)
            }
    }


}
