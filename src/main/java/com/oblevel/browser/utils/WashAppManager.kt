package com.oblevel.browser.utils

import android.content.Context
import android.os.Build
import com.oblevel.browser.ServerConfig
import com.oblevel.browser.utils.data.bean.WashAppBean
import com.oblevel.browser.utils.data.model.Data
import com.oblevel.browser.utils.data.model.DeviceInfo
import com.oblevel.browser.utils.data.model.FenvezoWashAppReportRequest
import com.oblevel.browser.utils.data.model.FenvezoWashAppRequest
import com.oblevel.browser.utils.data.model.FenvezoWashAppResponse
import com.oblevel.browser.utils.data.model.FenvezoWashAppSearchRequest
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * The wash server: finds the app to download for a package and reports installs and download
 * events. Blocking: callers run it off the main thread.
 */
class WashAppManager private constructor(private val appContext: Context) {

    /** The download events reported by URL, with the path each is posted to. */
    enum class Event(val apiPath: String) {
        EXPOSURE("exposure"),
        CLICK("click"),
        DOWNLOAD_COMPLETED("downloaded"),
        INSTALLED("installed")
    }

    /**
     * Sends the installed package name with the device info; a failed report is dropped.
     */
    fun reportWashAppInstall(packageName: String, context: Context) {
        val report = FenvezoWashAppReportRequest(deviceInfo(context), "install", ThirdPartyInstance.gson.toJson(Data(listOf(packageName))))
        post("/report", report)?.close()
    }

    /** Sends [event] for the download at [url]; a failed report is dropped. */
    fun reportWashAppByUrl(event: Event, url: String, context: Context) {
        post("/" + event.apiPath, FenvezoWashAppRequest(url, deviceInfo(context)))?.close()
    }

    /** The server's app for [packageName], or null when it has none or cannot be reached. */
    fun getSearchApk(packageName: String, context: Context): WashAppBean? {
        val response = post("/search", FenvezoWashAppSearchRequest(packageName, deviceInfo(context))) ?: return null
        val data = try {
            response.body()?.string()?.let { ThirdPartyInstance.gson.fromJson(it, FenvezoWashAppResponse::class.java) }?.data
        } catch (e: Exception) {
            null
        } finally {
            response.close()
        }
        return data?.run { WashAppBean(id, name, imgUrl, pName, downUrl, md5, type, fileSize, verCode, isSearch = true) }
    }

    private fun deviceInfo(context: Context): DeviceInfo {
        val metrics = context.resources.displayMetrics
        return DeviceInfo(
            Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, metrics.widthPixels, metrics.heightPixels,
            null, DeviceInfoUtils.getImei(context) ?: "", null, DeviceInfoUtils.getMac(context), DeviceInfoUtils.getAndroidId(context)
        )
    }

    // Null when the server cannot be reached or does not answer with a success code.
    private fun post(path: String, json: Any): Response? {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ThirdPartyInstance.gson.toJson(json))
        val request = Request.Builder().url(ServerConfig.url("wash") + path).post(body).build()
        val response = try {
            ThirdPartyInstance.twoSecondOkHttpClient.newCall(request).execute()
        } catch (e: Exception) {
            return null
        }
        if (!response.isSuccessful) {
            response.close()
            return null
        }
        return response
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
