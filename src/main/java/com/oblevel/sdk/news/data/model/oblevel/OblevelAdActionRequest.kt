/*
 * Builds the signed body for reporting an action on an ad slot. generateRequest takes the app id
 * from SdkAppInstance and a device from generateSimpleDevice(Utils.timestamp), and turns the
 * action, ad, app id, device, tab and result into strings for generateSignature. It then stores
 * the returned sign beside those same values. Adver contributes its own flattened string to that
 * input.
 */
package com.oblevel.sdk.news.data.model.oblevel

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils
import com.oblevel.sdk.news.utils.gson.EnumByValueAdapter
import com.oblevel.sdk.news.utils.gson.HasValue

@Keep
data class OblevelAdActionRequest(
    val sign: String,
    val action: Action,
    val adver: Adver,
    val appid: String,
    val device: Device,
    val lastNews: String? = null,
    val newsTab: String?,
    val result: ReportResult? = null
) {
    @Keep
    data class Adver(
        val count: Int = 1,
        val index: Int? = null,
        val slot: String,
        val source: String,
        val subSource: String? = null,
        val tag: String? = null,
        val type: Type,
    ) {
        /**
         * Concatenates the fields in declaration order with no separator, and a null becomes an
         * empty string. For example, count 1, index null, slot "s1", source "x", no subSource or
         * tag, and type FLOW give "1" + "" + "s1" + "x" + "" + "" + "flow" = "1s1xflow".
         */
        fun toSignatureString() = buildString {
            append(count.toString())
            append(index ?: "")
            append(slot)
            append(source)
            append(subSource ?: "")
            append(tag ?: "")
            append(type.value)
        }
    }

    /**
     * Each constant carries the string that toSignatureString appends, so NATIVE_AD contributes
     * "normal" rather than its name. JSON conversion goes through EnumByValueAdapter.
     */
    @JsonAdapter(EnumByValueAdapter::class)
    enum class Type(override val value: String) : HasValue<String> {
        FLOW("flow"),
        NATIVE_AD("normal"),
    }

    /**
     * Lists all eight fields in declaration order, and nested objects print through their own
     * toString.
     */
    override fun toString(): String = buildString {
        append("OblevelAdActionRequest(")
        append("sign=")
        append(sign)
        append(", ")
        append("action=")
        append(action)
        append(", ")
        append("adver=")
        append(adver)
        append(", ")
        append("appid=")
        append(appid)
        append(", ")
        append("device=")
        append(device)
        append(", ")
        append("lastNews=")
        append(lastNews)
        append(", ")
        append("newsTab=")
        append(newsTab)
        append(", ")
        append("result=")
        append(result)
        append(")")
    }


    companion object {
        fun generateRequest(
            action: Action,
            adver: Adver,
            newsTab: String? = null,
            result: ReportResult?,
        ): OblevelAdActionRequest {
            val appId = SdkAppInstance.appId
            val device = generateSimpleDevice(Utils.timestamp)
            // The six inputs follow the alphabetical order of the field names. newsTab and result
            // may arrive as null, and lastNews is left out, matching the constructor below that
            // keeps its null default.
            val sign = generateSignature(
                action.value,
                adver.toSignatureString(),
                appId,
                device.toSignatureString(),
                newsTab,
                result?.value
            )
            return OblevelAdActionRequest(
                sign = sign,
                action = action,
                adver = adver,
                appid = appId,
                device = device,
                newsTab = newsTab,
                result = result
            )
        }
    }
}
