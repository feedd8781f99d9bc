/*
 * Fetches weather for a city name. It builds a parameter string through the given GzipUtil and
 * URL-encodes the whole string into one p query value. It then sends a synchronous GET through
 * ThirdPartyInstance.twoSecondOkHttpClient, gunzips the body and parses it with Gson into a
 * WeatherInfo. Encoding, network, non-success and parse failures all return null instead of
 * throwing.
 */
package com.oblevel.browser.data

import app.storage.GzipUtil
import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.model.WeatherInfo
import com.oblevel.browser.data.model.ZuimeiWeatherResponse
import com.oblevel.browser.utils.ThirdPartyInstance
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import okhttp3.Request
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal suspend fun zuimeiWeatherInfo(gzipUtil: GzipUtil, cityName: String): WeatherInfo? {
    val sBuilder = StringBuilder()

    gzipUtil.appendParam(sBuilder, "cityName", cityName)

    gzipUtil.appendParam(sBuilder, "ProcCode", "2058")
    gzipUtil.appendParam(sBuilder, "appId", "YOUR_APP_ID")
    // 国籍固定填 中国
    gzipUtil.appendParam(sBuilder, "country", "中国")
    gzipUtil.appendParam(
        sBuilder,
        "Uid",
        DeviceInfoUtils.getAndroidId(AppInstance.appContext)
    )

    // All parameters end up as one string, which becomes the single p value after encoding.
    val pSign = sBuilder.toString()

    val pSignEncodedStr = try {
        URLEncoder.encode(pSign, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        return null
    }

    val url = com.oblevel.browser.ServerConfig.url("zuimei") + "/extDataServer/2.0/?p=" + pSignEncodedStr

    val request =
        Request.Builder().url(url).get()
            .build()
    val call = ThirdPartyInstance.twoSecondOkHttpClient.newCall(request)
    // An IOException becomes a null response, which falls through to the else branch below.
    val response =try{ call.execute()}catch(e:IOException){null}

    return if (response != null && response.isSuccessful) {
        try {
            val body = response.body()?.bytes()?.let {
                gzipUtil.gunzip(it)?.let { bytes ->
                    String(bytes)
                }
            }
            val streetInfo = ThirdPartyInstance.gson.fromJson(
                body,
                ZuimeiWeatherResponse::class.java
            )
            // Only the first data entry is used, so an empty or missing list gives null.
            val streetInfoBean = streetInfo?.data?.getOrNull(0)
            streetInfoBean?.let { WeatherInfo(it.cityName, it.cityCode, it.actual.tmp,it.air.aqi,it.air.aqigrad,it.actual.wea) }
        } catch (_: Exception) {
            null
        }
    } else {
        // Releases the body of a non-success response.
        response?.body()?.close()
        null
    }
}
