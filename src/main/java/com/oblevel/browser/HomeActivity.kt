/*
 * Hosts the browser's navigation graph and routes external intents, notification clicks and search
 * requests to the browser fragment or to tabs. onCreate resolves the browsing mode from the intent
 * or saved settings and applies the theme before inflating the layout. On a fresh launch it
 * chooses a starting screen from the current session and a stored article id. It also observes
 * weather and update LiveData and keeps an ongoing custom notification whose buttons return
 * intents through onNewIntent with message types 10001 and 10002. openToBrowserAndLoad is the
 * shared entry point: it navigates first, then loads a URL or runs a search, and may record input
 * history.
 */
package com.oblevel.browser

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RemoteViews
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import app.browser.AgreementVersionListener
import app.ext.navigateWithAction
import com.oblevel.browser.ext.settings
import com.oblevel.browser.ext.components
import app.browser.GlobalBrowserAction
import app.browser.HomeUrlLoader
import app.browser.PermissionRequestListener
import app.browser.mode.BrowsingModeHolder
import app.browser.mode.DefaultBrowsingModeHolder
import app.data.dao.ReadHistoryDao
import app.intent.DeepLinkHandler
import app.intent.NavInterceptor
import app.intent.OpenToBrowserHandler
import app.browser.theme.ActivityThemeController
import app.browser.theme.ThemeController
import app.browser.ui.ad.ChannelUtils
import app.browser.ui.ad.PermissionUtils
import app.browser.ui.ad.VendorBrands
import app.browser.ui.ad.WebViewLinkSpan
import app.update.UpdateDialogListener
import app.update.UpdateNotifier
import com.oblevel.browser.browser.BrowserDirection
import com.oblevel.browser.browser.browsingmode.BrowsingMode
import com.oblevel.browser.data.database.OblevelBrowserDatabase
import com.oblevel.browser.data.model.WeatherInfo
import com.oblevel.browser.settings.BrowserWebViewActivity
import com.oblevel.browser.utils.AnalyticsUtils
import com.oblevel.browser.utils.Preference
import com.oblevel.browser.utils.ToastUtils
import com.oblevel.browser.view.CommonDialog
import com.oblevel.sdk.news.data.bean.SimpleNewsBean
import com.oblevel.update.OblevelBrowserService
import com.oblevel.update.view.UpdateDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import mozilla.components.browser.state.state.SessionState
import mozilla.components.concept.engine.EngineView
import mozilla.components.feature.contextmenu.ext.DefaultSelectionActionDelegate
import mozilla.components.feature.tabs.TabsUseCases
import mozilla.components.support.ktx.kotlin.StringKt
import mozilla.components.support.utils.SafeIntent
import q.a.l2.s

/**
 * The lateinit fields below are assigned only inside onCreate, so code that reads them must run
 * after that point.
 */
class HomeActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate right after browsingModeManager. The mode lambda passed to that holder
     * reads this field, so the holder must not invoke it before this assignment.
     */
    lateinit var themeManager: ThemeController

    /**
     * Built in onCreate from the resolved browsing mode. onNewIntent replaces its mode with the
     * one carried by each new intent.
     */
    lateinit var browsingModeManager: BrowsingModeHolder

    /**
     * Assigned as the last step of onCreate, and the notification update methods use it as their
     * default layout. The weather observer is registered earlier, but LiveData only dispatches to
     * it once the activity is started.
     */
    lateinit var mNotificationLayout: RemoteViews

    /**
     * Registered in onCreate for package-added broadcasts and unregistered in onDestroy.
     */
    private val packageAppReceiver = PackageAppBroadcastReceiver(this)

    /**
     * Holds the agreement dialog so that onResume does not open a second one while the first is
     * still showing.
     */
    private var agreementDialog: CommonDialog? = null

    /**
     * Opened lazily on first use. onCreate reads it from an IO coroutine to look up the saved
     * entry for webViewFragmentContentId.
     */
    val localNewsStorage: ReadHistoryDao by lazy {
        OblevelBrowserDatabase.getInstance(AppInstance.appContext).readHistoryFavoriteDao()
    }

    /**
     * Persisted through the Preference delegate with "" as the default. A non-blank value makes
     * onCreate reopen that stored entry in BrowserWebViewActivity.
     */
    var webViewFragmentContentId: String by Preference("webViewFragmentContentId", "")

    var skipSessionForSearch = false

    /**
     * The lazy cast requires R.id.container to hold a NavHostFragment, so the first access must
     * come after setContentView.
     */
    val navHost: NavHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
    }

    /**
     * Processors are tried in list order. The intent loops stop at the first one that returns
     * true.
     */
    private val externalSourceIntentProcessors: List<NavInterceptor> by lazy {
        listOf(
            DeepLinkHandler(this),
            OpenToBrowserHandler(this, ::getIntentSessionId)
        )
    }

    /**
     * Lazily obtained from ViewModelProvider, so the same instance is returned for the life of
     * this activity's ViewModelStore.
     */
    val viewModel: HomeViewModel by lazy {
        ViewModelProvider(this).get(HomeViewModel::class.java)
    }

    /**
     * An explicit "private_browsing_mode" extra wins. A null intent or an intent without that
     * extra falls back to the saved mode. For example, an extra of true gives
     * BrowsingMode.fromPrivate(true), while an intent with no extras gives
     * settings().loadBrowsingMode().
     */
    fun getBrowsingModeFromIntent(intent: Intent?): BrowsingMode {
        return (intent?.let {
            val safeIntent = SafeIntent(it)
            if (safeIntent.hasExtra("private_browsing_mode")) {
                val mode = safeIntent.getBooleanExtra("private_browsing_mode", false)
                BrowsingMode.fromPrivate(mode)
            } else {
                null
            }
        } ?: settings().loadBrowsingMode())
    }

    // 忽略 Lint 的 UnspecifiedRegisterReceiverFlag 检查
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsUtils.onEventObject("enter_home", null, true)
        AnalyticsUtils.onEventObject("tab_index_click", mapOf("type" to "auto"))
        // 注册广播
        val packageIntentFilter = IntentFilter().apply {
            // 添加要监听的广播动作
            addAction(Intent.ACTION_PACKAGE_ADDED)
            // Package-added broadcasts carry package: data URIs, so the filter needs this scheme
            // to match them at all.
            addDataScheme("package")
            // 设置优先级
            priority = Int.MAX_VALUE
        }
        // A failed registration is swallowed, so onCreate continues without the receiver.
        try {
            registerReceiver(packageAppReceiver, packageIntentFilter)
        } catch (e: Exception) {
            // 捕获可能出现的异常
        }

        // The resolved mode is saved to settings before the holder and the theme controller are
        // built from it.
        val browsingMode = getBrowsingModeFromIntent(intent)
        settings().browsingMode = browsingMode
        browsingModeManager = DefaultBrowsingModeHolder(browsingMode) { mode -> themeManager.setBrowsingMode(mode) }
        themeManager = ActivityThemeController(browsingModeManager.mode, this)
        // The theme and status bar are applied before setContentView, so the layout is inflated
        // with that theme.
        themeManager.applyActivityTheme(this)
        themeManager.updateStatusBar(this)
        setContentView(R.layout.activity_home)
        supportActionBar?.hide()
        // The block below runs only on a fresh start (no saved state) that was not relaunched from
        // recents, so recreation does not replay the launch intent.
        val intent = intent
        // If our activity is being recreated then we have state that we don't want to lose. If we don't have
        // state then we may want to handle an intent.
        if (savedInstanceState == null && intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == 0) {
            // Each processor receives the activity's launch intent. Only the first processor that
            // claims it acts on it.
            for (processor in externalSourceIntentProcessors) {
                if (processor.shouldOverrideNavigation(this.intent, navHost.navController, this.intent)) {
                    break
                }
            }

            val isPrivateModeSelected = browsingModeManager.mode.isPrivate

            val currentSession = components.sessionManager.h(components.currentTab)
            if (!isPrivateModeSelected) {
                if (settings().isDeviceTheme) {
                    val lastUrl = currentSession?.s()
                    // Case selection, where lastUrl counts as empty when it is "about:blank", ""
                    // or null. If lastUrl is non-empty and no content id is stored, the browser
                    // fragment opens. If lastUrl is empty and a content id is stored, the saved
                    // entry is reopened. If both are present, or both are absent, nothing opens.
                    val shouldOpenBrowserHomePage = ((lastUrl == "about:blank" || lastUrl == "" || lastUrl == null) && !webViewFragmentContentId.isBlank())
                    if (lastUrl != "about:blank" && lastUrl != "" && lastUrl != null && webViewFragmentContentId.isBlank()) {
                        openBrowserDestination(BrowserDirection.FromGlobal, null)
                    } else if (shouldOpenBrowserHomePage) {
                        // The database read runs on IO. If no row matches the id, dataInfo is null
                        // and nothing is launched.
                        lifecycleScope.launch(Dispatchers.IO) {
                            val dataInfo = localNewsStorage.getReadHistory(webViewFragmentContentId)
                            dataInfo?.let { BrowserWebViewActivity.launch(this@HomeActivity, SimpleNewsBean(it.id, it.title, it.abstractInfo, it.source, it.detailUrl, it.shareUrl, it.images, it.isVideo, it.isAd)) }
                        }
                    }
                }
            }

            // In private mode, the tab call below runs when the session list is empty or when no
            // session has x set.
            if (browsingModeManager.mode.isPrivate) {
                val manager = components.sessionManager
                val sessions = manager.t()
                if (sessions.isEmpty() || sessions.none { it.x }) {
                    TabsUseCases.a.b(components.tabsUseCases.a(), "", true, false, null, null, null, 60)
                }
            }
        }

        // 监听天气状态变化
        viewModel.weatherState.observe(this, Observer { state ->
            val weatherInfo = state.weatherInfo
            // The notification is refreshed only when weather data is present and
            // shouldOpenNotification2 is enabled in settings.
            if (weatherInfo != null && this.settings().shouldOpenNotification2) {
                updateWeatherNotification(weatherInfo)
            }
        })

        AppInstance.appViewModel.updateResult.observe(this, Observer { model ->
            model?.updateBean?.let { event ->
                if (!event.handled) {
                    // getContentIfNotHandled hands the bean to this observer once, so redelivery
                    // after a configuration change does not show the dialog again.
                    event.getContentIfNotHandled()?.let { bean ->
                        if (!(bean.tag == 1 && "none" == bean.type)) {
                            // A bean with tag 1 and type "none" shows no dialog. Any other tag-1
                            // bean shows the dialog only the first time, because
                            // viewModel.initialized then blocks it. On a repeat, return@Observer
                            // also skips the silent-download check below. Beans with other tags
                            // show the dialog every time.
                            if (bean.tag == 1 && viewModel.initialized) {
                                return@Observer
                            }
                            if (bean.tag == 1) viewModel.initialized = true
                            val updateNotifier = UpdateNotifier.getInstance(this)
                            UpdateDialog(
                                this,
                                com.oblevel.update.R.style.commonDialogStyle,
                                "V ${bean.version}",
                                bean.message,
                                UpdateDialogListener(updateNotifier, bean, this)
                            ).show()
                        }
                        if (bean.isSilent) {
                            // 静默下载更新
                            val serviceIntent = Intent(this, OblevelBrowserService::class.java)
                            serviceIntent.putExtra("updateBean", bean)
                            // The silent download starts with userAgree set to false, because no
                            // user choice has been made on this path.
                            serviceIntent.putExtra("userAgree", false)
                            startService(serviceIntent)
                        }
                    }
                }
            }
        })

        // Values from this channel are consumed inside lifecycleScope, so collection stops when
        // the activity is destroyed.
        val channel = s.u(components.store, this)
        lifecycleScope.launch {
            channel.consumeEach { state ->
                state.b?.let { sessionId ->
                    components.sessionManager.b.h(sessionId)?.let { session ->
                        if (session.x) {
                            // 匿名模式
                            components.currentUrl = sessionId
                        } else {
                            // 正常模式
                            components.currentTab = sessionId
                        }
                    }
                }
            }
        }
        // 通知栏布局
        mNotificationLayout = RemoteViews(packageName, R.layout.layout_notification)
    }

    /**
     * Passed to OpenToBrowserHandler as its session id lookup. It returns null for every intent.
     */
    private fun getIntentSessionId(intent: SafeIntent): String? {
        return null
    }

    /**
     * On API 26 and above, a channel must exist before posting. Creating a channel with an
     * existing id again only updates its name and description.
     */
    fun showNotification(notificationLayout: RemoteViews) {
        // 确保在 Android 8.0 及以上版本创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.notification_tips)
            val descriptionText = getString(R.string.notification_tips_desc)
            val channelId = ChannelUtils.getChannel(this)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, name, importance).apply {
                description = descriptionText
            }
            // 获取系统通知管理器
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // 创建通知渠道
            notificationManager.createNotificationChannel(channel)
        }
        // 构建通知
        val channelId = ChannelUtils.getChannel(this)
        // The notification is marked ongoing, so the user cannot swipe it away. On versions below
        // API 26, NotificationCompat ignores the channel id.
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_stat_browser)
            // 设置自定义布局
            .setCustomContentView(notificationLayout)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        // 发送通知
        val notificationManager = NotificationManagerCompat.from(AppInstance.appContext)
        // A fixed id is used, so each call replaces the earlier notification instead of adding a
        // new one.
        notificationManager.notify(888, notification.build())
    }

    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        // Only layout tags that name the EngineView class are built through components.engine.q
        // and given a selection action delegate. Every other tag uses the default inflation.
        if (name == EngineView::class.java.name) {
            val view = components.engine.q(context, attrs)

            view.setSelectionActionDelegate(
                DefaultSelectionActionDelegate(components.store, context) {
                    s.z0(this, it, null, 2)
                }
            )

            return view.c()
        }

        return super.onCreateView(parent, name, context, attrs)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(packageAppReceiver)
        // This clears every observer this activity registered on the app-wide updateResult
        // LiveData.
        AppInstance.appViewModel.updateResult.removeObservers(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent is ignored. Otherwise, intent processors run first, then the browsing mode
        // is updated, then notification extras are handled.
        intent ?: return

        // 处理外部意图
        for (processor in externalSourceIntentProcessors) {
            if (processor.shouldOverrideNavigation(intent, navHost.navController, intent)) {
                break
            }
        }
        browsingModeManager.mode = getBrowsingModeFromIntent(intent)
        // 获取通知数据
        val messageType = intent.getIntExtra("notification_message", 0)
        val code = intent.getStringExtra("notification_city")
        var hotWord = intent.getStringExtra("notification_hot_word")
        // 处理通知点击事件
        when (messageType) {
            // Weather notification click. With a city code, the today page for that city opens in
            // a new tab. Without one, location permissions are checked first, then cached weather
            // is used, and failing that, weather is refreshed.
            10001 -> {
                AnalyticsUtils.onEventObject("click_tool_notification")
                if (code == null) {
                    val requiredPermissions = mutableListOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                    val missingPermissions = requiredPermissions.filter { perm ->
                        ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    }
                    if (missingPermissions.isNotEmpty()) {
                        // For channels outside vendorBrands, an explanation dialog is shown first
                        // when PermissionUtils reports a critical gap. Channels listed in
                        // vendorBrands skip the dialog and go straight to the system request.
                        if (!VendorBrands.vendorBrands.contains(ChannelUtils.getChannel(AppInstance.appContext))) {
                            if (PermissionUtils.hasCriticalMissing(this, missingPermissions)) {
                                // 显示权限说明弹窗
                                val title = this.getString(R.string.permission_title)
                                CommonDialog(this, R.style.commonDialogStyle).run {
                                    applyTitle(title)
                                    val message = PermissionUtils.getMissingPermissionsMessage(
                                        this@HomeActivity,
                                        missingPermissions
                                    )
                                    setText(message)
                                    val negativeButton = this@HomeActivity.getString(R.string.permission_cancel)
                                    setNegativeButton(negativeButton)
                                    val positiveButton = this@HomeActivity.getString(R.string.permission_ok)
                                    setPositiveButton(positiveButton)
                                    // The listener receives the same request code 279 that
                                    // onRequestPermissionsResult handles.
                                    setListener(PermissionRequestListener(this@HomeActivity, missingPermissions, missingPermissions.toTypedArray(), 279))
                                    setCanceledOnTouchOutside(false)
                                    setCancelable(false)
                                    show()
                                    setTextGravity(Gravity.START)
                                }
                                return
                            }
                        }
                        // Runtime permission requests exist only from API 23. Below that, this
                        // path simply returns without opening anything.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(missingPermissions.toTypedArray(), 279)
                        }
                        return
                    }
                    // All location permissions are granted here. For example, cached weather with
                    // cityCode "101" opens the today page with cityId=101 in the current tab. With
                    // no cached weather, refreshWeather runs, and the weather observer updates the
                    // notification afterwards.
                    val weatherInfo = viewModel.weatherState.value?.weatherInfo
                    if (weatherInfo != null) {
                        openToBrowserAndLoad(
                            ServerConfig.url("zuimeih5") + "/page/zh/today.html?lan=zh-cn&partner=examplepartner&cityId=${weatherInfo.cityCode}",
                            false,
                            BrowserDirection.FromGlobal
                        )
                        return
                    }
                    viewModel.refreshWeather()
                    return
                }
                // The hotWord variable is reused to hold the built URL, and that page opens in a
                // new tab.
                hotWord = ServerConfig.url("zuimeih5") + "/page/zh/today.html?lan=zh-cn&partner=examplepartner&cityId=${code}"
                openToBrowserAndLoad(hotWord, true, BrowserDirection.FromGlobal)
            }

            // Hot-search notification click. The hot word from the extras is loaded or searched in
            // the current tab.
            10002 -> {
                AnalyticsUtils.onEventObject("click_tool_notification")
                // 处理点击热搜通知事件
                openToBrowserAndLoad(hotWord!!, false, BrowserDirection.FromGlobal)
            }
            else -> {
                // 处理其他情况
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The agreement check is skipped for channels listed in vendorBrands.
        if (!VendorBrands.vendorBrands.contains(ChannelUtils.getChannel(AppInstance.appContext))) {
            // 0 is the default when no version has been stored yet. The dialog appears only once
            // startupConfig has loaded and its privacyCode differs, and it repeats on resume while
            // none is showing until the stored value matches.
            val existsAgreementVersion = AppInstance.configSharedPreferences.getInt("agreement_version", 0)
            val startupConfig = AppInstance.appViewModel.startupConfig.value
            if (startupConfig != null) {
                val privacyCode = startupConfig.privacyCode
                // No dialog appears until startupConfig has a value. The isShowing check prevents
                // a second dialog from stacking on repeated resumes.
                if (existsAgreementVersion != privacyCode && agreementDialog?.isShowing != true) {
                    CommonDialog(this, R.style.commonDialogStyle).run {
                        // The dialog is stored before show(), so a resume while it is open sees
                        // isShowing as true.
                        agreementDialog = this
                        val title = this@HomeActivity.getString(R.string.information_update_title)
                        applyTitle(title)
                        val agreementText = this@HomeActivity.getString(R.string.information_update)
                        val spannableText = SpannableStringBuilder(agreementText)
                        val start: Int = agreementText.indexOf("[隐私政策]", 0, false)
                        // The marker "[隐私政策]" is six characters long, brackets included, so the
                        // span from start to start + 6 covers the whole marker.
                        spannableText.setSpan(WebViewLinkSpan(this@HomeActivity), start, start + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        setText(spannableText)
                        val negativeButton = this@HomeActivity.getString(R.string.information_cancel)
                        setNegativeButton(negativeButton)
                        val positiveButton = this@HomeActivity.getString(R.string.information_ok)
                        setPositiveButton(positiveButton)
                        // The listener receives the privacyCode that triggered this dialog.
                        setListener(AgreementVersionListener(this@HomeActivity, privacyCode))
                        setCanceledOnTouchOutside(false)
                        setCancelable(false)
                        show()
                        setTextGravity(Gravity.START)
                    }
                }
            }
        }
    }

    override fun onUserLeaveHint() {
        val navHostFragments = supportFragmentManager.primaryNavigationFragment
        // Default leave-hint handling is skipped when a child of the primary navigation fragment
        // is an r.a.e.a.d.c and its o() returns true.
        navHostFragments?.let { fragment ->
            fragment.childFragmentManager.fragments.forEach { child ->
                if (child is r.a.e.a.d.c && child.o()) {
                    return
                }
            }
        }
        super.onUserLeaveHint()
    }

    override fun onBackPressed() {
        val navHostFragments = supportFragmentManager.primaryNavigationFragment
        // The first child of type r.a.e.a.d.c whose onBackPressed returns true consumes the press.
        // If none does, the default back handling runs.
        navHostFragments?.let { fragment ->
            fragment.childFragmentManager.fragments.forEach { child ->
                if (child is r.a.e.a.d.c && child.onBackPressed()) {
                    return
                }
            }
        }
        super.onBackPressed()
    }

    override fun onPause() {
        // In private mode, FLAG_SECURE is set before pausing, so the window content is blocked
        // from screenshots and the recents thumbnail.
        if (settings().loadBrowsingMode().isPrivate) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        super.onPause()
    }

    // 重写权限请求结果回调
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 处理权限结果
        when (requestCode) {
            // Code 279 matches the location request in onNewIntent. Any denial shows a toast. If
            // every permission is granted, or if grantResults is empty, weather is refreshed.
            279 -> {
                if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                    // 权限被拒绝，提醒用户需要权限
                    ToastUtils.showToast(R.string.browser_permission_guide_retry)
                } else {
                    viewModel.refreshWeather()
                }
            }
            277 -> {
                // For code 277, a toast appears if any permission in the result was denied.
                if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                    ToastUtils.showToast(R.string.permission_message1)
                }
            }
        }
    }

    /**
     * Navigation happens at most once. If the browser fragment is already current, the method
     * returns. If it is in the back stack, popBackStack(…, false) returns to it and keeps it. Only
     * otherwise is GlobalBrowserAction navigated, and that is the only place sessionId is used.
     */
    fun openBrowserDestination(from: BrowserDirection, sessionId: String?) {
        if (navHost.navController.currentDestination?.id == R.id.browserFragment) {
            return
        } else if (navHost.navController.popBackStack(R.id.browserFragment, false)) {
            return
        }
        val directions = when (from) {
            BrowserDirection.FromHome,
            BrowserDirection.FromSearch,
            BrowserDirection.FromBDArs,
            BrowserDirection.FromGlobal -> {
                GlobalBrowserAction(sessionId, false)
            }
        }
        // A fragmentId of 0 becomes null before it is passed to navigateWithAction.
        val customAnimation = from.fragmentId.takeIf { it != 0 }
        navHost.navController.navigateWithAction(customAnimation, directions)
    }

    fun loadSearchOrUrl(searchTermOrURL: String?, newTab: Boolean, from: BrowserDirection, isShare: Boolean = false) {
        // A null input returns without navigating. isShare is passed on as forceSearch, so shared
        // text is always searched.
        openToBrowserAndLoad(searchTermOrURL ?: return, newTab, from, forceSearch = isShare)
    }

    fun openToBrowserAndLoad(
        searchTermOrURL: String,
        newTab: Boolean,
        from: BrowserDirection,
        sessionId: String? = null,
        engine: r.a.a.g.a? = null,
        forceSearch: Boolean = false,
        extraText: String? = null,
    ) {
        // The mode is read before navigation and again after it. The later value picks the loader
        // and search privacy, while the earlier value decides whether input history is stored.
        val currentBrowsingMode = browsingModeManager.mode
        openBrowserDestination(from, null)
        val browsingMode = browsingModeManager.mode
        val loader: r.a.c.j.b.i
        // For a new tab, Normal mode uses tabsUseCases.b() and Private mode uses tabsUseCases.a().
        // Otherwise the URL loads through HomeUrlLoader.
        if (newTab) {
            // 在新标签页中打开
            loader = when (browsingMode) {
                BrowsingMode.Normal -> { components.tabsUseCases.b() }
                BrowsingMode.Private -> { components.tabsUseCases.a() }
            }
        } else {
            // 加载URL到当前标签页
            loader = HomeUrlLoader(this, null)
        }
        // This lambda is the fallback for input that is not loaded as a URL. New-tab searches pass
        // browsingMode.isPrivate.
        val searchUseCase: (String) -> Unit = { searchTerms ->
            if (newTab) {
                // 在新标签页中搜索
                r.a.c.i.c.b.c(
                    components.searchUseCases.a(),
                    searchTerms,
                    SessionState.Source.USER_ENTERED,
                    true,
                    browsingMode.isPrivate,
                    null,
                    null,
                    32
                )
            } else {
                // 在当前标签页中搜索
                s.k0(
                    components.searchUseCases.defaultSearch.value,
                    searchTerms,
                    null,
                    null,
                    4,
                    null
                )
            }
        }
        // When forceSearch is false and StringKt.c accepts the text, it is passed through
        // StringKt.g and handed to the loader. Any other input is searched and logged as a
        // "hot_word" event.
        if (!forceSearch && StringKt.c(searchTermOrURL)) {
            s.l0(loader, StringKt.g(searchTermOrURL), null, null, 6, null)
        } else {
            searchUseCase(searchTermOrURL)
            AnalyticsUtils.onEventObject("hot_word", mapOf("word" to searchTermOrURL), false, false, false, false)
        }
        // History is written on IO, and only for FromSearch or FromBDArs outside private mode. The
        // second argument is true exactly when the search branch above was taken.
        if (from == BrowserDirection.FromSearch || from == BrowserDirection.FromBDArs) {
            if (!currentBrowsingMode.isPrivate) {
                lifecycleScope.launch(Dispatchers.IO) {
                    val storage = components.inputHistoryStorage
                    if (!forceSearch && StringKt.c(searchTermOrURL)) {
                        storage.insert(searchTermOrURL, false)
                    } else {
                        storage.insert(searchTermOrURL, true)
                    }
                }
            }
        }
    }

    /**
     * The click intent carries type 10002 and the hot word, which onNewIntent reads back when the
     * button is tapped.
     */
    fun updateHotWordNotification(
        hotWord: String,
        notificationLayout: RemoteViews = mNotificationLayout
    ) {
        // 更新热搜文本
        notificationLayout.setTextViewText(R.id.tv_hot_word_txt, hotWord)
        // 设置热搜按钮点击事件
        val hotSearchIntent = Intent(this, HomeActivity::class.java).apply {
            putExtra("notification_message", 10002)
            putExtra("notification_hot_word", hotWord)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Each button has its own request code (its message type): the intents differ only in
        // their extras, so a shared code would let FLAG_UPDATE_CURRENT give one button the other's.
        val pendingHotSearchIntent = PendingIntent.getActivity(
            this, 10002, hotSearchIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Setting the click and posting happen in the same call, so the visible notification
        // always carries the current hot word's intent.
        notificationLayout.setOnClickPendingIntent(R.id.ll_hot_data2, pendingHotSearchIntent)

        showNotification(notificationLayout)
    }

    /**
     * A null weatherInfo leaves the texts unchanged but still binds the click, with a null city.
     * That sends the click into the permission/refresh path in onNewIntent.
     */
    fun updateWeatherNotification(
        weatherInfo: WeatherInfo?,
        notificationLayout: RemoteViews = mNotificationLayout
    ) {
        weatherInfo?.let {
            // 更新天气相关的视图
            notificationLayout.setTextViewText(R.id.tv_city, weatherInfo.cityName)
            notificationLayout.setTextViewText(R.id.tv_temperature, weatherInfo.temperature)
            // The aqi value and grade share one line. For example, aqi 42 with grade "Good"
            // displays as "42 Good".
            notificationLayout.setTextViewText(R.id.tv_aqi, "${weatherInfo.aqi} ${weatherInfo.aqigrad}")
        }
        val weatherIntent = Intent(this, HomeActivity::class.java).apply {
            putExtra("notification_message", 10001)
            putExtra("notification_city", weatherInfo?.cityCode)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        val pendingWeatherIntent = PendingIntent.getActivity(
            this, 10001, weatherIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        notificationLayout.setOnClickPendingIntent(R.id.ll_weather, pendingWeatherIntent)
        // 刷新通知栏
        showNotification(notificationLayout)
    }

    fun refreshNotification(
        notificationLayout: RemoteViews = mNotificationLayout
    ) {
        // Reposts the layout unchanged, for example to restore the notification after it has been
        // cleared.
        showNotification(notificationLayout)
    }
}
