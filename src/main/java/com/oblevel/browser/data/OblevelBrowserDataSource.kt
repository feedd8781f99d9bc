/*
 * Wraps the browser backend's endpoints for hot words, startup config, update info, event reports
 * and feedback behind suspend methods that each return a Result2. Every method builds a request
 * body, awaits one call on a shared Retrofit service, and turns the HTTP response into Success or
 * Error. The service is created lazily on first use and then reused, and callers reach the class
 * through the getInstance singleton.
 */
package com.oblevel.browser.data

import app.browser.ui.ad.ChannelUtils
import app.browser.ui.ad.VendorBrands
import app.storage.Result2
import com.google.gson.JsonObject
import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.api.OblevelBrowserService
import com.oblevel.browser.data.model.BaseResponse
import com.oblevel.browser.data.model.Device
import com.oblevel.browser.data.model.HotWordListResponse
import com.oblevel.browser.data.model.StartupConfigResponse
import com.oblevel.browser.data.model.UpdateResponse
import com.oblevel.browser.data.model.OblevelBrowserRequest
import com.oblevel.browser.data.model.OblevelReportRequest
import com.oblevel.browser.utils.ThirdPartyInstance
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.UUIDUtils
import com.oblevel.browser.data.device.util.buildDevice
import retrofit2.Retrofit

/**
 * 浏览器数据源，负责接口调用
 */
class OblevelBrowserDataSource {



    /**
     * 获取热词列表
     */
    suspend fun getHotWordList(): Result2<HotWordListResponse> {
        // The request is generated fresh on each call, so any device or time fields it carries
        // reflect the moment of this call.
        val request = OblevelBrowserRequest.generateRequest()
        val response = oblevelTopicService.getHotWordList(request)
        return if (response.isSuccessful) {
            val body = response.body()
            // Success needs all three to hold: an HTTP 2xx status, a parsed non-null body and a
            // business code of 0. A 200 reply with code 1 still becomes Error.
            if (body != null && body.code == 0) {
                Result2.Success(body)
            } else {
                // If the body is null, which can happen when it cannot be parsed, the elvis
                // operator falls back to the literal message.
                Result2.Error(body?.msg ?: "")
            }
        } else {
            // For non-2xx statuses the error body is never read, so any server message is dropped.
            Result2.Error("")
        }
    }

    /**
     * 获取启动配置
     */
    suspend fun getStartupConfig(): Result2<StartupConfigResponse> {
        val request = OblevelBrowserRequest.generateRequest()
        val response = oblevelTopicService.getStartupConfig(request)
        return if (response.isSuccessful) {
            val body = response.body()
            if (body != null && body.code == 0) {
                Result2.Success(body)
            } else {
                // Unlike the hot-word and update calls, a failed startup-config call always
                // carries a non-empty fallback message.
                Result2.Error(body?.msg ?: "获取启动配置失败")
            }
        } else {
            Result2.Error("获取启动配置失败")
        }
    }

    /**
     * 获取更新信息
     */
    suspend fun getUpdateInfo(): Result2<UpdateResponse> {
        val request = OblevelBrowserRequest.generateRequest()
        val response = oblevelTopicService.getUpdateInfo(request)
        return if (response.isSuccessful) {
            val body = response.body()
            if (body != null && body.code == 0) {
                Result2.Success(body)
            } else {
                Result2.Error(body?.msg ?: "")
            }
        } else {
            Result2.Error("")
        }
    }

    /**
     * 上报数据
     */
    suspend fun report(data: List<JsonObject>): Result2<BaseResponse> {
        // This is Unix time in whole seconds, and the integer division truncates, e.g.
        // 1,700,000,000,999 ms becomes 1,700,000,000.
        val timeNow = System.currentTimeMillis() / 1000
        // The device description is chosen by channel: channels listed in vendorBrands use
        // buildDevice, and all others assemble the fields inline below.
        val device = if (VendorBrands.vendorBrands.contains(ChannelUtils.getChannel(AppInstance.appContext))) {
            buildDevice(timeNow)
        } else {
            // The first value of the pair fills deviceId and the second fills uuid.
            val uuidPair = UUIDUtils.getUUIDPair()
            Device(
                androidId = DeviceInfoUtils.getAndroidId(AppInstance.appContext),
                channel = ChannelUtils.getChannel(AppInstance.appContext),
                city = AppInstance.appChannel,
                deviceId = uuidPair.first,
                imei = DeviceInfoUtils.getImei(AppInstance.appContext),
                oaid = AppInstance.appUserId,
                ts = timeNow,
                uuid = uuidPair.second,
                versionCode = DeviceInfoUtils.getVersionCode(AppInstance.appContext),
                versionName = DeviceInfoUtils.getVersionName(AppInstance.appContext)
            )
        }
        val request = OblevelReportRequest(device, data)
        val response = oblevelTopicService.report(request)
        return if (response.isSuccessful) {
            val body = response.body()
            if (body != null && body.code == 0) {
                Result2.Success(body)
            } else {
                // Report failures never pass the server's msg on, even when the body is present.
                Result2.Error("")
            }
        } else {
            Result2.Error("")
        }
    }

    /**
     * 发送反馈
     */
    suspend fun sendFeedback(content: String): Result2<BaseResponse> {
        // The feedback text goes into the same request shape the other calls use, through the
        // generateRequest overload.
        val request = OblevelBrowserRequest.generateRequest(content)
        val response = oblevelTopicService.feedback(request)
        return if (response.isSuccessful) {
            val body = response.body()
            if (body != null && body.code == 0) {
                Result2.Success(body)
            } else {
                Result2.Error(body?.msg ?: "发送反馈失败")
            }
        } else {
            Result2.Error("")
        }
    }

    /**
     * SYNCHRONIZED lazy lets concurrent first callers build the Retrofit service exactly once.
     * Retrofit requires a base URL ending in "/", hence the appended slash.
     */
    private val oblevelTopicService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Retrofit.Builder()
            .baseUrl(com.oblevel.browser.ServerConfig.url("browserapi") + "/")
            .run {
                // Inside run, the receiver is the builder, so client and addConverterFactory set
                // the shared OkHttp client and Gson converter before build.
                client(ThirdPartyInstance.okHttpClient)
                addConverterFactory(ThirdPartyInstance.gsonConverterFactory)
                build()
            }
            .create(OblevelBrowserService::class.java)
    }

    /**
     * Double-checked locking keeps a single instance for the whole process.
     */
    companion object {

        /**
         * Volatile makes a newly assigned instance visible to other threads before they reach the
         * lock.
         */
        @Volatile
        private var instance: OblevelBrowserDataSource? = null

        fun getInstance(): OblevelBrowserDataSource {
            return instance ?: synchronized(this) {
                // The second check stops a thread that was waiting on the lock from creating a
                // second instance.
                instance ?: OblevelBrowserDataSource().also { instance = it }
            }
        }
    }
}
