/*
 * Builds the signed body for a paged news-feed request on one channel. generateRequest derives the
 * category ids and list scene from the channel, and takes the app id from SdkAppInstance and a
 * device from generateDevice(Utils.timestamp). Every field except keywords is passed to
 * generateSignature as a string. The returned sign is stored with the same values, so the body
 * differs from the signed input only by keywords.
 */
package com.oblevel.sdk.news.data.model.oblevel

import androidx.annotation.Keep
import com.oblevel.sdk.news.data.model.baidu.BAIDU_CUSTOM_CHANNELS
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils

@Keep
data class OblevelBaiduRequest(
    val sign: String,
    val appid: String,
    val catIds: List<String>,
    val catType: Int,
    val city: String?,
    val device: Device,
    val keywords: List<String>?,
    val listScene: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val adCount: Int,
) {
    /**
     * Lists all eleven fields in declaration order, and a null city or keywords prints as "null".
     */
    override fun toString(): String = buildString {
        append("OblevelBaiduRequest(")
        append("sign=")
        append(sign)
        append(", ")
        append("appid=")
        append(appid)
        append(", ")
        append("catIds=")
        append(catIds)
        append(", ")
        append("catType=")
        append(catType)
        append(", ")
        append("city=")
        append(city)
        append(", ")
        append("device=")
        append(device)
        append(", ")
        append("keywords=")
        append(keywords)
        append(", ")
        append("listScene=")
        append(listScene)
        append(", ")
        append("pageIndex=")
        append(pageIndex)
        append(", ")
        append("pageSize=")
        append(pageSize)
        append(", ")
        append("adCount=")
        append(adCount)
        append(")")
    }


    companion object {
        fun generateRequest(
            channel: String,
            catType: Int,
            city: String?,
            pageIndex: Int,
            pageSize: Int,
            adCount: Int,
            keywords: List<String>?,
        ): OblevelBaiduRequest {
            val appId = SdkAppInstance.appId
            val device = generateDevice(Utils.timestamp)
            // A channel found in BAIDU_CUSTOM_CHANNELS sends no category ids. Any other channel,
            // say "1001", becomes the only id, giving catIds ["1001"].
            val catIds = if (channel in BAIDU_CUSTOM_CHANNELS) emptyList() else listOf(channel)
            // Only channel "6666" selects scene 6; every other channel, custom or not, gets 0.
            val listScene = if (channel == "6666") 6 else 0
            // Arguments follow the alphabetical order of the field names, with keywords skipped.
            // catIds are joined with no separator, so ["1001"] contributes "1001" and an empty
            // list contributes an empty string, and city is passed even when null.
            val sign = generateSignature(
                adCount.toString(),
                appId,
                catIds.joinToString(""),
                catType.toString(),
                city,
                device.toSignatureString(),
                listScene.toString(),
                pageIndex.toString(),
                pageSize.toString()
            )
            return OblevelBaiduRequest(
                sign = sign,
                appid = appId,
                catIds = catIds,
                catType = catType,
                city = city,
                device = device,
                keywords = keywords,
                listScene = listScene,
                pageIndex = pageIndex,
                pageSize = pageSize,
                adCount = adCount
            )
        }
    }
}
