/*
 * Builds the signed request body that reports a news action. generateRequest reads the app id,
 * builds a device from the current timestamp, passes each field value to generateSignature in the
 * order the properties are declared, and returns the instance with that result in sign.
 */
package com.oblevel.sdk.news.data.model.oblevel

import androidx.annotation.Keep

import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils
import com.oblevel.sdk.news.utils.toStringX

@Keep
data class OblevelNewsActionRequest(
    val sign: String,
    val action: Action,
    val adCount: Int? = null,
    val appid: String,
    val count: Int? = null,
    val device: Device,
    val news: String?,
    val newsList: List<String>?,
    val newsTab: String?,
    val result: ReportResult?,
    val source: String?,
    val timeCost: Long?
) {

    companion object {
        /**
         * The signature arguments follow the property order, so a new property must be added in
         * both places at the same position.
         */
        fun generateRequest(
            action: Action,
            adCount: Int? = null,
            count: Int? = null,
            news: String?,
            newsList: List<String>?,
            newsTab: String?,
            result: ReportResult?,
            source: String?,
            timeCost: Long?
        ): OblevelNewsActionRequest {
            // The app id is read once, so the signed value and the returned value are the same.
            val appId = SdkAppInstance.appId
            // The same device object is both signed and returned, so both carry one timestamp.
            val device = generateSimpleDevice(Utils.timestamp)
            // The signature covers every field except the signature itself
            val signature = generateSignature(
                action.value,
                adCount.toStringX(),
                appId,
                count.toStringX(),
                device.toSignatureString(),
                news,
                newsList?.joinToString(""),
                newsTab,
                result?.value,
                source,
                timeCost?.toString()
            )

            return OblevelNewsActionRequest(
                sign = signature,
                action = action,
                adCount = adCount,
                appid = appId,
                count = count,
                device = device,
                news = news,
                newsList = newsList,
                newsTab = newsTab,
                result = result,
                source = source,
                timeCost = timeCost
            )
        }
    }


}
