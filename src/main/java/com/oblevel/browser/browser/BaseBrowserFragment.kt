package com.oblevel.browser.browser

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.ext.nav
import app.sync.api.ToolbarController
import app.sync.api.ToolbarDelegate
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.browser.browsingmode.BrowsingMode
import com.oblevel.browser.ext.requireComponents
import com.oblevel.browser.view.BottomBar
import com.oblevel.browser.view.BrowserMenuDialog
import mozilla.components.browser.session.LegacySessionManager
import mozilla.components.browser.toolbar.BrowserToolbar
import mozilla.components.concept.engine.EngineView
import p.l.a.navigation.BrowserBottomBarListener
import q.a.l2.s

/**
 * The browser screen: the selected session in the engine view, with the toolbar above it and the
 * bottom bar below. Back goes back in the session's history.
 */
abstract class BaseBrowserFragment : Fragment(), r.a.e.a.d.c, BrowserMenuDialog.MenuActionListener {

    var menuDialog: BrowserMenuDialog? = null

    val downloadsFeature = r.a.e.a.d.e<r.a.e.a.d.b>()
    val promptFeature = r.a.e.a.d.e<r.a.e.a.d.b>()
    val sitePermissionsFeature = r.a.e.a.d.e<r.a.e.a.d.b>()

    private var engineView: EngineView? = null
    private var toolbar: BrowserToolbar? = null
    private var bottomBar: BottomBar? = null
    private var shown: r.a.a.h.b? = null

    private val sessionObserver = object : r.a.a.h.b.Observer {
        override fun onUrlChanged(session: r.a.a.h.b, url: String) {
            toolbar?.setUrl(url)
        }

        override fun onNavigationStateChanged(session: r.a.a.h.b, canGoBack: Boolean, canGoForward: Boolean) {
            bottomBar?.apply {
                backEnabled = canGoBack
                forwardEnabled = canGoForward
                updateBackButton()
                updateForwardButton()
            }
        }
    }

    private val managerObserver = object : LegacySessionManager.Observer {
        override fun onSessionSelected(session: r.a.a.h.b) {
            showSession(session)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_browser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        engineView = view.findViewById<View>(R.id.engineView) as EngineView
        toolbar = view.findViewById(R.id.toolbar)
        val manager = requireComponents.sessionManager
        // A tap on the url opens the search screen for the current tab, as the toolbar's
        // interactor does.
        val toolbarEvents = ToolbarDelegate(ToolbarController(activity as HomeActivity, findNavController(), manager, engineView!!, null))
        toolbar?.display?.onUrlClicked = { toolbarEvents.onStart(); false }
        bottomBar = view.findViewById<BottomBar>(R.id.bottomBar).apply {
            setOnItemClickListener(BrowserBottomBarListener(this@BaseBrowserFragment, view))
        }
        manager.register(managerObserver)
        val id = arguments?.getString("activeSessionId")
        (id?.let { manager.h(it) } ?: manager.s())?.let { showSession(it) }
    }

    /** Renders [session]'s engine session in the engine view and follows its url and history. */
    private fun showSession(session: r.a.a.h.b) {
        shown?.unregister(sessionObserver)
        shown = session
        session.register(sessionObserver)
        engineView?.render(requireComponents.sessionManager.getOrCreateEngineSession(session))
        toolbar?.setUrl(session.url)
        sessionObserver.onNavigationStateChanged(session, session.canGoBack, session.canGoForward)
    }

    override fun onDestroyView() {
        requireComponents.sessionManager.unregister(managerObserver)
        shown?.unregister(sessionObserver)
        shown = null
        engineView?.release()
        engineView = null
        toolbar = null
        bottomBar = null
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        val session = requireComponents.sessionManager.s()
        if (session == null || !session.b()) return false
        requireComponents.sessionUseCases.d.value.a(session)
        return true
    }

    override fun o(): Boolean = false

    override fun onRefresh() {
        requireComponents.sessionManager.s()?.let { requireComponents.sessionManager.getOrCreateEngineSession(it).reload() }
    }

    override fun onPrimaryClick() {
    }

    override fun onSecondaryClick() {
        nav(R.id.browserFragment, ActionOnlyNavDirections(R.id.action_global_settingsFragment))
    }

    override fun onShareClick() {
        requireComponents.sessionManager.s()?.let { s.z0(requireContext(), it.url, it.title, 0) }
    }

    override fun onCopyClick() {
        val url = requireComponents.sessionManager.s()?.url ?: return
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(url, url))
    }

    override fun onFavoriteClick() {
        nav(R.id.browserFragment, ActionOnlyNavDirections(R.id.action_global_starHistoryFragment))
    }

    override fun onDownloadClick() {
        nav(R.id.browserFragment, ActionOnlyNavDirections(R.id.action_global_downloadFragment))
    }

    override fun onToggleClick() {
        val activity = activity as HomeActivity
        activity.browsingModeManager.mode = BrowsingMode.fromBoolean(!activity.browsingModeManager.mode.isPrivate)
    }

    companion object {
        /** Leaves the browser for the screen below it. */
        fun closeBrowser(fragment: BaseBrowserFragment) {
            fragment.findNavController().navigateUp()
        }

        /** Goes back to the home screen. */
        fun navigateToHome(fragment: BaseBrowserFragment) {
            if (!fragment.findNavController().popBackStack(R.id.homeFragment, false)) {
                fragment.findNavController().navigate(R.id.homeFragment)
            }
        }
    }
}
