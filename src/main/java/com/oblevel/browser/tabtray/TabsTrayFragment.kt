/*
 * Shows the open tabs of one browsing mode as a two-column grid and lets the user switch the shown
 * mode, open a tab, close all tabs or go back. `isPrivateMode` is the tray's own mode: it starts
 * from the app's mode and is flipped locally, and only becomes the app's mode when a tab is opened
 * or left. `updateUi` redraws everything for that mode, and `updateEmptyState` runs on each store
 * change. `updateStateJob` is the one shared pending action, and every user action cancels it
 * first.
 */
package com.oblevel.browser.tabtray

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.support.TabsAdapter
import app.tabs.tray.DefaultTabTrayController
import app.tabs.tray.TabTrayHolder
import com.oblevel.browser.ext.requireComponents as components
import com.oblevel.browser.ext.requireComponents as sharedComponents
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.browser.BrowserDirection
import com.oblevel.browser.browser.browsingmode.BrowsingMode
import com.oblevel.browser.components.OblevelTabViewHolder
import com.oblevel.browser.utils.AnalyticsUtils
import com.oblevel.browser.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mozilla.components.browser.thumbnails.loader.ThumbnailLoader
import mozilla.components.feature.tabs.TabsUseCases
import mozilla.components.feature.tabs.tabstray.TabsFeature
import q.a.l2.s_2
import r.a.a.i.c.a
import r.a.a.i.c.j
import r.a.e.a.d.c
import r.a.e.a.d.e

class TabsTrayFragment : Fragment(), c, View.OnClickListener {

    lateinit var tabsAdapter: TabsAdapter
    /**
     * A delayed switch into the shown mode, scheduled by `updateEmptyState`. It is replaced on
     * each empty private pass and cancelled by every click, back press and `onDestroyView`.
     */
    private var updateStateJob: Job? = null
    private val tabsFeatureHolder = e<TabsFeature>()

    lateinit var tabTrayFragmentInteractor: TabTrayHolder

    private val tabRemovedListener = TabRemovedListener()
    private val tabClosedListener = TabClosedListener()

    /**
     * The start value is overwritten in `onViewCreated` from the app's mode before any UI is
     * drawn.
     */
    var isPrivateMode = true

    /**
     * Three outcomes. With no session whose `x` equals `isPrivateMode`, `closeTabsAndNavigate`
     * opens a blank tab. If the app is already in the shown mode, the tray just navigates up.
     * Otherwise an id for that mode is passed through `tabRemovedListener.a`, which adopts the
     * tray's mode and opens the browser or home. If that id is null, nothing happens and the tray
     * stays open.
     */
    fun handleBackFromTabs() {
        val sessions = components.sessionManager.t()
        val hasPrivateTabs = sessions.any { it.x == isPrivateMode }
        if (!hasPrivateTabs) {
            closeTabsAndNavigate()
        } else {
            if ((activity as HomeActivity).browsingModeManager.mode.isPrivate == isPrivateMode) {
                findNavController().navigateUp()
            } else {
                val urlToLoad = if (isPrivateMode) {
                    components.currentUrl
                } else {
                    components.selectIdNormal2
                }

                if (urlToLoad != null) {
                    tabRemovedListener.a(urlToLoad)
                }
            }
        }
    }

    /**
     * Does nothing while any session of the shown mode remains, so calling it after each single
     * close is harmless. Otherwise it sets the app's mode, opens a blank tab and pops back to the
     * tray itself, because inclusive is false.
     */
    private fun closeTabsAndNavigate() {
        val sessions = components.sessionManager.t()
        val hasPrivateTabs = sessions.any { it.x == isPrivateMode }
        if (!hasPrivateTabs) {
            (activity as HomeActivity).browsingModeManager.mode = BrowsingMode.fromBoolean(isPrivateMode)
            // Open a blank tab in the current browsing mode
            if (isPrivateMode) {
                TabsUseCases.a.b(components.tabsUseCases.a(), "", true, false, null, null, null, 60)
            } else {
                TabsUseCases.b.b(components.tabsUseCases.b(), "", true, false, null, null, null, null, 124)
            }
            findNavController().popBackStack(R.id.tabs_tray_fragment, false)
        }
    }

    /**
     * Called on start and on each mode toggle. It re-applies the list filter, the empty-state
     * check and all mode-dependent colours.
     */
    private fun updateUi() {
        tabsAdapter.selectedTabOverride = isPrivateMode
        updateEmptyState(components.store.g)
        tabsFeatureHolder.b()?.apply {
            // Keeps entries whose `b.b` equals the shown mode. It is both assigned and passed with
            // `this.c.g` to `s_2.W0`, so a toggle changes the list within this call.
            val filter = { tabSessionState: j -> tabSessionState.b.b == isPrivateMode }
            this.a.e = filter
            this.a.a(s_2.W0(this.c.g, filter))
        }

        requireView().findViewById<TextView>(R.id.modeSwitch).setTextColor(resources.getColor(if (isPrivateMode) R.color.private_text else R.color.colorTextSecondary))
        requireView().findViewById<ConstraintLayout>(R.id.tabsPanel).setBackgroundColor(resources.getColor(if (isPrivateMode) R.color.private_checkbox else R.color.checkbox))
        this.view?.setBackgroundColor(resources.getColor(if (isPrivateMode) R.color.privacy_primaryGrey else R.color.primaryGrey))

        val amStatusBarColorId = if (isPrivateMode) {
            R.color.privacy_amStatusBarColor
        } else {
            R.color.amStatusBarColor
        }

        val homeActivity = activity as HomeActivity
        val statusBarColor = resources.getColor(amStatusBarColorId)
        val window = homeActivity.window
        // The light-status-bar flag exists only from API 23, so older devices get just the colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Drop the light status bar flag so the icons are drawn light
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        window.statusBarColor = statusBarColor
        // Logged on each redraw in private mode, so toggling into private or reopening the tray in
        // it each count.
        if (isPrivateMode) {
            AnalyticsUtils.onEventObject("use_private_mode")
        }
    }

    /**
     * Only the private mode has an empty state; in normal mode the group is always hidden.
     * Example: toggling to an empty private view at 0 s shows the toast and switches at 3 s.
     * Toggling back to normal before then cancels the switch in `onClick`.
     */
    private fun updateEmptyState(sessionList: a) {
        if (isPrivateMode && s_2.Y(sessionList).isEmpty()) {
            requireView().findViewById<Group>(R.id.privateModeGroup).visibility = View.VISIBLE
            val text = resources.getString(R.string.a_private_tab_will_be_created_for_you)
            val toast = ToastUtils.toast
            toast.setText(text)
            toast.duration = Toast.LENGTH_LONG
            toast.show()
            // Open a private tab by itself after a short wait; each store change asks again, so
            // only the latest wait runs.
            updateStateJob?.cancel()
            // The job is not tied to the view's lifecycle, which is why `onDestroyView` cancels
            // it. The switch itself must run on the main thread.
            updateStateJob = CoroutineScope(Dispatchers.IO).launch {
                delay(3000)
                withContext(Dispatchers.Main) {
                    tabTrayFragmentInteractor.controller.switchBrowsingMode(isPrivateMode)
                }
            }
        } else {
            requireView().findViewById<Group>(R.id.privateModeGroup).visibility = View.GONE
        }
    }


    /**
     * Every branch cancels the pending switch first, so a private tab cannot open after the user
     * chose something else.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.modeSwitch -> {
                updateStateJob?.cancel()
                isPrivateMode = !isPrivateMode
                updateUi()
            }

            R.id.back -> {
                updateStateJob?.cancel()
                handleBackFromTabs()
            }

            // After `closeTabs`, no tab of the shown mode remains, so `closeTabsAndNavigate` opens
            // a blank one in the same mode.
            R.id.closeAllTab -> {
                updateStateJob?.cancel()
                tabTrayFragmentInteractor.controller.closeTabs(isPrivateMode)
                closeTabsAndNavigate()
            }

            // The limit counts only the shown mode. For example, with 8 private tabs a new private
            // tab is refused, while normal tabs are counted on their own.
            R.id.newTab -> {
                updateStateJob?.cancel()
                val sessions = components.sessionManager.t()
                val sessionCount = sessions.filter { it.x == isPrivateMode }.size
                if (sessionCount >= MAX_TAB_COUNT) {
                    ToastUtils.showToast("您打开的窗口太多了，请关闭一些再试一次~")
                    return
                }
                tabTrayFragmentInteractor.controller.switchBrowsingMode(isPrivateMode)
                AnalyticsUtils.onEventObject("use_multi_windows")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tab_tray, container, false)
    }

    /**
     * Order matters. The mode is read first so the adapter and `updateUi` use it, and the feature
     * is registered before `updateUi`, which reads it from `tabsFeatureHolder`.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPrivateMode = (activity as HomeActivity).browsingModeManager.mode.isPrivate

        val controller = DefaultTabTrayController(
            activity as HomeActivity,
            findNavController(),
            components.tabsUseCases
        ) { findNavController().navigateUp() }
        tabTrayFragmentInteractor = TabTrayHolder(controller)

        val thumbnailLoader = ThumbnailLoader(components.thumbnailStorage)
        tabsAdapter = TabsAdapter(
            thumbnailLoader,
            { viewGroup: ViewGroup ->
                val view =
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_tab, viewGroup, false)
                OblevelTabViewHolder(view, thumbnailLoader)
            },
            components
        )

        requireView().findViewById<RecyclerView>(R.id.tabsTray).apply {
            adapter = tabsAdapter
            layoutManager = GridLayoutManager(this@TabsTrayFragment.context, 2)
        }

        // The filter given here keeps entries whose `b.b` is false. `updateUi` below installs one
        // that compares `b.b` with `isPrivateMode` instead.
        val tabsFeature = TabsFeature(
            tabsAdapter,
            components.store,
            tabRemovedListener,
            tabClosedListener,
            { !it.b.b },
            { }
        )

        tabsFeatureHolder.d(tabsFeature, viewLifecycleOwner, view)

        updateUi()

        requireView().findViewById<ImageView>(R.id.newTab).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.modeSwitch).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.closeAllTab).setOnClickListener(this)

        // Store changes are forwarded to `updateEmptyState`, so each one can restart the delayed
        // switch.
        tabsAdapter.selectedTabOverride = isPrivateMode

        s_2.z(this, sharedComponents.store) { updateEmptyState(it) }
    }


    /**
     * Three cases. If home is already current, nothing happens. Otherwise the back stack is popped
     * to `homeFragment`, keeping it. If home is not on the stack, the tray navigates up and then
     * pushes home.
     */
    fun navigateToHomeScreen() {
        val navigationDestinations = findNavController().currentDestination
        if (navigationDestinations != null &&
            navigationDestinations.id == R.id.homeFragment) {
            return
        } else {
            val popUpSuccess = findNavController().popBackStack(
                R.id.homeFragment, false)

            if (!popUpSuccess) {
                findNavController().navigateUp()
                findNavController().navigate(R.id.homeFragment)
            }
        }
    }

    override fun o(): Boolean = false

    override fun onDestroyView() {
        // The tray is gone: no blank private tab is opened for it any more.
        updateStateJob?.cancel()
        super.onDestroyView()
    }

    /**
     * Cancels the pending switch and runs the same back handling as the back button. It returns
     * true in every case.
     */
    override fun onBackPressed(): Boolean {
        updateStateJob?.cancel()
        handleBackFromTabs()
        return true
    }

    /**
     * Both callbacks first make the tray's mode the app's mode. They then open the browser for a
     * page, or go home for a blank page.
     */
    private inner class TabRemovedListener : TabsUseCases.h {
        override fun a(tabId: String) {
            components.tabsUseCases.c().a(tabId)
            val session = components.sessionManager.b.h(tabId)
            // The tray's mode becomes the app's. A null session makes both comparisons true, so
            // the browser opens; only "about:blank" or an empty URL, the home page, goes home.
            (activity as HomeActivity).browsingModeManager.mode = BrowsingMode.fromBoolean(isPrivateMode)
            if (session?.s() != "about:blank" && session?.s() != "") {
                (activity as HomeActivity).openBrowserDestination(BrowserDirection.FromGlobal, null)
            } else {
                navigateToHomeScreen()
            }
        }

        /**
         * Same as `a`, but the session is given directly and is non-null.
         */
        override fun b(session: r.a.a.h.b) {
            components.tabsUseCases.c().b(session)
            (activity as HomeActivity).browsingModeManager.mode = BrowsingMode.fromBoolean(isPrivateMode)
            if (session.s() != "about:blank" && session.s() != "") {
                (activity as HomeActivity).openBrowserDestination(BrowserDirection.FromGlobal, null)
            } else {
                navigateToHomeScreen()
            }
        }
    }

    /**
     * Closing the last tab of the shown mode leads `closeTabsAndNavigate` to open a blank one in
     * its place.
     */
    inner class TabClosedListener : TabsUseCases.g {
        override fun a(sessionId: String) {
            components.tabsUseCases.removeTab.value.a(sessionId)
            closeTabsAndNavigate()
        }
    }

    companion object {
        /**
         * The limit on open tabs per browsing mode, checked before a new tab is opened.
         */
        const val MAX_TAB_COUNT = 8
    }

}
