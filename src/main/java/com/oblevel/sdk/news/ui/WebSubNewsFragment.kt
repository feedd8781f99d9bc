/*
 * Shows one news tab as a web page inside a WebView, with back, home, progress and error-hint
 * controls around it. newInstance stores the TabBean in the arguments, onCreate copies it and a
 * channel type into the view model, and onCreateView binds the views, configures the WebView
 * through initWebView and loads the tab's extend.url. The WebViewClient and WebChromeClient switch
 * the progress bar and hint view as pages load, and inject a script that hides a share button.
 * Lifecycle callbacks and visibility changes pause or resume the WebView, and becoming visible
 * reports the tab change to analytics.
 */
package com.oblevel.sdk.news.ui

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.viewModels
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.utils.UrlUtils
import com.oblevel.sdk.news.view.HintView

/**
 * 网页资讯Fragment。
 */
class WebSubNewsFragment : SubNewsFragment() {
    /** ═══════════════════════════════════════════
     * ViewModel
     * ═══════════════════════════════════════════ */

    private val viewModel by viewModels<BaseSubNewsViewModel>()

    /** ═══════════════════════════════════════════
     * UI控件
     * ═══════════════════════════════════════════ */

    /** 网页 */
    private lateinit var mWebView: WebView

    /** 首页按钮 */
    private lateinit var mHomeButton: ImageView

    /** 返回按钮 */
    private lateinit var mBackButton: ImageView

    /** 进度条 */
    private lateinit var mProgressBar: ProgressBar

    /** 错误提示：如果网页加载失败，显示错误提示 */
    private lateinit var mHintView: HintView

    /** ═══════════════════════════════════════════
     * 其他
     * ═══════════════════════════════════════════ */

    /**
     * 初始化 WebView。
     */
    private fun initWebView() {
        // Settings and clients must be set before the first loadUrl, which is why onCreateView
        // calls this before loading.
        val settings = mWebView.settings

        // 设置支持JavaScript
        settings.javaScriptEnabled = true
        // 设置支持JavaScript可以打开窗口
        settings.javaScriptCanOpenWindowsAutomatically = true

        // 在Android中可以通过setPluginState设置启用插件的WebView
        settings.setPluginState(WebSettings.PluginState.ON)

        // 加载图片
        settings.loadsImagesAutomatically = true
        // Paired with loadsImagesAutomatically so network images are fetched as soon as the page
        // asks for them.
        settings.blockNetworkImage = false

        // 设置缓存模式
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        // 设置宽视图
        settings.useWideViewPort = true
        // The page is laid out at its declared viewport width, then zoomed out so the whole width
        // fits on screen.
        settings.loadWithOverviewMode = true
        // 设置支持多点触控缩放
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        // Pinch zoom works through the built-in controls, but the on-screen zoom buttons stay
        // hidden.
        settings.displayZoomControls = false

        // 设置系统dom存储api可用
        settings.domStorageEnabled = true
        // 设置支持数据库
        settings.databaseEnabled = true
        // 设置多窗口支持
        settings.setSupportMultipleWindows(false)

        // 在UA后面加上标识
        settings.userAgentString = settings.userAgentString + " Oblevel"

        // 开启手动触发播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Audio and video start only after a user tap, never on page load.
            settings.mediaPlaybackRequiresUserGesture = true
        }

        // http 与 https 混合加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http subresources instead of having them blocked.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // Scrollbars are drawn over the content at the view edge rather than taking layout space.
        mWebView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

        // 设置 WebViewClient
        mWebView.webViewClient = object : WebViewClient() {
            // The script is injected here and on every progress change, so it can run several
            // times per page; hiding an already hidden button has no further effect.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // 隐藏进度条
                mProgressBar.visibility = View.GONE

                // 隐藏分享按钮
                view?.injectJs()
            }

            // Hiding the hint view on each new load clears an error left by a failed load once
            // reload starts.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // 显示进度条
                mProgressBar.visibility = View.VISIBLE
                // 隐藏错误页面
                mHintView.visibility = View.GONE
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Error code -1 returns early and leaves the page as is; any other code swaps in
                // the web error view, whose click reloads the failing WebView.
                if (errorCode == -1) return

                // 显示错误页面
                mHintView.changeToWebErrorView(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // 重新加载
                        view?.let { it.reload() }
                    }
                })
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                val uri = Uri.parse(url)
                // Only URLs with a scheme that UrlUtils rejects are blocked by returning true;
                // URLs without a scheme fall through to the default handling.
                if (uri.scheme != null && url != null) {
                    // 不支持的协议，直接拦截
                    if (!UrlUtils.isSupportedProtocol(uri.scheme!!)) {
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        // 设置 WebChromeClient
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (view != null) {
                    // 进度条
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The animated setProgress overload exists only from API 24, so older
                        // devices set the value directly.
                        mProgressBar.setProgress(newProgress, true)
                    } else {
                        mProgressBar.progress = newProgress
                    }

                    // Hides the bar at 100% as well as in onPageFinished, whichever happens first.
                    if (newProgress >= 100) {
                        mProgressBar.visibility = View.GONE
                    }

                    // 隐藏分享按钮
                    view.injectJs()
                }
            }
        }
    }

    private fun WebView.injectJs() {
        // Trace: clear_widget() starts at retry 0; if no share-bar-btn element exists it retries
        // every 500 ms with 1, 2 … 5, and the call with 6 returns, giving at most six attempts
        // over about 2.5 seconds. The script only runs when the page address contains the checked
        // domain.
        val javascript =
        // 隐藏分享按钮
            """
            javascript: function clear_widget(retry) {
                if (retry > 5) {
                    return
                }
                var localRetry = 0
                if (retry == undefined) {
                    localRetry = 0
                } else {
                    localRetry = retry
                }
                var share_bar_btn = document.getElementsByClassName('share-bar-btn');
                if (share_bar_btn != undefined && share_bar_btn.length > 0) {
                    share_bar_btn[0].style.display = 'none';
                } else {
                    setTimeout(function () { clear_widget(localRetry + 1) }, 500);
                }
            };
            if (window.location.href.search('snssdk.com') >= 0) {
                document.addEventListener('DOMContentLoaded', function () { clear_widget(0) }, false);
                clear_widget();
            }
        """
        // evaluateJavascript is available from API 19; older devices run the script by loading it
        // as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(javascript, null)
        } else {
            loadUrl("javascript:$javascript")
        }
    }

    /**
     * 频道切换
     */
    private fun onTabChange() {
        // Reports only while the tab is visible and the fragment is attached to an activity.
        if (!userVisibleHint || activity == null) return

        // 上报
        viewModel.mTabBean?.title?.let {
            AnalyticsUtil.onTabChange(viewModel.mType, it)
        }
    }

    /**
     * Returns the tab held by the view model, or null if no tabBean argument was given.
     */
    override fun getTabBean() = viewModel.mTabBean

    /** ═══════════════════════════════════════════
     * Activity生命周期
     * ═══════════════════════════════════════════ */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance stores only tabBean, so fragments it creates always fall back to the NEWS
        // type here.
        viewModel.mTabBean = arguments?.getParcelable("tabBean")
        viewModel.mType = arguments?.getString("type") ?: TabBean.ChannelType.NEWS.value
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.`oblevel_sdk_fragment_sub_news_web`, container, false)

        // The field outlives the view, so if the view is created again, the old WebView is
        // destroyed before the new one is bound.
        if (this::mWebView.isInitialized)
            mWebView.destroy()
        mWebView = root.findViewById(R.id.web_view)

        mHomeButton = root.findViewById(R.id.home)

        // Does nothing when there is no history to go back to.
        mBackButton = root.findViewById<ImageView>(R.id.back).apply {
            setOnClickListener {
                if (mWebView.canGoBack()) {
                    mWebView.goBack()
                }
            }
        }

        mProgressBar = root.findViewById(R.id.progress_bar)
        mHintView = root.findViewById(R.id.hint_view)

        // 初始化webView
        initWebView()

        // 加载URL
        val url = viewModel.mTabBean?.extend?.url
        // With no URL in the tab, the WebView stays empty and the home button does nothing.
        if (url != null) mWebView.loadUrl(url)

        // 点击首页按钮
        mHomeButton.setOnClickListener {
            // Home reloads the tab's original URL captured above, not the current page.
            if (url != null) mWebView.loadUrl(url)
        }

        return root
    }

    /**
     * The WebView is removed from its parent and cleared of children before destroy, in that
     * order.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 从父布局移除并销毁 WebView
        val parent = mWebView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(mWebView)
        }
        mWebView.removeAllViews()
        mWebView.destroy()
    }

    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }

    /**
     * 刷新
     */
    override fun refreshData() {
        // Skips the reload when the fragment has no context.
        context ?: return
        mWebView.reload()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Forwards pause and resume only while the fragment is added, since the hint can change
        // before the fragment is attached.
        if (isAdded) {
            // 说明 Fragment 切换到了可见
            if (isVisibleToUser) {
                mWebView.onResume()
            } else {
                // 说明 Fragment 切换到了不可见
                mWebView.onPause()
            }
        }

        // Called on every hint change; onTabChange itself checks visibility before reporting.
        onTabChange()
    }

    companion object {
        /**
         * 创建网页资讯Fragment
         * @param tabBean 频道数据
         */
        fun newInstance(tabBean: TabBean): WebSubNewsFragment {
            val fragment = WebSubNewsFragment()

            val bundle = Bundle()
            // The key must match the one read in onCreate.
            bundle.putParcelable("tabBean", tabBean)
            fragment.arguments = bundle

            return fragment
        }
    }
}
