/*
 * Runs the splash screen. It stores the user's privacy agreement, asks for the phone-state
 * permission, and then shows a scheduled splash image, a splash ad, or goes straight on through
 * SplashLaunchTask. onCreate picks the first step from the "check_info_state" flag. The dialog
 * listeners call back into onNextStep or checkPermissions, and each permission path ends in
 * loadSplashContent, which observes the startup config to choose what to show. The dialogs, the
 * timer and the ad view are kept in fields so that onDestroy can release them.
 */
package com.oblevel.browser

import android.Manifest
import android.app.ActivityManager
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.fenvezo.polyunion.view.AdRequestConfig
import com.fenvezo.polyunion.view.AdView
import com.oblevel.browser.utils.AnalyticsUtils
import com.oblevel.browser.view.CommonDialog
import com.oblevel.sdk.news.OblevelNewsSdk

import java.util.concurrent.atomic.AtomicBoolean

import app.browser.AgreementConfirmListener
import app.browser.NextStepListener
import app.browser.SplashAdListener
import app.browser.SplashCountDownTimer
import app.browser.SplashLaunchTask
import app.browser.SplashViewModel
import app.dialog.DialogClickListener
import app.browser.ui.ad.ChannelUtils
import app.browser.ui.ad.PermissionUtils
import app.browser.ui.ad.SdkInitializer
import app.browser.ui.ad.VendorBrands
import app.browser.ui.ad.WebViewLinkSpan
import com.bumptech.glide.Glide

class Activity_Splash : AppCompatActivity() {

    lateinit var viewModel: SplashViewModel
    lateinit var imageView: ImageView
    lateinit var countDownView: TextView
    lateinit var container: RelativeLayout
    /**
     * Read in onResume: when true, coming back to the foreground posts SplashLaunchTask again.
     */
    @Volatile var shouldRecheck = false
    /**
     * True between onPause and the next onResume.
     */
    @Volatile var isPaused = false
    var adView: AdView? = null
    var countDownTimer: CountDownTimer? = null
    var infoDialog: CommonDialog? = null
    var hintDialog: CommonDialog? = null
    var permissionDialog: CommonDialog? = null
    val jumpHandled = AtomicBoolean(false)

    /**
     * runOnUiThread runs the task at once on the UI thread and posts it from any other thread, so
     * callbacks may call this from anywhere.
     */
    fun navigateToMain() {
        runOnUiThread(SplashLaunchTask(this))
    }

    /**
     * Builds a hint dialog that can only be left through its buttons and passes nextStep on to
     * NextStepListener. The six characters starting at the bracketed marker in the text are made
     * clickable with WebViewLinkSpan.
     */
    fun showPrivacyDialog(nextStep: Boolean) {
        val confirmDialog = CommonDialog(this,R.style.DialogTheme)
        confirmDialog.applyTitle(getString(R.string.hint_title))
        val privacyInfo = getString(R.string.hint_content)
        val ssb = SpannableStringBuilder(privacyInfo)
        val linkStart = privacyInfo.indexOf("[隐私政策]")
        val clickSpan = WebViewLinkSpan(this)
        ssb.setSpan(clickSpan, linkStart, linkStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        confirmDialog.setText(ssb)
        confirmDialog.setNegativeButton(getString(R.string.information_cancel_exit))
        confirmDialog.setPositiveButton(getString(R.string.information_ok))
        confirmDialog.setListener(NextStepListener(this, nextStep))
        confirmDialog.setCanceledOnTouchOutside(false)
        confirmDialog.setCancelable(false)
        confirmDialog.show()
        confirmDialog.setTextGravity(Gravity.START)
        // Kept so that onNextStep and onDestroy can cancel it.
        hintDialog = confirmDialog
    }

    /**
     * "Next" on the privacy hint: the user accepts after all, so the agreement is stored and the
     * start goes on as after the agreement dialog's accept.
     */
    fun onNextStep(isChina: Boolean) {
        hintDialog?.cancel()
        // With this flag set, later cold starts skip the agreement dialog in onCreate and go
        // straight to checkPermissions.
        AppInstance.configSharedPreferences.edit().putBoolean("check_info_state", true).apply()
        checkPermissions(isChina)
    }

    /**
     * Only READ_PHONE_STATE is checked. If it is already granted, content loads at once.
     * Otherwise, channels marked isChina go straight to the system request. Other channels first
     * see an explanatory dialog, and only once: "splash_permission_flag" is written whichever
     * button is pressed, so later starts load without asking.
     */
    fun checkPermissions(isChina: Boolean) {
        val requestPermissions = listOf(Manifest.permission.READ_PHONE_STATE)
        val permissionRequest = mutableListOf<String>()
        requestPermissions.forEach {
            if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) {
                permissionRequest.add(it)
            }
        }
        if (permissionRequest.isEmpty()) {
            loadSplashContent()
            return
        } else {
            if (isChina) {
                requestPermissions(permissionRequest)
            } else {
                if (AppInstance.configSharedPreferences.getBoolean("splash_permission_flag",false)) {
                    loadSplashContent()
                } else {
                    val permCheckDialog = CommonDialog(this, R.style.DialogTheme)
                    permCheckDialog.applyTitle(getString(R.string.permission_title))
                    permCheckDialog.setText(PermissionUtils.getMissingPermissionsMessage(this, permissionRequest))
                    permCheckDialog.setNegativeButton(getString(R.string.permission_cancel))
                    permCheckDialog.setPositiveButton(getString(R.string.permission_ok))
                    permCheckDialog.setListener(object : DialogClickListener {
                        override fun onClick(dialog: Dialog, isPositive: Boolean, name: String) {
                            dialog.cancel()
                            if (isPositive) {
                                // Passes the full list rather than permissionRequest;
                                // requestPermissions filters out granted entries again before
                                // asking.
                                requestPermissions(requestPermissions)
                            } else {
                                loadSplashContent()
                            }
                            AppInstance.configSharedPreferences.edit().putBoolean("splash_permission_flag", true).apply()
                        }
                    })
                    permCheckDialog.setCanceledOnTouchOutside(false)
                    permCheckDialog.setCancelable(false)
                    permCheckDialog.show()
                    permCheckDialog.setTextGravity(Gravity.START)
                    permissionDialog = permCheckDialog
                }
            }
        }
    }

    /**
     * Initialises the SDKs, then observes the app view model's startup config. The observer is
     * tied to this activity's lifecycle, so values arrive only while it is active. The observer is
     * registered before getUpdateInfo(1) is called.
     */
    fun loadSplashContent() {
        SdkInitializer.initSdks(this.application)
        AnalyticsUtils.onEventObject("oblevel_splash_permission_complete",null,true,false,false,false)
        // Request location for the news SDK
        OblevelNewsSdk.requestLocation()

        AppInstance.appViewModel.startupConfig.observe(this) {
            if (it != null) {
                // The agreement version is stored only while the key is absent or 0, so later
                // config values never overwrite it.
                if (AppInstance.configSharedPreferences.getInt("agreement_version",0) == 0) {
                    val privacyCode = it.privacyCode
                    AppInstance.configSharedPreferences.edit().putInt("agreement_version",privacyCode).apply()
                }
                val startupList = it.startupList
                val startAdverList = it.startAdver
                val timestamp = System.currentTimeMillis() / 1000
                // Only the first startup entry is considered.
                if (!startupList.isNullOrEmpty()) {
                    val startup = startupList[0]
                    val currentShowCount: Int
                    val showUrl = startup.imageUrl
                    val lastShowUrl = AppInstance.configSharedPreferences.getString("splash_image_url",null)
                    // A new image URL resets the count. For example, with showCount 3 and the same
                    // URL stored with count 2, the image is shown and 3 is stored; the next start
                    // fails 3 < 3 and falls through to the ad check.
                    currentShowCount = if (lastShowUrl != showUrl) {
                        0
                    } else {
                        AppInstance.configSharedPreferences.getInt("splash_image_count",0)
                    }
                    // The time window is inclusive at both ends and compared in seconds, matching
                    // timestamp above.
                    if (startup.startTime <= timestamp && startup.endTime >= timestamp && currentShowCount < startup.showCount) {
                        AppInstance.configSharedPreferences.edit()
                            .putString("splash_image_url",showUrl)
                            .putInt("splash_image_count",currentShowCount + 1)
                            .apply()
                        Glide.with(this)
                            .load(showUrl)
                            .into(imageView)
                        // A three-second countdown ticking each second. It is kept in a field so
                        // onDestroy can cancel it.
                        countDownTimer = SplashCountDownTimer(this, 3000L, 1000L)
                        countDownTimer?.start()
                        AnalyticsUtils.onEventObject("oblevel_splash_image",mapOf("action" to "show"))
                        // Returning here skips both the ad and navigateToMain.
                        return@observe
                    }
                }

                // An ad is requested only once "active_count" has reached newShow. For example,
                // with newShow 3 and active_count 2, no ad is shown and the flow ends in
                // navigateToMain.
                if (startAdverList != null && AppInstance.configSharedPreferences.getInt("active_count",0) >= startAdverList.newShow) {
                    val slotId = startAdverList.slot
                    Log.e("Splash","showSplashAd")
                    AnalyticsUtils.onEventObject("oblevel_splash_request")
                    // The request and both splash timeouts are 3500 ms, and the ad is sized
                    // 1080x1920 px inside container.
                    val adRequestParam = AdRequestConfig.Builder()
                        .AdSize(20151019)
                        .slotId(slotId)
                        .requestTimeOutMillis(3500L)
                        .gdtSplashTimeoutMillis(3500)
                        .toutiaoSplashTimeoutMillis(3500)
                        .widthPX(1080)
                        .heightPX(1920)
                        .splashContainer(container).build()
                    adView = AdView(this,adRequestParam)
                    // From here, SplashAdListener decides when to leave the splash. adView is kept
                    // for onDestroyAd.
                    adView!!.setListener(SplashAdListener(this))
                    return@observe
                }
            }
            // Reached when the config is null or when neither the image nor the ad qualifies.
            navigateToMain()
        }
        AppInstance.appViewModel.getUpdateInfo(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("Splash","onCreate")

        AnalyticsUtils.onEventObject("oblevel_enter_splash",null,true,false,!SdkInitializer.initialized,false)

        setContentView(R.layout.activity_splash)
        viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
        imageView = findViewById(R.id.image)
        countDownView = findViewById(R.id.count_down_text)
        // Tapping the countdown text leaves without waiting for the timer.
        countDownView.setOnClickListener {
            navigateToMain()
        }
        container = findViewById(R.id.container)

        // resolveActivity gives HomeActivity's component, or null if it cannot be resolved. If one
        // of up to 10 running tasks has it as base activity, the splash finishes and does nothing
        // more.
        val launchIntent = Intent(this, HomeActivity::class.java).resolveActivity(packageManager)
        if (launchIntent != null) {
            var taskExists = false
            val mActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager

            val tasks = mActivityManager.getRunningTasks(10)
            for (task in tasks) {
                if (task.baseActivity == launchIntent) {
                    taskExists = true
                    break
                }
            }
            if (taskExists) {
                finish()
                return
            }
        }

        // isChina is true when the channel from ChannelUtils is listed in
        // VendorBrands.vendorBrands. It decides whether checkPermissions shows its explanatory
        // dialog.
        val isChina = VendorBrands.vendorBrands.contains(ChannelUtils.getChannel(AppInstance.applicationContext))
        if (AppInstance.configSharedPreferences.getBoolean("check_info_state",false)) {
            AnalyticsUtils.onEventObject("oblevel_splash_permission",null,false,false,!SdkInitializer.initialized,false)
            checkPermissions(isChina)
        } else {
            AnalyticsUtils.onEventObject("oblevel_confirm_show",null,false,false,!SdkInitializer.initialized,false)
            // Agreement dialog. Its negative button uses information_cancel, whereas the hint
            // dialog uses information_cancel_exit. Both buttons go to AgreementConfirmListener.
            val confirmDialog = CommonDialog(this,R.style.DialogTheme)
            confirmDialog.applyTitle(getString(R.string.information_title))
            val startInfo = getString(R.string.information_content)
            val ssb = SpannableStringBuilder(startInfo)
            val linkStart = startInfo.indexOf("[隐私政策]")
            val clickSpan = WebViewLinkSpan(this)
            ssb.setSpan(clickSpan, linkStart, linkStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            confirmDialog.setText(ssb)
            confirmDialog.setNegativeButton(getString(R.string.information_cancel))
            confirmDialog.setPositiveButton(getString(R.string.information_ok))
            confirmDialog.setListener(AgreementConfirmListener(this, isChina))
            confirmDialog.setCanceledOnTouchOutside(false)
            confirmDialog.setCancelable(false)
            confirmDialog.show()
            confirmDialog.setTextGravity(Gravity.START)
            infoDialog = confirmDialog
        }
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        if (shouldRecheck) {
            Log.e("Splash", "onResume")
            runOnUiThread(SplashLaunchTask(this))
        }
    }

    fun requestPermissions(neededPermissions: List<String>) {
        // Requests only the entries still denied, with request code 100. If all are granted, it
        // loads directly, because no result callback would follow.
        val permissionsToRequest = neededPermissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }.toTypedArray()
        if (permissionsToRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsToRequest,100)
        } else {
            loadSplashContent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each release is null-safe, since any of these may never have been created on the path
        // taken.
        countDownTimer?.cancel()
        adView?.onDestroyAd()
        infoDialog?.cancel()
        permissionDialog?.cancel()
        hintDialog?.cancel()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Loads whatever the result or request code, so a denial does not stop start-up.
        loadSplashContent()
    }
}
