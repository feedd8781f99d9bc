/*
 * Shows a web page inside a fragment: onCreateView inflates the layout, reads the title resource
 * and page name from the arguments, configures the WebView settings and dark mode, attaches the
 * fragment-aware view and chrome clients, and starts loading the page. The lifecycle callbacks
 * then forward pause and resume to the WebView and tear it down in onDestroy. The WebView field is
 * shared across these callbacks, so onPause, onResume and onDestroy all expect onCreateView to
 * have assigned it already.
 */
package com.oblevel.browser.settings

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.browser.state.BackButtonListener
import app.browser.state.PlainWebChromeClient
import app.browser.state.PlainWebViewClient
import com.oblevel.browser.R
import com.oblevel.browser.view.HintView
import com.oblevel.browser.ServerConfig
import r.a.e.a.d.c as BackPressHandler

/**
 * Loads one of the app's pages in a WebView: the privacy policy, or the title and page given as
 * arguments. The WebView is created in onCreateView and destroyed in onDestroy, or when a later
 * onCreateView replaces it.
 */
class PlainWebViewFragment : Fragment(), BackPressHandler {
    private lateinit var toolbar: Toolbar
    lateinit var title: TextView
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar
    lateinit var hintView: HintView

    /**
     * Marked volatile so a write made on one thread is seen by reads on other threads.
     */
    @Volatile
    @JvmField var loadState = 0
    @JvmField var darkMode = false
    /**
     * Checked once, when the fragment instance is created.
     */
    @JvmField val forceDarkSupported: Boolean = WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val rootView = inflater.inflate(R.layout.fragment_web_view, container, false);

        // The night bits of uiMode are masked first, because the infix and binds tighter than ==,
        // so this is true only for UI_MODE_NIGHT_YES.
        darkMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        toolbar = rootView.findViewById(R.id.browser_toolbar)
        title = rootView.findViewById(R.id.toolbar_title)
        // Falls back to the policy title when the arguments carry no title; requireArguments
        // throws if the fragment was created with no arguments at all.
        title.setText(requireArguments().getInt("title", R.string.policy_title))
        // onCreateView can run again for the same fragment after its view is destroyed, so the
        // WebView from the previous layout is destroyed before the field points at the new one.
        if (this::webView.isInitialized)
            webView.destroy()
        webView = rootView.findViewById(R.id.web_view)
        progressBar = rootView.findViewById(R.id.progress_bar)
        hintView = rootView.findViewById(R.id.hint_view)

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.pluginState = WebSettings.PluginState.ON
        settings.setSupportMultipleWindows(true)
        //设置是否加载图片
        settings.loadsImagesAutomatically = true
        settings.blockNetworkImage = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.useWideViewPort = true
        //自适应屏幕
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        // This later call wins, so the finished settings leave multiple-window support off.
        settings.setSupportMultipleWindows(false)
        try {
            settings.allowFileAccess = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        settings.mediaPlaybackRequiresUserGesture = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        // Only UI_MODE_NIGHT_YES turns forced dark on; night no, undefined and any other value
        // turn it off.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            val mode = requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val force = when (mode) {
                Configuration.UI_MODE_NIGHT_YES -> WebSettingsCompat.FORCE_DARK_ON
                Configuration.UI_MODE_NIGHT_NO,
                Configuration.UI_MODE_NIGHT_UNDEFINED -> WebSettingsCompat.FORCE_DARK_OFF

                else -> WebSettingsCompat.FORCE_DARK_OFF
            }
            WebSettingsCompat.setForceDark(settings, force)
        }
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

        webView.webViewClient = PlainWebViewClient(this)
        webView.webChromeClient = PlainWebChromeClient(this)
        // The address is the server base for privacy, then /activity/browser/, then the page
        // argument, so with no page argument it ends in /activity/browser/privacy.html.
        webView.loadUrl(ServerConfig.url("privacy") + "/activity/browser/" + requireArguments().getString("page", "privacy.html"))
        toolbar.setNavigationOnClickListener(BackButtonListener(this))

        return rootView
    }

    override fun o(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.webview_menu, menu)
        // findItem yields null when the menu has no such item, hence the safe call.
        var top = menu.findItem(R.id.top)
        top?.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is detached from its parent before destroy, since a WebView is meant to be
        // removed from the view system before it is destroyed.
        val parent = webView.parent
        if (parent != null)
            (parent as ViewGroup).removeView(webView)
        webView.removeAllViews()
        webView.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

}
