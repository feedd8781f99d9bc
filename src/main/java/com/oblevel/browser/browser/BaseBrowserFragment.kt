package com.oblevel.browser.browser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.ext.nav
import app.sync.api.ToolbarController
import app.sync.api.ToolbarDelegate
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.browser.browsingmode.BrowsingMode
import com.oblevel.browser.components.downloads.OblevelDownloadManager
import com.oblevel.browser.components.toolbar.BrowserFragmentAction
import com.oblevel.browser.components.toolbar.BrowserFragmentState
import com.oblevel.browser.components.toolbar.BrowserFragmentStore
import com.oblevel.browser.components.toolbar.BrowserToolbarView
import com.oblevel.browser.components.toolbar.ToolbarIntegration
import com.oblevel.browser.ext.requireComponents
import com.oblevel.browser.home.toggleNightMode
import com.oblevel.browser.settings.AddStarFragment
import com.oblevel.browser.settings.bean.BookMarkBean
import com.oblevel.browser.utils.ToastUtils
import com.oblevel.browser.view.BottomBar
import com.oblevel.browser.view.BrowserMenuDialog
import mozilla.components.browser.session.LegacySessionManager
import mozilla.components.concept.engine.EngineView
import mozilla.components.feature.downloads.DownloadsFeature
import p.l.a.navigation.BrowserBottomBarListener
import p.l.a.navigation.ToEditStarFragmentAction
import q.a.l2.s_2

/**
 * The browser screen: the selected session in the engine view, with the toolbar above it and the
 * bottom bar below. Back goes back in the session's history.
 */
abstract class BaseBrowserFragment : Fragment(), r.a.e.a.d.c, BrowserMenuDialog.MenuActionListener {

    var menuDialog: BrowserMenuDialog? = null

    val downloadsFeature = r.a.e.a.d.e<r.a.e.a.d.b>()
    val promptFeature = r.a.e.a.d.e<r.a.e.a.d.b>()
    val sitePermissionsFeature = r.a.e.a.d.e<r.a.e.a.d.b>()
    private val toolbarIntegration = r.a.e.a.d.e<ToolbarIntegration>()
    private val browserFragmentStore = BrowserFragmentStore(BrowserFragmentState())

    private var engineView: EngineView? = null
    private var bottomBar: BottomBar? = null
    private var shown: r.a.a.h.b? = null

    private val sessionObserver = object : r.a.a.h.b.Observer {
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
        val manager = requireComponents.sessionManager
        // The toolbar's events, as the controller means them: a tap on the url opens the search
        // screen for the current tab, paste opens it with the pasted text, paste and go loads that
        // text, and the app bar's offset clips the engine view.
        val toolbarEvents = ToolbarDelegate(ToolbarController(activity as HomeActivity, findNavController(), manager, engineView!!, null))
        val toolbarView = BrowserToolbarView(view as ViewGroup, toolbarEvents, null, viewLifecycleOwner)
        toolbarIntegration.d(toolbarView.integration, viewLifecycleOwner, view)
        bottomBar = view.findViewById<BottomBar>(R.id.bottomBar).apply {
            setOnItemClickListener(BrowserBottomBarListener(this@BaseBrowserFragment, view))
        }
        val stopObserving = browserFragmentStore.observeManually { state ->
            bottomBar?.tabCounter?.apply {
                setPrivate(state.private)
                setCount(state.tabCount)
            }
        }
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) stopObserving()
        })
        s_2.z(this, requireComponents.store) { updateTabCounter(it) }
        val downloads = DownloadsFeature(requireContext(), requireComponents.store, OblevelDownloadManager.getInstance(requireContext())) {
            requestPermissions(it, REQUEST_CODE_DOWNLOAD_PERMISSIONS)
        }
        downloadsFeature.d(downloads, viewLifecycleOwner, view)
        manager.register(managerObserver)
        val id = arguments?.getString("activeSessionId")
        (id?.let { manager.h(it) } ?: manager.s())?.let { showSession(it) }
    }

    /** The tab counter shows the current mode's tabs, in that mode's style. */
    private fun updateTabCounter(state: r.a.a.i.c.a) {
        val private = (activity as HomeActivity).browsingModeManager.mode.isPrivate
        val count = if (private) s_2.Y(state).size else s_2.X(state).size
        browserFragmentStore.dispatch(BrowserFragmentAction.UpdateTabCounter(count, private))
    }

    /** Renders [session]'s engine session in the engine view and follows its history. */
    private fun showSession(session: r.a.a.h.b) {
        shown?.unregister(sessionObserver)
        shown = session
        session.register(sessionObserver)
        engineView?.render(requireComponents.sessionManager.getOrCreateEngineSession(session))
        sessionObserver.onNavigationStateChanged(session, session.canGoBack, session.canGoForward)
    }

    override fun onDestroyView() {
        requireComponents.sessionManager.unregister(managerObserver)
        shown?.unregister(sessionObserver)
        shown = null
        engineView?.release()
        engineView = null
        bottomBar = null
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_DOWNLOAD_PERMISSIONS) {
            @Suppress("UNCHECKED_CAST")
            downloadsFeature.b()?.c(permissions as Array<String>, grantResults)
        }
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

    /** Adds the page to bookmarks or shortcuts; the sheet's edit opens the bookmark's editor. */
    override fun onPrimaryClick() {
        val session = requireComponents.sessionManager.s() ?: return
        AddStarFragment(session).apply {
            editRequestListener = object : AddStarFragment.EditRequestListener {
                override fun onEditRequested() {
                    this@BaseBrowserFragment.nav(R.id.browserFragment, ToEditStarFragmentAction(BookMarkBean(session.title, session.url)))
                }
            }
        }.show(childFragmentManager, null)
    }

    override fun onSecondaryClick() {
        nav(R.id.browserFragment, ActionOnlyNavDirections(R.id.action_global_feedback_menu))
    }

    override fun onShareClick() {
        nav(R.id.browserFragment, ActionOnlyNavDirections(R.id.action_global_share_menu))
    }

    override fun onCopyClick() {
        activity?.finish()
    }

    override fun onFavoriteClick() = toggleNightMode()

    override fun onDownloadClick() {
        nav(R.id.browserFragment, ActionOnlyNavDirections(R.id.action_global_download_menu))
    }

    /**
     * Switches the mode and selects that mode's last tab, or a new blank one, so later loads go
     * to a tab of the new mode. A blank tab is the home page.
     */
    override fun onToggleClick() {
        val activity = activity as HomeActivity
        activity.browsingModeManager.mode = BrowsingMode.fromBoolean(!activity.browsingModeManager.mode.isPrivate)
        val isPrivate = activity.browsingModeManager.mode.isPrivate
        val components = requireComponents
        val session = components.sessionManager.h(if (isPrivate) components.currentUrl else components.selectIdNormal2)
        if (session != null) {
            components.tabsUseCases.c().b(session)
        } else if (isPrivate) {
            components.tabsUseCases.a().invoke("", true)
        } else {
            components.tabsUseCases.b().invoke("", true)
        }
        updateTabCounter(components.store.g)
        ToastUtils.showToast(if (isPrivate) R.string.private_mode else R.string.normal_mode)
        val url = components.sessionManager.s()?.url
        if (url == "" || url == "about:blank") navigateToHome(this)
    }

    companion object {
        /** PermissionDialogListener's code for the downloads feature. */
        private const val REQUEST_CODE_DOWNLOAD_PERMISSIONS = 1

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
