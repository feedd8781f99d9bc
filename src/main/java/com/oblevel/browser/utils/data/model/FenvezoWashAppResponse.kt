/*
 * Models a reply with an error code, a message and nullable data holding one app's package,
 * download URL, MD5, size and version.
 */
package com.oblevel.browser.utils.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FenvezoWashAppResponse(
    val errCode: Int,
    val msg: String,
    val data: Data?
) {
    @Keep
    data class Data(
        val id: Long,
        val name: String,
        val imgUrl: String,
        val pName: String,
        val downUrl: String,
        val md5: String,
        val type: Int,
        val fileSize: Long,
        val verCode: Int,
        @SerializedName("dl_calback")
        val dlCallback: String
    )
}
