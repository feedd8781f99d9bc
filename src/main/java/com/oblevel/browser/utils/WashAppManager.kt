package com.oblevel.browser.utils

import android.content.Context
import android.os.Build
import com.oblevel.browser.ServerConfig
import com.oblevel.browser.utils.data.model.Data
import com.oblevel.browser.utils.data.model.DeviceInfo
import com.oblevel.browser.utils.data.model.FenvezoWashAppReportRequest
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Reports app installs to the wash server. Blocking: callers run it off the main thread.
 */
class WashAppManager private constructor(private val appContext: Context) {

    /**
     * Sends the installed package name with the device info; a failed report is dropped.
     */
    fun reportWashAppInstall(packageName: String, context: Context) {
        val metrics = context.resources.displayMetrics
        val deviceInfo = DeviceInfo(
            Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, metrics.widthPixels, metrics.heightPixels,
            null, DeviceInfoUtils.getImei(context) ?: "", null, DeviceInfoUtils.getMac(context), DeviceInfoUtils.getAndroidId(context)
        )
        val report = FenvezoWashAppReportRequest(deviceInfo, "install", ThirdPartyInstance.gson.toJson(Data(listOf(packageName))))
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ThirdPartyInstance.gson.toJson(report))
        val request = Request.Builder().url(ServerConfig.url("wash") + "/report").post(body).build()
        try {
            ThirdPartyInstance.twoSecondOkHttpClient.newCall(request).execute().close()
        } catch (e: Exception) {
        }
    }

    companion object {
        @Volatile
        private var instance: WashAppManager? = null

        fun getInstance(context: Context): WashAppManager {
            return instance ?: synchronized(this) {
                instance ?: WashAppManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
