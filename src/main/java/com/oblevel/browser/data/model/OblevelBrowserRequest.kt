/*
 * Builds a signed request from optional content plus a device description. generateRequest calls
 * Utils.getOaid, then builds the device from the current epoch second, and signs the joined
 * content and device signature string so the sign field covers both.
 */
package com.oblevel.browser.data.model

import androidx.annotation.Keep
import com.oblevel.browser.data.device.util.buildDevice
import com.oblevel.browser.utils.Utils
import java.security.MessageDigest

@Keep
data class OblevelBrowserRequest(
    val sign: String,
    val content: String?,
    val device: Device,
) {
    companion object {
        suspend fun generateRequest(content: String? = null): OblevelBrowserRequest {
            Utils.getOaid()
            // Whole seconds via integer division, e.g. 1700000000999 ms becomes 1700000000.
            val nowSecond = System.currentTimeMillis() / 1000L
            val device = buildDevice(nowSecond)

            // listOfNotNull drops a null content, so only the device string is signed then.
            val chars = listOfNotNull(
                content,
                device.toSignatureString()
            )
            // sign = md5(content + device signature + app key) as lowercase hex
            val sign = MessageDigest.getInstance("MD5")
                .digest((chars.joinToString(separator = "") + "YOUR_APP_SIGNATURE_KEY").toByteArray())
                .fold("") { str, it -> str + "%02x".format(it) }

            // The 16-byte MD5 digest yields a 32-character sign.
            return OblevelBrowserRequest(
                sign = sign,
                content = content,
                device = device,
            )
        }
    }
}
