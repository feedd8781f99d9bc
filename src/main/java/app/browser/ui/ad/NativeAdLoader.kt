/*
 * Suspends the caller until one native ad request for a slot ends, turning the SDK's listener
 * callbacks into a coroutine result. The request asks for a single ad 1280 by 720 pixels, as wide
 * as the screen in dp, with video sound off. A failure or an empty list resumes with null.
 * Otherwise every returned ad is rendered and the first one is returned.
 */
package app.browser.ui.ad

import android.content.Context
import app.log.SdkLogger
import com.fenvezo.polyunion.listener.NativeAdsListener
import com.fenvezo.polyunion.view.AdRequestConfig
import com.fenvezo.polyunion.view.NativeAd
import com.fenvezo.polyunion.view.NativeAdsResponse
import com.oblevel.browser.AppInstance
import com.oblevel.browser.utils.AnalyticsUtils
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object NativeAdLoader {

    @JvmStatic
    suspend fun loadAd(context: Context, slotId: String, bottomBgColor: String?) = suspendCoroutine<NativeAdsResponse?> { continuation ->

        SdkLogger.logError("getAd:$slotId")
        // A null bottomBgColor still logs an event, named "null_request" by Kotlin's string
        // template.
        AnalyticsUtils.instance.onEventObject("${bottomBgColor}_request")
        val adRequestConfig = AdRequestConfig.Builder()
            .requestCount(1)
            .slotId(slotId)
            .heightPX(720)
            .widthPX(1280)
            .heightDp(0)
            .widthDp(DeviceInfoUtils.getScreenWidthInDp(AppInstance.appContext))
            .isVideoVoiceOn(false)
            .build()

        val nativeAd = NativeAd(context, adRequestConfig)
        nativeAd.setListener(object : NativeAdsListener {
            override fun onAdFailed(s: String) {
                SdkLogger.logError("onAdFailed:$s")
                continuation.resume(null)
            }

            override fun onAdReady(nativeAdList: ArrayList<NativeAdsResponse>?) {
                SdkLogger.logError("onAdReady:${nativeAdList?.size}")
                if (nativeAdList.isNullOrEmpty()) {
                    continuation.resume(null)
                    return
                }

                // Each ad in the list is rendered, even though only the first is handed back.
                nativeAdList.map {
                    it.render()
                }

                continuation.resume(nativeAdList[0])
            }
        })
    }
}
