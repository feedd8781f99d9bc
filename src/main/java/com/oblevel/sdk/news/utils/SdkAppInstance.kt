package com.oblevel.sdk.news.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.oblevel.sdk.news.provider.AnalyticsProvider
import com.oblevel.sdk.news.provider.ClickActionProvider
import com.oblevel.sdk.news.provider.LocationProvider
import com.oblevel.sdk.news.provider.OaidProvider
import com.oblevel.sdk.news.ui.share.ShareConfig
import com.oblevel.sdk.news.utils.gson.EmptyObjectAsNullTypeAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The SDK's state, set by OblevelNewsSdk.init and its setters. Callers read some members as
 * properties and some through getX(); both forms are declared.
 */
object SdkAppInstance {
    @get:JvmName("applicationContextValue")
    lateinit var applicationContext: Context

    @get:JvmName("appViewModelValue")
    lateinit var appViewModel: SdkAppViewModel

    @get:JvmName("appIdValue")
    lateinit var appId: String

    @get:JvmName("apiKeyValue")
    lateinit var apiKey: String

    @get:JvmName("channelValue")
    var channel: String? = null

    var shareConfig: ShareConfig? = null
    var oaidProvider: OaidProvider? = null

    @get:JvmName("locationProviderValue")
    var locationProvider: LocationProvider? = null
    var analyticsProvider: AnalyticsProvider? = null
    var clickActionProvider: ClickActionProvider? = null

    var bytedanceDspPartner: String? = null
    var bytedanceDspSecureKey: String? = null
    var bytedanceDspAppId: String? = null
    var bytedanceAdOffset: Int = 0
    var isReview: Boolean = false

    @get:JvmName("oaidValue")
    var oaid: String? = null

    /** The client's address as the feed server saw it (OblevelIpInterceptor). */
    var ip: String? = null

    fun getApplicationContext(): Context = applicationContext
    fun getAppViewModel(): SdkAppViewModel = appViewModel
    fun getAppId(): String = appId
    fun getApiKey(): String = apiKey
    fun getChannel(): String? = channel
    fun getLocationProvider(): LocationProvider? = locationProvider
    fun getOaid(): String? = oaid

    val gson: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        GsonBuilder().registerTypeAdapterFactory(EmptyObjectAsNullTypeAdapterFactory()).create()
    }

    val gsonConverterFactory: Converter.Factory by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        GsonConverterFactory.create(gson)
    }

    val okHttpClient: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        OkHttpClient.Builder().addInterceptor(OblevelIpInterceptor())
            .connectTimeout(10L, TimeUnit.SECONDS).build()
    }

    val oneSecondOkHttpClient: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        okHttpClient.newBuilder().connectTimeout(1L, TimeUnit.SECONDS).build()
    }

    val threeSecondOkHttpClient: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        okHttpClient.newBuilder().connectTimeout(3L, TimeUnit.SECONDS).build()
    }

    val sharedPreferences: SharedPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        applicationContext.getSharedPreferences("oblevel_sdk", Context.MODE_PRIVATE)
    }
}
