/*
 * Builds the signed token request from a reduced device snapshot plus a caller-given source, which
 * is also included in the signature.
 */
package com.oblevel.sdk.news.data.model.oblevel

import androidx.annotation.Keep
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils

@Keep
data class OblevelTokenRequest(
    val sign: String,
    val appid: String,
    val device: Device,
    val source: String,
) {

    companion object {
        fun generateRequest(source: String): OblevelTokenRequest {
            val appId = SdkAppInstance.getAppId()
            val device = generateSimpleDevice(Utils.getTimestamp())
            // The signed order is app id, device string, then source, and the same source is sent
            // in the body.
            val sign = generateSignature(appId, device.toSignatureString(), source) // generate sign
            return OblevelTokenRequest(
                sign = sign,
                appid = appId,
                device = device,
                source = source
            )
        }
    }
}
