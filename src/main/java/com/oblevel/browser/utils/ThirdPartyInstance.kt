/*
 * Holds process-wide singletons for HTTP and JSON: two OkHttp clients that share one logging
 * interceptor, and a Gson instance that backs a Retrofit converter factory. Each one is built on
 * first access inside a synchronized lazy, so concurrent first callers receive the same instance.
 * applicationContext must be assigned before okHttpClient is first read, because that client
 * derives its cache directory from it. Reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package com.oblevel.browser.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.oblevel.sdk.news.utils.gson.EmptyObjectAsNullTypeAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.converter.gson.GsonConverterFactory

object ThirdPartyInstance {
    lateinit var applicationContext: Context

    /**
     * This client has no disk cache and only a 2-second connect timeout; its read and write
     * timeouts stay at OkHttp defaults.
     */
    private val twoSecondOkHttpClientLazy : Lazy<OkHttpClient> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        builder.addInterceptor(httpLoggingInterceptorLazy.value)
            .connectTimeout(
                2L,
                TimeUnit.SECONDS
            )
            .build()
    }

    val twoSecondOkHttpClient: OkHttpClient
        get() = twoSecondOkHttpClientLazy.value

    private val okHttpClientLazy : Lazy<OkHttpClient> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val okHttpCacheDir: String = applicationContext.cacheDir.path + File.separator + "okhttp_cache"
        val cache: File = File(okHttpCacheDir)
        val HTTP_TIMEOUT = 10L
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        // The cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
        builder.addInterceptor(httpLoggingInterceptorLazy.value)
            .connectTimeout(
                HTTP_TIMEOUT,
                TimeUnit.SECONDS
            ).cache(Cache(cache, 50 * 1024 * 1024L))
            .build()

    }

    val okHttpClient: OkHttpClient
        get() = okHttpClientLazy.value

    private val httpLoggingInterceptorLazy : Lazy<HttpLoggingInterceptor> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val logger = HttpLoggingInterceptor()
        // Level.NONE makes the shared interceptor log nothing in both clients.
        logger.setLevel(HttpLoggingInterceptor.Level.NONE)
        logger
    }

    private val gsonLazy : Lazy<Gson> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Dates are parsed and written with the yyyy-MM-dd HH:mm:ss pattern.
        GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
            .registerTypeAdapterFactory(EmptyObjectAsNullTypeAdapterFactory()).create()
    }

    val gson: Gson
        get() = gsonLazy.value

    private val gsonConverterFactoryLazy : Lazy<GsonConverterFactory> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // This wraps the shared gson, so Retrofit bodies get the same date format and adapter
        // factory.
        GsonConverterFactory.create(gson)
    }

    val gsonConverterFactory: GsonConverterFactory
        get() = gsonConverterFactoryLazy.value
}
