/*
 * Shows a bundled HTML splash page in a WebView and treats any link with the "message" scheme as a
 * command from that page: open a route, log an event, quit the app, or confirm. Confirming records
 * consent in the view model and starts the permission check. That check may ask for the
 * phone-state permission (only on API 28 and below), show an explanatory dialog first, or skip
 * straight to startup. Every permission path ends in startAppInit, which shows the loading dialog,
 * starts tracking and waits for the startup config from AppCore before navigating home.
 */
package com.oblevel.browser.home

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.webkit.WebViewClientCompat
import browser.core.app.AppCore
import browser.core.app.SplashViewModel
import browser.core.app.directions.SplashDirections
import browser.core.app.listener.DialogListener
import browser.core.app.navigation.NavigationHelper
import browser.core.app.util.EventTracker
import browser.core.app.util.PermissionMessages
import browser.core.app.util.Tracking
import com.oblevel.browser.PlainWebViewActivity
import com.oblevel.browser.R
import com.oblevel.browser.data.model.StartupConfigResponse
import com.oblevel.browser.view.CommonDialog
import com.oblevel.browser.view.LoadingDialog
import com.oblevel.sdk.news.OblevelNewsSdk
import java.net.URLDecoder

class SplashFragment : Fragment() {

    /**
     * Both lateinit fields are set in onCreateView, so nothing that uses them may run before the
     * view is inflated.
     */
    private lateinit var mWebView: WebView
    private lateinit var mLoadingDialog: LoadingDialog
    /**
     * Kept so onDestroyView can cancel a dialog that is still open when the view goes away.
     */
    private var permissionDialog: CommonDialog? = null

    /**
     * Created on first use and scoped to this fragment, so it survives configuration changes with
     * the fragment.
     */
    private val viewModel: SplashViewModel by lazy {
        ViewModelProvider(this).get(SplashViewModel::class.java)
    }

    // ----------------------------------------------------------------
    //  Lifecycle
    // ----------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_splash, container, false)
        mWebView = view.findViewById<WebView>(R.id.web_view)
        mLoadingDialog = LoadingDialog.create(requireContext())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops the dialog from outliving the fragment's view.
        permissionDialog?.cancel()
    }

    // ----------------------------------------------------------------
    //  WebView + message: URL bridge
    // ----------------------------------------------------------------

    fun initWebView() {
        mWebView.visibility = View.VISIBLE
        val settings: WebSettings = mWebView.settings
        settings.javaScriptEnabled = true

        mWebView.webViewClient = object : WebViewClientCompat() {
            override fun shouldOverrideUrlLoading(view: android.webkit.WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                // For "navigate", getQueryParameter already percent-decodes once and URLDecoder
                // decodes again (also turning '+' into a space), so a route sent as %252F arrives
                // as /.
                if (uri.scheme == "message") {
                    when (uri.host) {
                        "navigate" -> openUrl(URLDecoder.decode(uri.getQueryParameter("route"), "UTF-8"))
                        "onEvent" -> reportEvent(uri.getQueryParameter("eventId"))
                        "exit" -> {
                            requireActivity().finish()
                            // finish alone would close only this activity; killing the process
                            // ends the whole app.
                            android.os.Process.killProcess(android.os.Process.myPid())
                        }
                        "enter" -> onConfirmClick()
                    }
                    // Every message-scheme URL is consumed here, unknown hosts included, so the
                    // WebView never tries to load one.
                    return true
                }
                // Any other scheme gets the default WebView handling.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        mWebView.loadUrl("file:///android_asset/splash/index.html")
    }

    /** Reports an analytics event requested by the splash page; failures are ignored. */
    private fun reportEvent(eventId: String?) {
        eventId ?: return
        try {
            // The event is passed as pending whenever Tracking reports that it is not enabled.
            EventTracker.track(eventId, pending = !Tracking.isEnabled().get())
        } catch (e: Exception) {
        }
    }

    /** Opens a route requested by the splash page in [PlainWebViewActivity]. */
    private fun openUrl(url: String?) {
        url ?: return
        val intent = Intent(requireContext(), PlainWebViewActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    // ----------------------------------------------------------------
    //  User confirms in WebView UI
    // ----------------------------------------------------------------

    private fun onConfirmClick() {
        EventTracker.track("oblevel_confirm_click")
        viewModel.confirmPrivacy()
        // request=false means a missing permission leads to the explanatory dialog rather than the
        // system prompt, unless the user has already agreed.
        checkPermissionsAndProceed(request = false)
    }

    // ----------------------------------------------------------------
    //  Permissions
    // ----------------------------------------------------------------

    fun checkPermissionsAndProceed(request: Boolean) {
        // Above API 28 the list is empty, so nothing is missing and startup begins at once.
        val permission = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) emptyList()
        else listOf(Manifest.permission.READ_PHONE_STATE)

        val missing = permission.filter {
            ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }

        when {
            // Order matters: nothing missing starts at once, an explicit request goes to the
            // system prompt, earlier agreement skips the dialog, and only otherwise is the dialog
            // shown.
            missing.isEmpty() -> startAppInit()
            request           -> requestMissingPermissions(missing)
            viewModel.hasAgreed -> startAppInit()
            else              -> showPermissionDialog(permission, missing)
        }
    }

    fun requestMissingPermissions(permissions: List<String>) {
        // Filters again because the dialog passes the full permission list, not just the missing
        // ones.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        val arr = missing.toTypedArray()
        if (arr.isNotEmpty()) {
            // The request code is not checked on return; onRequestPermissionsResult starts the app
            // whatever the user chose.
            requestPermissions(arr, 100)
        } else {
            startAppInit()
        }
    }

    private fun showPermissionDialog(allPermissions: List<String>, missing: List<String>) {
        val dialog = CommonDialog(requireContext(), R.style.CommonDialog)
        dialog.setTitleText(getString(R.string.permission_title))
        dialog.setText(PermissionMessages.build(requireContext(), missing))
        dialog.setNegativeButton(getString(R.string.permission_cancel))
        dialog.setPositiveButton(getString(R.string.permission_ok))
        dialog.setListener(object : DialogListener {
            override fun onClick(dialog: Dialog, confirmed: Boolean, name: String) {
                // Either button leads to startup, directly or after the system prompt, then the
                // view model is told the dialog is gone.
                dialog.cancel()
                if (confirmed) requestMissingPermissions(allPermissions)
                else startAppInit()
                viewModel.onDialogDismissed()
            }
        })
        dialog.setCanceledOnTouchOutside(false)
        // Not cancelable, so the user must press a button and one of the two paths always runs.
        dialog.setCancelable(false)
        dialog.show()
        // Set after show, once the dialog's content exists.
        dialog.setTextGravity(Gravity.START)
        permissionDialog = dialog
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs whether the permissions were granted or denied.
        startAppInit()
    }

    // ----------------------------------------------------------------
    //  App initialisation
    // ----------------------------------------------------------------

    /**
     * Called once permissions have been handled.
     * Shows the loading dialog, initialises tracking, then navigates on
     * as soon as the startup config is available.
     */
    private fun startAppInit() {
        mLoadingDialog.showLoading()
        Tracking.init(requireActivity().application, true)
        OblevelNewsSdk.requestLocation()

        // A config already loaded navigates at once; otherwise the observer waits for the first
        // non-null value.
        val config = AppCore.instance.startupConfig
        if (config != null) {
            navigateToHome(config)
        } else {
            // Bound to the fragment's own lifecycle, so the observer stops when the fragment is
            // destroyed.
            AppCore.instance.startupConfigLiveData.observe(this, object : Observer<StartupConfigResponse?> {
                override fun onChanged(config: StartupConfigResponse?) {
                    config ?: return
                    navigateToHome(config)
                }
            })
        }
    }

    private fun navigateToHome(startupConfig: StartupConfigResponse) {
        NavigationHelper.navigate(this, R.id.splash_fragment, SplashDirections.toHome())
        // Dismissed after navigation is requested, so the loading dialog stays up until the move
        // to home.
        mLoadingDialog.dismissLoading()
    }
}
