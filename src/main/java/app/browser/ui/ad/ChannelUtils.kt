/*
 * Resolves the distribution channel name once and caches it in a process-wide field. It reads the
 * name from the bundled channel.txt asset and falls back to "UnknownChannel" on IOException. A
 * marker file under /system/etc replaces the name with "Tallalix".
 */
package app.browser.ui.ad

import android.content.Context
import java.io.File
import java.io.IOException

object ChannelUtils {

    private var channelName: String? = null

    @JvmStatic
    fun getChannel(context: Context): String {
        // A blank cached value counts as unresolved, so an empty channel.txt is read again on
        // every call.
        if(channelName.isNullOrBlank()) {
            // Presence of this file marks a Tallalix system build
            val feimi = try {
                val feimi = File("/system/etc/feimi.so")
                if(feimi.exists() && feimi.isFile) "Tallalix" else null
            } catch (e: Throwable) {
                null
            }

            // The asset is decoded as UTF-8 with no trimming, so a trailing newline stays part of
            // the name.
            val channel = try {
                context.assets.open("channel.txt").use {
                    val bytes = ByteArray(it.available())
                    it.read(bytes)
                    bytes.toString(Charsets.UTF_8)
                }
            }catch (e: IOException) {
                "UnknownChannel"
            }

            // On a Tallalix build every channel except "Test" becomes "Tallalix".
            channelName = if(feimi.isNullOrBlank() || channel == "Test") {
                channel
            } else {
                "Tallalix"
            }
        }

        return channelName!!
    }
}
