/*
 * Describes a device and app install as one immutable record, and flattens it into a single
 * signature string through helpers from the util package.
 */
package com.oblevel.browser.data.model

import androidx.annotation.Keep
import com.oblevel.browser.util.numberSignature
import com.oblevel.browser.util.stringSignature

@Keep
data class Device(
    val androidId: String?,
    val brand: String? = null,
    val channel: String,
    val city: String?,
    val deviceId: String,
    val imei: String?,
    val model: String? = null,
    val network: Int? = null,
    val oaid: String?,
    val operator: Int? = null,
    val osVersion: String? = null,
    val platform: String = "android",
    val screenHeight: Int? = null,
    val screenWidth: Int? = null,
    val ts: Long,
    val userId: String? = null,
    val uuid: String? = null,
    val versionCode: Long,
    val versionName: String
) {
    /**
     * Concatenates every field in alphabetical name order, each passed through stringSignature or
     * numberSignature by its type, except ts, which is appended as plain decimal text; reordering
     * the terms or adding a field changes the resulting string.
     */
    fun toSignatureString(): String = stringSignature(androidId) + stringSignature(brand) + stringSignature(channel) +
        stringSignature(city) + stringSignature(deviceId) + stringSignature(imei) + stringSignature(
        model
    ) + numberSignature(network) + stringSignature(oaid) + numberSignature(operator) + stringSignature(osVersion) +
        stringSignature(platform) + numberSignature(screenHeight) + numberSignature(
        screenWidth
    ) + ts + stringSignature(userId) + stringSignature(uuid) + numberSignature(versionCode) +
        stringSignature(versionName)

}
