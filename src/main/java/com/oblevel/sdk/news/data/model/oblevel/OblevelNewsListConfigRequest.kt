/*
 * Builds the signed news list config request body from the SDK app id and a full device snapshot
 * taken at the current timestamp.
 */
package com.oblevel.sdk.news.data.model.oblevel

import androidx.annotation.Keep
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils

@Keep
data class OblevelNewsListConfigRequest(
    val sign: String,
    val appid: String,
    val device: Device,
) {

    companion object {
        fun generateRequest(): OblevelNewsListConfigRequest {
            val appId = SdkAppInstance.getAppId()
            val device = generateDevice(Utils.getTimestamp())
            // The signature covers the app id followed by the device string, in that order, so
            // reordering the arguments changes the hash.
            val sign = generateSignature(appId, device.toSignatureString())
            return OblevelNewsListConfigRequest(
                sign = sign, appid = appId, device = device
            )
        }
    }
}
