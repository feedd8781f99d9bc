/*
 * Runs the home screen: a pager of three tab pages that the user cannot swipe, a bottom navigation
 * bar whose tab counter follows the session store, and the actions of the browser menu dialog. The
 * host must be HomeActivity, because many methods cast the activity to it to read its browsing
 * mode manager or to load a query. The lifecycle drives the flow. onCreateView builds the pages
 * and captures the mode holder that updateBottomBarCount later reads, onViewCreated wires the bar
 * and subscribes to store changes, and onResume re-applies the browsing mode. QR scan and voice
 * search each pass through a permission check, then the permission result, then an activity result
 * that ends in loadSearchOrUrl.
 */
package com.oblevel.browser.home

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.browser.BrowsingModeHolder
import app.browser.UiState
import app.dialog.DialogClickListener
import app.home.BottomBarPageListener
import app.home.BottomNavListener
import app.home.EmptyPageChangeListener
import app.home.HomeToSearchDirections
import app.home.adapter.FragmentPageAdapter as HomeTabPagerAdapter
import app.browser.ui.ad.ChannelUtils
import app.browser.ui.ad.PermissionUtils
import app.browser.ui.ad.VendorBrands
import com.oblevel.browser.AppInstance
import com.oblevel.browser.ExitConfirmListener
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.VoiceDialogActivity
import com.oblevel.browser.browser.BrowserDirection
import com.oblevel.browser.browser.browsingmode.BrowsingMode
import com.oblevel.browser.utils.AnalyticsUtils
import com.oblevel.browser.utils.ToastUtils
import com.oblevel.browser.view.BottomNavigationBar
import com.oblevel.browser.view.BrowserMenuDialog
import com.oblevel.browser.view.CommonDialog
import com.oblevel.browser.view.ExitConfirmDialog
import com.oblevel.browser.view.OblevelViewPager
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mozilla.components.browser.engine.system.SystemEngineSession
import com.oblevel.browser.ext.requireComponents
import app.ext.nav
import com.oblevel.browser.ext.settings
import q.a.l2.s_2
import app.capture.mode.a
import r.a.e.a.d.c

/**
 * Holds the three tab pages and answers the menu dialog's actions. It expects to be attached to
 * HomeActivity.
 */
class HomeFragment : Fragment(), c, BrowserMenuDialog.MenuActionListener {

    /**
     * Menu sheet, kept only so onDestroy can cancel it.
     */
    var bottomSheetDialog: BrowserMenuDialog? = null
    lateinit var viewpager: OblevelViewPager
    /**
     * Pages in pager order. Index 0 must stay a NewsTabFragment, since onBackPressed casts it to
     * that type.
     */
    val tabFragments = ArrayList<BaseTabFragment>()
    /**
     * Set in onCreateView and read by updateBottomBarCount, so the count can only be updated once
     * the view has been created.
     */
    private lateinit var currentMode: BrowsingModeHolder
    /**
     * Permission explanation dialog, kept so onDestroy can cancel it if it is still showing.
     */
    private var commonDialog: CommonDialog? = null
    private var exitDialog: ExitConfirmDialog? = null

    /**
     * Opens the tab tray through the global action, navigating from the home destination.
     */
    fun openTabTray() {
        nav(R.id.homeFragment, ActionOnlyNavDirections(R.id.action_global_tabTray))
    }

    /**
     * Request code 280 is also the voice permission request code. onActivityResult matches voice
     * results by result code, not by this request code.
     */
    fun startVoiceSearch() {
        AnalyticsUtils.onEventObject("use_bd_asr")
        // the voice dialog hands its phrase back as result 546 (onActivityResult)
        startActivityForResult(Intent(requireContext(), VoiceDialogActivity::class.java), 280)
    }

    /**
     * Opens search prefilled with the hot word. When the activity asks to skip the session, the
     * direction carries null instead of a value from the session manager.
     */
    fun searchHotWord(hotWord: String) {
        val session = if ((activity as HomeActivity).skipSessionForSearch) {
            null
        } else {
            requireComponents.sessionManager.s()
        }
        val direction = HomeToSearchDirections(session?.z, false, hotWord, null)
        nav(R.id.homeFragment, direction)
    }

    /**
     * Pushes the current browsing mode to every page, makes sure private mode has a tab to show,
     * then recounts the bottom bar from the store.
     */
    private fun refreshBrowsingMode() {
        val act = activity
        act as HomeActivity
        val isPrivate = act.browsingModeManager.browsingMode.isPrivate
        for (f in tabFragments) {
            f.setRefreshing(isPrivate)
        }
        // Reads the same manager as act.browsingModeManager, through getBrowsingState.
        if (getBrowsingState().browsingMode.isPrivate) {
            val psl = requireComponents.sessionManager.t()
            // Private mode without any private tab: open an empty one
            if (psl.isEmpty() || !psl.any { it.x }) {
                requireComponents.tabsUseCases.a().invoke("", true)
            }
        }
        val sl = requireComponents.store.g
        updateBottomBarCount(sl)
    }

    /**
     * Requests only the permissions not yet granted. If all are granted it returns without
     * starting anything, so callers start the feature themselves in that case.
     */
    private fun requestPermissionsOrProceed(permissions: Array<String>, requestCode: Int) {
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(requireActivity(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) {
            return
        }
        val deniedPermissions = denied.toTypedArray()

        // Explain the permissions first, except on the listed channels
        if (!VendorBrands.vendorBrands.contains(ChannelUtils.getChannel(AppInstance.appContext)) &&
            PermissionUtils.hasCriticalMissing(requireActivity(), denied)
        ) {
            // The dialog is kept in commonDialog. Closing it with the negative button requests
            // nothing, so no permission result follows.
            val dialog = CommonDialog(requireActivity(), R.style.CommonDialog).apply {
                applyTitle(getString(R.string.permission_title))
                setText(PermissionUtils.getMissingPermissionsMessage(requireActivity(), denied))
                setNegativeButton(getString(R.string.permission_cancel))
                setPositiveButton(getString(R.string.permission_ok))
                setListener(object : DialogClickListener {
                    override fun onClick(dialog: Dialog, withDialog: Boolean, name: String) {
                        dialog.cancel()
                        // withDialog is true for the positive button, which goes on to the system
                        // request with the same request code.
                        if (withDialog) {
                            requestPermissions(deniedPermissions, requestCode)
                        }
                    }
                })
                // Outside taps and back are both blocked, so the user must pick a button.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
                setTextGravity(Gravity.START)
            }
            commonDialog = dialog
        } else {
            requestPermissions(deniedPermissions, requestCode)
        }
    }

    /**
     * Sets the tab counter's number and its private styling. The number is the size of what one of
     * two s_2 helpers returns for the list, chosen by the private flag.
     */
    private fun updateBottomBarCount(sessionList: r.a.a.i.c.a) {
        val count = if (getBrowsingState().browsingMode.isPrivate) {
            s_2.Y(sessionList).size
        } else {
            s_2.X(sessionList).size
        }
        val bottomBar: BottomNavigationBar? = view?.findViewById(R.id.bottomNavigationBar)
        // Maps the browsing mode by its position: first normal, second private
        val bs =
            when (currentMode.browsingModeManager.browsingMode.ordinal) {
                0 -> UiState.Loading
                1 -> UiState.Loaded
                else -> throw NoWhenBranchMatchedException()
            }
        // Example: a mode at ordinal 1 gives UiState.Loaded, so privateMode is true and the
        // counter is drawn in its private style.
        val privateMode = bs != UiState.Loading
        bottomBar!!.tabCounter.setPrivate(privateMode)
        bottomBar.tabCounter.setCount(count)
    }

    override fun onShareClick() {
        nav(R.id.homeFragment, ActionOnlyNavDirections(R.id.action_global_share_menu))
    }

    override fun onDownloadClick() {
        nav(R.id.homeFragment, ActionOnlyNavDirections(R.id.action_global_download_menu))
    }

    override fun onSecondaryClick() {
        nav(R.id.homeFragment, ActionOnlyNavDirections(R.id.action_global_feedback_menu))
    }

    /**
     * Always returns true, so back never falls through from home. Off the news page it jumps to
     * page 0. On the news page, an initial news view ends the activity or asks for confirmation,
     * and a moved one is reset and scrolled to the top.
     */
    override fun onBackPressed(): Boolean {
        if (viewpager.currentItem != 0) {
            viewpager.setCurrentItem(0, false)
        } else {
            val currentFragment = tabFragments[0] as NewsTabFragment
            val newsFragment = currentFragment.parentView
            newsFragment?.let {
                if (it.initial) {
                    currentFragment.run {
                        val activity = activity as HomeActivity
                        // The noHint flag in the "exit" preferences defaults to false. When true,
                        // it skips the confirmation dialog and the activity finishes at once.
                        val preference = activity.getSharedPreferences("exit", 0)
                        val noHint = preference.getBoolean("noHint", false)
                        if (noHint) {
                            activity.finish()
                        } else {
                            exitDialog = ExitConfirmDialog(activity, R.style.CommonDialog).apply {
                                exitListener = ExitConfirmListener(activity, preference)
                                show()
                            }
                        }
                    }
                } else {
                    it.reset()
                    currentFragment.newsFragment?.scrollToTop(false)
                }
            }
        }
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        viewpager = view.findViewById(R.id.viewPager)
        // The order sets the page indexes: 0 is news, which onBackPressed and setSelect(0) depend
        // on.
        // After a recreate the pager shows the pages that the child fragment manager restored
        // under the adapter's tags, so those are kept rather than new ones.
        fun page(position: Int) = childFragmentManager.findFragmentByTag("android:switcher:${viewpager.id}:$position") as? BaseTabFragment
        // Cleared first because onCreateView runs again after the view is destroyed, while the
        // fragment object and this list survive.
        tabFragments.clear()
        tabFragments.add(page(0) ?: NewsTabFragment())
        tabFragments.add(page(1) ?: VideoTabFragment())
        tabFragments.add(page(2) ?: SmallVideoTabFragment())
        viewpager.adapter = HomeTabPagerAdapter(childFragmentManager, tabFragments)
        // Page changes come only from code, such as the bottom bar listener and onBackPressed.
        viewpager.setUserInputEnabled(false)
        viewpager.addOnPageChangeListener(EmptyPageChangeListener())
        val activity = activity as HomeActivity
        // The holder wraps the manager itself, so the mode that updateBottomBarCount reads later
        // is the live one.
        currentMode = BrowsingModeHolder(getBrowsingState())
        activity.themeManager.updateStatusBar(activity)

        return view
    }

    /**
     * Empties the navigation container's views and drops every observer registered with this
     * fragment as owner on the shortcut and hot word setting data.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        view?.let {
            it.findViewById<FragmentContainerView>(androidx.navigation.ui.R.id.container)?.let {
                it.removeAllViews()
            }
        }
        AppInstance.appViewModel.getShortcuts().removeObservers(this)
        AppInstance.appViewModel.getHotWordSetting().removeObservers(this)
    }

    /**
     * Runs on each return to home, so a mode change made elsewhere shows up here.
     */
    override fun onResume() {
        super.onResume()
        refreshBrowsingMode()
        // lifecycleScope cancels this refresh if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            AppInstance.appViewModel.refreshHotWordList()
        }
        val imei = DeviceInfoUtils.getImei(requireContext())
        if (imei != null && imei.isNotBlank()) {
            // GlobalScope is not tied to the fragment, so this fetch keeps running after the
            // fragment is gone. It starts only when a non-blank IMEI is available.
            GlobalScope.launch(Dispatchers.IO) {
                AppInstance.appViewModel.getPkJson()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In private mode the window dims behind its content. The flag is cleared otherwise, since
        // the same window serves both modes.
        if (getBrowsingState().browsingMode.isPrivate) {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        viewpager.addOnPageChangeListener(BottomBarPageListener(view))
        val mainView = view.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar)
        // Selects the first bar item, which is the news page.
        mainView.setSelect(0)
        mainView.setOnItemClickListener(BottomNavListener(this, view))
        // The callback recounts the bar with each list the helper hands it. The explicit count
        // below gives the first number without waiting for a change.
        s_2.z(this, requireComponents.store) { updateBottomBarCount(it) }
        requireComponents.sessionManager.m()
        val sl = requireComponents.store.g
        updateBottomBarCount(sl)
    }

    /**
     * Flips between normal and private mode, selects the tab remembered for the new mode, then
     * refreshes the home screen.
     */
    override fun onToggleClick() {
        val activity = activity as HomeActivity
        activity.browsingModeManager.browsingMode =
            BrowsingMode.fromBoolean(!activity.browsingModeManager.browsingMode.isPrivate)
        val isPrivate = activity.browsingModeManager.browsingMode.isPrivate
        val components = requireComponents
        // currentUrl is used as the private tab id and selectIdNormal2 as the normal one. With
        // neither set, no tab is selected.
        val s = if (isPrivate) components.currentUrl else components.selectIdNormal2
        if (s != null) {
            requireComponents.tabsUseCases.c().a(s)
            val session = requireComponents.sessionManager.b.h(s)
            // Navigates to the record submenu unless the selected session's value is "about:blank"
            // or empty. A session that is not found yields null, which matches neither, so it
            // navigates too.
            if (session?.s() != "about:blank" && session?.s() != "") {
                findNavController().navigate(R.id.action_global_record_subMenu)
            }
        }
        // Runs after the mode flip, so the pages and the counter see the new mode, and a private
        // mode without private tabs gets one opened here.
        refreshBrowsingMode()
        val resStr = if (isPrivate) {
            R.string.private_mode
        } else {
            R.string.normal_mode
        }
        ToastUtils.showToast(resStr)
        // Only entering private mode is logged.
        if (isPrivate) {
            AnalyticsUtils.onEventObject("use_private_mode")
        }
    }

    /**
     * Returns the permissions not yet granted, in input order, or an empty array when all are
     * granted.
     */
    private fun getMissingPermissions(permissions: Array<out String>): Array<String> =
        permissions.filter { ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED }.toTypedArray()

    /**
     * Starts the QR scan at once when camera and storage are granted. Otherwise the request with
     * code 277 leads to onRequestPermissionsResult, which starts the scan on a full grant.
     */
    fun checkScanPermissions() {
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val missing = getMissingPermissions(permissions)
        if (missing.isNotEmpty()) {
            requestPermissionsOrProceed(permissions, 277)
        } else {
            startQrScan()
        }
    }

    /**
     * Same flow as the scan check, using code 280 for the microphone.
     */
    fun checkVoicePermissions() {
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        val missing = getMissingPermissions(permissions)
        if (missing.isNotEmpty()) {
            requestPermissionsOrProceed(permissions, 280)
        } else {
            startVoiceSearch()
        }
    }

    fun getBrowsingState() = (activity as HomeActivity).browsingModeManager

    /**
     * Request code 278 brings the decoded text back to onActivityResult under the "codedContent"
     * extra.
     */
    fun startQrScan() {
        val intent = Intent(requireContext(), CaptureActivity::class.java)
        val config = ZxingConfig().apply {
            setFullScreenScan(false)
        }
        intent.putExtra("zxingConfig", config)
        startActivityForResult(intent, 278)
    }

    /**
     * Finishes the hosting activity, if one is attached.
     */
    override fun onCopyClick() {
        activity?.finish()
    }

    /**
     * The menu's favorite action is wired to the night mode toggle.
     */
    override fun onFavoriteClick() = toggleNightMode()

    override fun onPrimaryClick() {
    }

    /**
     * Always false.
     */
    fun shouldBlockMenuDismiss(): Boolean {
        return false
    }

    /**
     * A scan result needs request code 278 and RESULT_OK. Voice results are matched by result code
     * 546 alone, from any request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 278 && resultCode == Activity.RESULT_OK) {
            val query = data?.getStringExtra("codedContent")
            val act = requireActivity() as HomeActivity
            query?.let {
                act.loadSearchOrUrl(it, true, BrowserDirection.FromHome)
            }
        } else if (resultCode == 546) {
            (requireActivity() as HomeActivity).loadSearchOrUrl(data?.getStringExtra("search_result"), true, BrowserDirection.FromHome)
        }
    }

    /**
     * Cancels any dialog still held, so none stays on screen once the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        commonDialog?.cancel()
        bottomSheetDialog?.cancel()
        exitDialog?.cancel()
    }

    /**
     * Refreshes the page currently shown. The indexes match because tabFragments is the adapter's
     * list.
     */
    override fun onRefresh() {
        tabFragments[viewpager.currentItem].onRefresh()
    }

    /**
     * Any denied permission shows a hint toast; otherwise the feature starts. Other request codes
     * are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 277) {
            if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                ToastUtils.showToast(R.string.scan_permission_hint)
            } else {
                startQrScan()
            }
        } else if (requestCode == 280) {
            if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                ToastUtils.showToast(R.string.voice_permission_hint)
            } else {
                startVoiceSearch()
            }
        }
    }

    companion object {
        /**
         * Navigates from the given home fragment to settings through the global action.
         */
        fun openSettingsPage(fragment: HomeFragment) {
            fragment.nav(R.id.homeFragment, ActionOnlyNavDirections(R.id.action_global_settingsFragment))
        }
    }
}

/** The menu's night mode item, on home and in the browser: flips the stored flag and applies it. */
fun Fragment.toggleNightMode() {
    // Reads the flag from the attached activity's settings. A true flag switches to day mode;
    // anything else switches to night mode and logs the event.
    val current = activity
    if (current != null && current.settings().nightMode) {
        activity?.let { it.settings().nightMode = false }
        applyNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    } else {
        activity?.let { it.settings().nightMode = true }
        applyNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        AnalyticsUtils.onEventObject("use_night_mode")
    }
}

/**
 * Switches the AppCompat default night mode and pushes the matching mode to the engine and to each
 * tab's system engine session. Example: passing MODE_NIGHT_YES while the default is already YES
 * returns before the engine is touched.
 */
fun Fragment.applyNightMode(night: Int) {
    if (AppCompatDelegate.getDefaultNightMode() == night) return
    AppCompatDelegate.setDefaultNightMode(night)
    val components = requireComponents
    // The engine mode follows the stored flag, not the argument, so toggleNightMode writes the
    // flag before calling here.
    val mode = if (components.applicationContext.settings().nightMode) {
        a.a_2
    } else {
        a.b
    }
    components.engine.settings.v(mode)
    // Every tab in the store gets the new mode. Tabs whose engine session is not a
    // SystemEngineSession are skipped.
    for (tab in components.store.g.a_4) {
        val engineSession = tab.d.a_4
        (engineSession as? SystemEngineSession)?.w(mode, false)
    }
}
