/*
 * Builds the settings screen by binding its rows and switches from the inflated layout, showing
 * the app version and sending each row click to a navigation action. Switch states are read from
 * the app settings and the config preferences when the view is created, and later changes go to
 * listener objects. The update row first checks for a usable network. If update info is already
 * cached, its download is running and UpdateStatus.installVisible is set, it shows a tip;
 * otherwise it asks the view model for update info again. Update results are observed through
 * UpdateInfoObserver for as long as the view lives.
 */
package com.oblevel.browser.settings

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import app.browser.state.NotificationToggleListener
import app.browser.state.PushSwitchListener
import app.browser.state.SettingsBackClickListener as SettingBackClickListener
import app.browser.state.SettingToggleListener
import app.browser.state.UpdateInfoObserver
import com.app.update.UpdateStatus
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.oblevel.browser.AppInstance
import com.oblevel.browser.R
import com.oblevel.browser.utils.ToastUtils
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.browser.ext.settings
import app.ext.nav
import r.a.e.a.d.c

/**
 * Fragment that displays the browser's settings.
 */
class SettingsFragment : Fragment(), c, View.OnClickListener {
    lateinit var toolbar: Toolbar
    lateinit var titleView: TextView

    // 缓存
    lateinit var clearLayout: ConstraintLayout

    // 隐私政策
    lateinit var privacyPolicyLayout: ConstraintLayout

    // 默认浏览器
    lateinit var defaultBrowserLayout: ConstraintLayout

    // 关于我们
    lateinit var aboutUsLayout: ConstraintLayout

    // 意见反馈
    lateinit var feedbackLayout: ConstraintLayout

    // 检查更新
    lateinit var updateLayout: ConstraintLayout
    lateinit var versionText: TextView

    lateinit var openLastPageSwitch: SwitchCompat
    // 发送通知
    lateinit var notificationSwitch: SwitchCompat
    // 接收推送
    lateinit var pushSwitch: SwitchCompat

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        val appSettings = requireContext().settings()
        toolbar = view.findViewById(R.id.toolbar)
        titleView = view.findViewById(R.id.toolbar_title)
        titleView.setText(R.string.settings_title)

        defaultBrowserLayout = view.findViewById(R.id.set_default_browser)
        // The default browser row is shown only above API 23 (M). On M and lower it is GONE, so it
        // takes no space and cannot be clicked.
        defaultBrowserLayout.visibility =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) View.VISIBLE else View.GONE
        aboutUsLayout = view.findViewById(R.id.set_about_us)
        clearLayout = view.findViewById(R.id.set_clear)
        privacyPolicyLayout = view.findViewById(R.id.set_privacy_policy)
        updateLayout = view.findViewById(R.id.set_update)
        feedbackLayout = view.findViewById(R.id.set_feedback)
        versionText = view.findViewById(R.id.version_info)

        // All clickable rows share this fragment as their listener, and onClick tells them apart
        // by view id. A new row needs both a registration here and a branch in onClick.
        privacyPolicyLayout.setOnClickListener(this)
        clearLayout.setOnClickListener(this)
        defaultBrowserLayout.setOnClickListener(this)
        aboutUsLayout.setOnClickListener(this)
        updateLayout.setOnClickListener(this)
        feedbackLayout.setOnClickListener(this)
        // the bookmarks and history screen has no other entry
        view.findViewById<View>(R.id.set_star_history).setOnClickListener(this)

        val layoutWhatsNew =
            view.findViewById<ConstraintLayout>(R.id.preference_whats_new)
        layoutWhatsNew.setOnClickListener(this)

        (activity as AppCompatActivity).apply {
            // The cast throws if the host activity is not an AppCompatActivity. The built-in title
            // is hidden because the toolbar_title TextView shows the title instead.
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        setHasOptionsMenu(true)

        toolbar.setNavigationOnClickListener(SettingBackClickListener(this))
        versionText.text = DeviceInfoUtils.getVersionName(requireContext())
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // results never reach views from an earlier onCreateView.
        AppInstance.appViewModel.updateResult.observe(viewLifecycleOwner, UpdateInfoObserver(this))
        openLastPageSwitch = view.findViewById(R.id.open_last_page_switch)
        notificationSwitch = view.findViewById(R.id.notificationSwitch)
        pushSwitch = view.findViewById(R.id.pushSwitch)

        // States are set before the listeners are attached below, so these initial assignments do
        // not trigger any listener.
        openLastPageSwitch.isChecked = appSettings.shouldFollowDeviceTheme
        notificationSwitch.isChecked = appSettings.shouldOpenNotification2
        // Push defaults to on when the "PUSH_SWITCH" key has never been written.
        pushSwitch.isChecked = AppInstance.configSharedPreferences
            .getBoolean("PUSH_SWITCH", true)

        openLastPageSwitch.setOnCheckedChangeListener(SettingToggleListener(appSettings))
        notificationSwitch.setOnCheckedChangeListener(
            NotificationToggleListener(this, appSettings)
        )
        // One shared listener instance is used, not a new one per view.
        pushSwitch.setOnCheckedChangeListener(PushSwitchListener.instance)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun o(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.set_about_us -> nav(
                R.id.settingsFragment,
                ActionOnlyNavDirections(R.id.action_global_aboutUsFragment)
            )
            R.id.set_clear -> nav(
                R.id.settingsFragment,
                ActionOnlyNavDirections(R.id.action_global_clearFragment)
            )
            R.id.set_privacy_policy -> nav(
                R.id.settingsFragment,
                ActionOnlyNavDirections(R.id.aciton_global_privacyDialog)
            )
            R.id.set_default_browser -> {
                nav(
                    R.id.settingsFragment,
                    ActionOnlyNavDirections(R.id.action_global_defaultBrowserFragment)
                )
            }
            R.id.set_star_history -> nav(
                R.id.settingsFragment,
                ActionOnlyNavDirections(R.id.action_global_starHistoryFragment)
            )
            R.id.set_feedback -> nav(
                R.id.settingsFragment,
                ActionOnlyNavDirections(R.id.action_global_feedbackFragment)
            )
            R.id.preference_whats_new -> nav(
                R.id.settingsFragment,
                ActionOnlyNavDirections(R.id.action_global_whatsNewFragment)
            )
            R.id.set_update -> {
                val context = requireContext()
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                // 大于 0 表示有可用网络
                var networkType = -1000
                // activeNetwork exists from API 23, so newer systems read the active network's
                // capabilities and older ones fall back to activeNetworkInfo. For example, on API
                // 23+ over Wi-Fi, hasTransport(TRANSPORT_WIFI) gives 100 and the check passes. A
                // network with none of the three listed transports gives -1000 and the toast is
                // shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (connectivityManager != null) {
                        val capabilities =
                            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                        if (capabilities != null) {
                            networkType = when {
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 100
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 200
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 300
                                else -> -1000
                            }
                        }
                    }
                } else if (connectivityManager != null) {
                    val networkInfo = connectivityManager.activeNetworkInfo
                    if (networkInfo != null) {
                        networkType = when (networkInfo.type) {
                            ConnectivityManager.TYPE_WIFI -> 100
                            ConnectivityManager.TYPE_MOBILE -> 300
                            else -> -1000
                        }
                    }
                }
                // Also reached when the ConnectivityManager is null or no network is active,
                // because networkType keeps -1000 in those cases.
                if (networkType <= 0) {
                    ToastUtils.showToast(R.string.common_error_network)
                    return
                }
                // This is null until update info has been loaded, and then the download check is
                // skipped and the request goes out directly.
                val dataInfo = AppInstance.appViewModel.updateBean.value
                if (dataInfo != null) {
                    // For example, md5 "ab12" and version "3.1" give "ab12_3.1.apk". Building with
                    // the same URL, directory and name lets the status query find an existing
                    // download of this update.
                    val fileName = dataInfo.fileMd5 + "_" + dataInfo.version + ".apk"
                    val fileUrl = dataInfo.fileUrl
                    val downloadDir =
                        requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    var task: DownloadTask.Builder? = null
                    // getExternalFilesDir can return null when external storage is unavailable.
                    // The builder then stays null and the running check is skipped.
                    if (downloadDir != null) {
                        task = DownloadTask.Builder(fileUrl, downloadDir)
                        task.setFilename(fileName)
                        task.setMinIntervalMillisCallbackProcess(500)
                        task.setPassIfAlreadyCompleted(true)
                        task.setAutoCallbackToUIThread(true)
                    }
                    // The request is suppressed only when all three conditions hold. An idle or
                    // finished download falls through to a fresh update request.
                    if (task != null && StatusUtil.getStatus(task.build()) == StatusUtil.Status.RUNNING && UpdateStatus.installVisible) {
                        // 正在下载
                        ToastUtils.showToast(R.string.update_downloading_tip)
                        return
                    }
                }
                // Reached when there is no cached info, no download directory, or no running
                // download with the install prompt visible.
                AppInstance.appViewModel.getUpdateInfo(2)
            }
            else -> {
            }
        }
    }
}
