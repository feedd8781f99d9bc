/*
 * Static entry points configure a news SDK and the ad and short-drama libraries it uses. init
 * stores the application context, a new view model, credentials and channel in the shared
 * SdkAppInstance and marks location as INIT. The other setters and initializers read or write that
 * same object, so init has to run first. Setters return Companion so calls can be chained, while
 * the library initializers return nothing. initBytedanceDp and initBytedanceInternal share a
 * status value (null, 0, 1 or 2), so a call made while setup is pending or done returns early.
 */
package com.oblevel.sdk.news

import android.app.Application
import android.os.Looper
import androidx.annotation.Keep
import app.log.SdkLogger
import com.fenvezo.polyunion.view.AdView
import com.fenvezo.polyunion.view.InitSDKConfig
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.oblevel.sdk.news.provider.AnalyticsProvider
import com.oblevel.sdk.news.provider.ClickActionProvider
import com.oblevel.sdk.news.provider.LocationProvider
import com.oblevel.sdk.news.provider.LocationStatus
import com.oblevel.sdk.news.provider.OaidProvider
import com.oblevel.sdk.news.ui.city.LocationBean
import com.oblevel.sdk.news.ui.share.ShareConfig
import com.oblevel.sdk.news.utils.CityPreferencesUtil
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkAppViewModel
import com.oblevel.sdk.news.utils.SdkConfig

@Keep
class OblevelNewsSdk {
    @Keep
    companion object {
        @JvmStatic
        fun showDebugLog(showDebugLog: Boolean) {
            SdkLogger.enabled = showDebugLog
        }

        @JvmStatic
        @JvmOverloads
        fun init(
            application: Application, appId: String, apiKey: String, channel: String? = null
        ): Companion {
            SdkAppInstance.apply {
                this.applicationContext = application.applicationContext
                this.appViewModel = SdkAppViewModel(application)
                this.appId = appId
                this.apiKey = apiKey
                this.channel = channel
                // Location starts with no data and status INIT.
                this.appViewModel.locationInfo.postValue(
                    LocationBean(
                        null, LocationStatus.INIT
                    )
                )
            }
            // initCity runs last, once the context and view model are in place.
            CityPreferencesUtil.initCity()
            return this
        }

        @JvmStatic
        fun setShareAppId(qqAppId: String?, wxAppId: String?): Companion {
            // Replaces any earlier share config; either ID may be null.
            SdkAppInstance.shareConfig = ShareConfig(qqAppId, wxAppId)
            return this
        }

        @JvmStatic
        fun setOaidProvider(oaidProvider: OaidProvider): Companion {
            SdkAppInstance.oaidProvider = oaidProvider
            return this
        }

        @JvmStatic
        fun setLocationProvider(locationProvider: LocationProvider): Companion {
            SdkAppInstance.locationProvider = locationProvider
            return this
        }

        /**
         * 初始化穿山甲广告SDK
         *
         * @param appId 穿山甲appId
         * @param appName 穿山甲appName(没有可以传""空字符串)
         */
        @JvmStatic
        fun initBytedanceAd(
            appId: String, appName: String
        ) {
            // Uses the context saved by init; only appId and appName come from the caller, every
            // other option is fixed here.
            TTAdSdk.init(
                SdkAppInstance.applicationContext,
                TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(false)
                    .appName(appName)
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(true)
                    .debug(false)
                    .directDownloadNetworkType(4)
                    .supportMultiProcess(false)
                    .build()
            )
        }

        /**
         * 初始化穿山甲短剧Dsp Id
         *
         * @param appId 穿山甲App ID
         * @param secureKey Secure Key
         * @param partner Owner ID
         * @param appLogId Applog id
         */
        @JvmStatic
        fun initBytedanceDp(
            appId: String, secureKey: String, partner: String, appLogId: String,
        ) {
            // status 1: already initialized, 2: initialization in progress
            val dspInitStatus = SdkAppInstance.appViewModel.bytedanceDspInitStatus.value
            // Null means no attempt yet and 0 means a failed one; both fall through, so a failed
            // start can be retried by calling again.
            if (dspInitStatus != null && dspInitStatus == 1) {
                return
            }
            if (dspInitStatus != null && dspInitStatus == 2) {
                return
            }

            // On the main thread the status is assigned at once, so a call right after sees 2 and
            // returns; other threads use postValue instead, since direct assignment is kept to the
            // main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                SdkAppInstance.appViewModel.bytedanceDspInitStatus.value = 2
            } else {
                SdkAppInstance.appViewModel.bytedanceDspInitStatus.postValue(2)
            }

            // AppLog is started here and DPSdk is later built with needInitAppLog(false), so the
            // short-drama SDK uses this instance rather than starting its own.
            InitConfig(
                appId, appLogId
            ).apply {
                setUriConfig(0)
                setAbEnable(false)
                setAutoStart(true)
            }.let {
                AppLog.init(
                    SdkAppInstance.applicationContext, it
                )
            }

            // Credentials are saved only after AppLog.init has run, so initBytedanceInternal
            // finding all three set means AppLog was already started.
            SdkAppInstance.bytedanceDspPartner = partner
            SdkAppInstance.bytedanceDspSecureKey = secureKey
            SdkAppInstance.bytedanceDspAppId = appId

            // The init listener posts 1 on success and 0 on failure, ending the pending state 2.
            DPSdkConfig.Builder().debug(false).needInitAppLog(false).partner(partner)
                .secureKey(secureKey).appId(appId)
                .initListener(DPSdkConfig.InitListener { isSuccess ->
                    SdkAppInstance.appViewModel.bytedanceDspInitStatus.postValue(if (isSuccess) 1 else 0)
                })
                .build().let { DPSdk.init(SdkAppInstance.applicationContext, it) }
        }

        /**
         * 内部初始化抖音短剧SDK
         */
        internal fun initBytedanceInternal() {
            // Retries DPSdk setup from saved credentials without touching AppLog, with the same
            // early returns as initBytedanceDp. Example: after a failed attempt the status is 0
            // and all three credentials are saved, so the status goes to 2 and DPSdk.init runs
            // again.
            val status = SdkAppInstance.appViewModel.bytedanceDspInitStatus.value
            if (status != null && status == 1) {
                return
            }
            if (status != null && status == 2) {
                return
            }
            val partner = SdkAppInstance.bytedanceDspPartner
            val secureKey = SdkAppInstance.bytedanceDspSecureKey
            val appId = SdkAppInstance.bytedanceDspAppId
            // A missing credential means initBytedanceDp never reached its save step, so nothing
            // is started.
            if (partner == null || secureKey == null || appId == null) {
                return
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                SdkAppInstance.appViewModel.bytedanceDspInitStatus.value = 2
            } else {
                SdkAppInstance.appViewModel.bytedanceDspInitStatus.postValue(2)
            }

            DPSdkConfig.Builder().debug(false).needInitAppLog(false).partner(partner)
                .secureKey(secureKey).appId(appId)
                .initListener(DPSdkConfig.InitListener { isSuccess ->
                    SdkAppInstance.appViewModel.bytedanceDspInitStatus.postValue(if (isSuccess) 1 else 0)
                })
                .build().let { DPSdk.init(SdkAppInstance.applicationContext, it) }
        }

        @JvmStatic
        fun setBytedanceDpAdOffset(offset: Int) {
            SdkAppInstance.bytedanceAdOffset = offset
        }

        @JvmStatic
        fun setAnalyticsProvider(analyticsProvider: AnalyticsProvider): Companion {
            SdkAppInstance.analyticsProvider = analyticsProvider
            return this
        }

        @JvmStatic
        fun setClickActionProvider(clickActionProvider: ClickActionProvider): Companion {
            SdkAppInstance.clickActionProvider = clickActionProvider
            return this
        }

        @JvmStatic
        fun initFenvezo(
            appId: String, appName: String
        ) {
            // Builds the config from the given app ID and name plus fixed loading-page theme and
            // download-notification settings.
            InitSDKConfig.Builder().AppId(appId).TTAppName(appName).TTAdLoadingPageTheme(0)
                .ShowSGNotifyDownLoadStatus(true).apply {
                    val channel = SdkAppInstance.channel
                    // The channel from init is passed on only when it holds non-blank text; null
                    // or blank leaves the builder's default.
                    if (!channel.isNullOrBlank()) {
                        this.setChannel(SdkAppInstance.channel)
                    }
                }.build()
                .let { AdView.initSDK(SdkAppInstance.applicationContext, it) }
        }

        @JvmStatic
        fun requestLocation() {
            CityPreferencesUtil.requestLocation()
        }

        @JvmStatic
        fun requestSdkConfig() {
            SdkConfig.initSdkConfig()
        }

        @JvmStatic
        fun setIsReview(isReview: Boolean) {
            SdkAppInstance.isReview = isReview
        }
    }
}
