/*
 * Runs the home screen's news tab. It binds the search box, weather panel, refresh icon and
 * shortcut pager, and embeds a NewsFragment. onCreateView registers LiveData observers for hot
 * words, weather and shortcuts, then starts loading shortcuts on a background coroutine;
 * onViewCreated posts a NewsFragmentLoader so the news feed is attached after the view is queued
 * for layout. A weather tap either starts a location-permission flow or opens a weather page, and
 * the permission answers return through onRequestPermissionsResult under request code 279.
 * Lifecycle and visibility calls are forwarded to newsFragment, and onPause captures parentView as
 * the blank tab thumbnail behind a shared flag.
 */
package com.oblevel.browser.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager

import com.oblevel.browser.AppInstance
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.ServerConfig
import com.oblevel.browser.browser.BrowserDirection
import com.oblevel.browser.components.OblevelTabViewHolder
import com.oblevel.browser.utils.AnalyticsUtils
import com.oblevel.browser.utils.ToastUtils
import com.oblevel.browser.view.BottomNavigationBar
import com.oblevel.browser.view.CommonDialog
import com.oblevel.browser.view.ParentView
import com.oblevel.browser.view.SearchEditText
import com.oblevel.sdk.news.ui.NewsFragment

import app.browser.ui.ad.ChannelUtils
import app.home.HomeToSearchDirections
import app.browser.ui.ad.PermissionUtils
import app.browser.ui.ad.PixelCopyCallback
import app.browser.ui.ad.SharedFlag
import app.browser.ui.ad.VendorBrands
import app.home.HotWordObserver
import app.home.LocationSettingsCallback
import app.home.NewsFragmentLoader
import app.home.PermissionDialogCallback
import app.home.ShortcutsPagerObserver
import app.home.WeatherObserver
import app.data.model.ShortcutBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.oblevel.browser.ext.settings
import app.ext.nav

import q.a.l2.s_2

/**
 * The fragment is its own View.OnClickListener, so the weather panel and the refresh icon share
 * one onClick that branches on the view id.
 */
class NewsTabFragment : BaseTabFragment(), View.OnClickListener {


    /**
     * Created lazily on first access and scoped to this fragment through ViewModelProvider(this),
     * so it lives in the fragment's own view-model store.
     */
    val viewModel: NewsTabFragmentViewModel by lazy {
        ViewModelProvider(this).get(NewsTabFragmentViewModel::class.java)
    }

    /**
     * The lateinit views below are all assigned in onCreateView; reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var cityText: TextView
    lateinit var airText: TextView
    lateinit var tempText: TextView
    /**
     * Nullable, unlike the other views, so every use goes through ?. and becomes a no-op while it
     * is unset.
     */
    var parentView: ParentView? = null
    lateinit var mRefreshIcon: ImageView
    lateinit var mWeather: RelativeLayout
    lateinit var weatherImage: ImageView
    lateinit var mSearchEditText: SearchEditText
    lateinit var dotLayout: LinearLayout
    lateinit var container: FragmentContainerView
    lateinit var shortcutsPager : ViewPager
    lateinit var inflater : LayoutInflater
    var pageCount = 0
    var currentIndex = 0
    val views : MutableList<View> = mutableListOf()
    val items : MutableList<ShortcutBean> = mutableListOf()

    /**
     * Stays null until something outside this class's methods assigns it. Every forwarding call
     * uses ?., so refresh, pause, resume and visibility calls are skipped until then.
     */
    var newsFragment: NewsFragment? = null
    /**
     * Only this dialog is kept in a field, so onDestroy can cancel it; the location-settings
     * dialog is not stored.
     */
    var permissionDialog: CommonDialog? = null

   override  fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_news, container, false)
        val settings = requireContext().settings()
        // The guide tip is shown only while collectGuideTip2 equals 1.
        view.findViewById<View>(R.id.iv_dialog_tip_one).isVisible = settings.collectGuideTip2 == 1
        shortcutsPager = view.findViewById(R.id.shortcuts)
        dotLayout = view.findViewById(R.id.ll_dot)
        // The field is set with this., because the parameter of the same name shadows it.
        this.inflater = LayoutInflater.from(requireContext())

        parentView = view.findViewById(R.id.parentView)
        mWeather = view.findViewById(R.id.weather_bg)
        mWeather.setOnClickListener(this)
        weatherImage = view.findViewById(R.id.weather_imageview)
        tempText = view.findViewById(R.id.temp_text)
        cityText = view.findViewById(R.id.city_text)
        airText = view.findViewById(R.id.air_text)
        // The parameter named container shadows this field, so this. is required for the
        // assignment.
        this.container = view.findViewById(R.id.container)
        mSearchEditText = view.findViewById(R.id.search_edit_text)
        mSearchEditText.setSearchCanListener(searchListener)
        // Hard cast: the host must be HomeActivity, otherwise this line throws ClassCastException.
        val _activity = activity as HomeActivity
        val isPrivate = _activity.browsingModeManager.mode.isPrivate
        // The left icon reflects the private-browsing mode only as it is when the view is created.
        mSearchEditText.updateLeftIcon(isPrivate)

        mRefreshIcon = view.findViewById(R.id.refresh_icon)
        mRefreshIcon.setOnClickListener(this)

        // The callback gets a Boolean. True shows the refresh icon and marks news as active in the
        // parent HomeFragment's bottom bar; false hides the icon. The parent must be a
        // HomeFragment.
        parentView?.setScrollPositionCallback {
            mRefreshIcon.visibility = if (it) View.VISIBLE else View.GONE
            (parentFragment as HomeFragment).view?.findViewById<BottomNavigationBar>(
                R.id.bottomNavigationBar
            )?.setNewsActivated(it)
        }

        if (settings.shouldOpenNotification2) {
            _activity.updateWeatherNotification(null)
        }

       // The observers are bound to viewLifecycleOwner, so they stop receiving updates when the
       // view is destroyed, even if the fragment itself survives.
       AppInstance.appViewModel.getHotWordSetting().observe(viewLifecycleOwner,
           HotWordObserver(this, settings, _activity)
        )
        _activity.viewModel.weatherState.observe(viewLifecycleOwner,
            WeatherObserver(this, settings, _activity)
        )

       viewModel.shortcutsLiveData.observe(viewLifecycleOwner, ShortcutsPagerObserver(this))

       // The view model is copied into a local so the coroutine on Dispatchers.Default, inside
       // viewModelScope, captures only the view model. The call's return value is discarded; the
       // pager is filled by the ShortcutsPagerObserver registered above.
       val mViewModel = this.viewModel
       mViewModel.viewModelScope.launch(Dispatchers.Default){
        mViewModel.getShortcutsList()
       }

        return view
    }

    /**
     * 导航到搜索页面
     *
     */
    private fun navigateToSearch() {
        // Hard cast: the parent must be HomeFragment, because navigation runs from the home
        // destination.
        val parentFragment = parentFragment as HomeFragment
        // the search screen requires its session_id argument; from home there is no page to edit
        parentFragment.nav(R.id.homeFragment, HomeToSearchDirections(null, false, null, null))
    }

    /**
     * Every long click navigates to search, and the listener returns false, so the click is
     * reported as not consumed. When collectGuideTip2 is 1, the value 2 is written to
     * collectGuideTip first.
     */
    val itemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, position, id ->
        val collectGuideTip = requireContext().settings().collectGuideTip2
        if (collectGuideTip == 1){
            requireContext().settings().collectGuideTip = 2
        }
        navigateToSearch()
        false
    }

    /**
     * Sends the search box's current hint text to HomeFragment.searchHotWord, which makes the
     * shown hint act as the query.
     */
    private fun setSearchHint() {
        (this.parentFragment as HomeFragment).searchHotWord(
            mSearchEditText.hintText
        )
    }

    /**
     * Routes search-box callbacks to the parent HomeFragment. Left click logs an analytics event
     * and searches the hint, the search action checks voice permissions, and the clear action
     * checks scan permissions.
     */
    val searchListener = object : SearchEditText.SearchActionListener {
        override fun onLeftClick() {
            AnalyticsUtils.onEventObject("search_box_click")
            setSearchHint()
        }

        override fun onSearchClick() {
            val _parentFragment = parentFragment as HomeFragment
            _parentFragment.checkVoicePermissions()
        }

        override fun onClearClick() {
            val _parentFragment = parentFragment as HomeFragment
            _parentFragment.checkScanPermissions()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.weather_bg -> {
                val activity = activity as? HomeActivity ?: return
                val weatherState = activity.viewModel.weatherState
                val mWeatherInfo = weatherState.value?.weatherInfo
                // With no weather data yet, location services and permissions are checked before a
                // refresh is requested.
                if (mWeatherInfo == null) {
                    // If getSystemService returns null, the run block is skipped and the method
                    // still returns at the end of this branch.
                    ContextCompat.getSystemService(requireContext(), LocationManager::class.java)?.run {
                        if (LocationManagerCompat.isLocationEnabled(this)) {
                            val permission = arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                            // Keeps only the permissions not yet granted; for example, with coarse
                            // granted and fine denied, denies holds only ACCESS_FINE_LOCATION.
                            val denies = permission.filter {
                                ContextCompat.checkSelfPermission(
                                    requireActivity(), it
                                ) != PackageManager.PERMISSION_GRANTED
                            }
                            // With both permissions granted, the weather is refreshed directly,
                            // with no prompt.
                            if (denies.isEmpty()) {
                                (activity as? HomeActivity)?.let {
                                    it.viewModel.refreshWeather()
                                }
                            } else {
                                // The explanatory dialog is shown only when the current channel is
                                // not in VendorBrands.vendorBrands and PermissionUtils reports a
                                // critical permission missing; otherwise the system request runs
                                // directly.
                                if (denies.toTypedArray().isNotEmpty() && !VendorBrands.vendorBrands.contains(
                                        ChannelUtils.getChannel(AppInstance.appContext)) &&
                                    PermissionUtils.hasCriticalMissing(requireActivity(), denies)
                                    ) {
                                    // Not cancelable and not dismissed by outside touches, so the
                                    // user must pick a button. PermissionDialogCallback gets the
                                    // same code 279 that onRequestPermissionsResult checks.
                                    permissionDialog = CommonDialog(requireActivity(), R.style.dialog_style).also {
                                        it.applyTitle(getString(R.string.permission_title))
                                        val message = PermissionUtils.getMissingPermissionsMessage(requireActivity(), denies)
                                        it.setText(message)
                                        it.setNegativeButton(getString(R.string.permission_cancel))
                                        it.setPositiveButton(getString(R.string.permission_ok))
                                        it.setListener(PermissionDialogCallback(this@NewsTabFragment, denies, denies.toTypedArray(), 279))
                                        it.setCanceledOnTouchOutside(false)
                                        it.setCancelable(false)
                                        it.show()
                                        it.setTextGravity(Gravity.START)
                                    }
                                } else {
                                    // Code 279 is matched in onRequestPermissionsResult, which
                                    // refreshes the weather once every permission is granted.
                                    requestPermissions(
                                        denies.toTypedArray(), 279
                                    )
                                }
                            }
                        } else {
                            // Location services are off, so a dismissible dialog offers to open
                            // the location settings through LocationSettingsCallback.
                            CommonDialog(requireContext(), R.style.dialog_style).also {
                                it.applyTitle(getString(R.string.hint))
                                it.setText(getString(R.string.location_content))
                                it.setNegativeButton(getString(R.string.location_cancel))
                                it.setPositiveButton(getString(R.string.location_open))
                                it.setListener(LocationSettingsCallback(it))
                                it.setCanceledOnTouchOutside(true)
                                it.setCancelable(true)
                                it.show()
                                it.setTextGravity(Gravity.START)
                            }
                        }
                    }
                    // Returning here means the launch path below runs only when weather info
                    // already exists.
                    return
                }
                val mContext = requireContext()
                val packageManager = mContext.packageManager
                // Explicit package intent: resolveActivity checks that an installed app handles it
                // before startActivity, which would throw ActivityNotFoundException otherwise.
                val mIntent = Intent("com.icoolme.android.weather.action.launcher").apply {
                    setPackage("com.icoolme.android.weather")
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                if (packageManager.resolveActivity(mIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(mIntent)
                } else {
                    // Fallback: builds a weather page URL from the ServerConfig base and the
                    // current city code, and opens it in the browser from home.
                    val cityCode = activity.viewModel.weatherState.value?.weatherInfo?.cityCode
                    val suiMeiWeatherUrl = StringBuilder(ServerConfig.url("zuimeih5") + "/page/zh/today.html?")
                        .append("lan=zh-cn").append("&")
                        .append("partner=YOUR_PARTNER_ID").append("&")
                        .append("cityId=").append(cityCode)
                        .toString()
                    activity.loadSearchOrUrl(suiMeiWeatherUrl, true, BrowserDirection.FromHome)
                }
            }
            R.id.refresh_icon -> {
                // The refresh icon, visible only when the scroll callback reported true, reloads
                // the news feed.
                newsFragment?.refreshData()
            }
        }
    }

    override  fun onPause() {
        // getAndSet(true) returns the previous value, so a capture starts only when no other
        // holder of SharedFlag is running one. finishingCallback sets the flag back to false.
        if (!SharedFlag.flag.getAndSet(true)) {
            parentView?.let { view ->
                val finishingCallback =
                    { screenshot: Bitmap? ->
                        SharedFlag.flag.set(false)
                        screenshot?.let {
                            // A successful capture replaces the shared blank thumbnail used by
                            // OblevelTabViewHolder.
                            OblevelTabViewHolder.blankThumbnail = it
                        }
                    }

                // A zero-sized view cannot back a bitmap (createBitmap throws for zero width or
                // height), so null is reported instead.
                if (view.height != 0 && view.width != 0) {
                    // Below API 26 the view is drawn straight onto a canvas; the window-based
                    // PixelCopy.request used in the other branch needs API 26.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        val screenshot = Bitmap.createBitmap(
                            view.width, view.height,
                            Bitmap.Config.ARGB_4444
                        )
                        val c = Canvas(screenshot)
                        view.draw(c)
                        finishingCallback(screenshot)
                    } else {
                        val screenshot = Bitmap.createBitmap(
                            view.width, view.height,
                            Bitmap.Config.ARGB_4444
                        )
                        val rect = s_2.Z(view)
                        // The view's context is cast to Activity to get the window to copy from;
                        // any other context type throws here.
                        val window = (view.context as Activity).window
                        try {
                            // The copy is asynchronous and delivered on the view's handler through
                            // PixelCopyCallback. If the request is rejected with
                            // IllegalArgumentException, null is reported, which clears the flag.
                            PixelCopy.request(
                                window, rect, screenshot,
                                PixelCopyCallback(screenshot, finishingCallback),
                                view.handler
                            )
                        } catch (e: IllegalArgumentException) {
                            finishingCallback(null)
                        }

                    }
                } else {
                    finishingCallback(null)
                }
            }
        }

        super.onPause()
        // The child is paused after this fragment's own super.onPause.
        newsFragment?.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each request code leads to a toast if any permission was refused, and to the guarded
        // action otherwise.
        when (requestCode) {
            // Code 277 is not requested by this class's own methods; when its results arrive here
            // with all permissions granted, HomeFragment starts the QR scan.
            277 -> {
                if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                    ToastUtils.showToast(R.string.permission_denies_camera)
                } else {
                    (parentFragment as HomeFragment).startQrScan()
                }
            }
            279 -> {
                if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                    ToastUtils.showToast(R.string.permission_denies_of_location)
                } else (activity as? HomeActivity)?.run {
                    viewModel.refreshWeather()
                }
            }
        }
    }

    override  fun onResume() {
        super.onResume()
        newsFragment?.onResume()
        // refresh the weather while none is known yet
        (activity as? HomeActivity)?.let {
            // Weather is fetched on each resume until some weather info is known.
            if (it.viewModel.weatherState.value?.weatherInfo == null) {
                it.viewModel.refreshWeather()
            }
        }
    }

    override   fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting defers the NewsFragment setup until after the current message, when parentView
        // has been queued for layout; if parentView is null, nothing is posted.
        parentView?.post(NewsFragmentLoader(this))
    }


    override  fun setRefreshing(refreshing: Boolean) {
        // Returns early when the fragment is not attached to an activity.
        if (!isAdded) return
        val resource = if (refreshing) R.drawable.illustration_voice_search else R.drawable.illustration_search_engine
        mSearchEditText.leftIcon.setImageResource(resource)
    }

    override   fun onDestroy() {
        super.onDestroy()
        // Cancels the stored permission dialog so it does not stay on screen after the fragment is
        // destroyed.
        permissionDialog?.cancel()

    }

    override  fun onDestroyView() {
        super.onDestroyView()
    }

    override   fun loadData() {
        // initial and reset belong to ParentView, the run receiver. In the initial state the feed
        // is refreshed; otherwise the parent view is reset and the feed scrolled to the top.
        parentView?.run {
            if (initial) newsFragment?.refreshData()
            else {
                reset()
                newsFragment?.scrollToTop(false)
            }
        }
    }

    override fun onRefresh() {
        newsFragment?.refreshData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint is passed on to the embedded news fragment as well.
        newsFragment?.setUserVisibleHint(isVisibleToUser)
    }
}
