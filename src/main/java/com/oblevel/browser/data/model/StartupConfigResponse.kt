/*
 * Holds the startup configuration reply as Gson-mapped data classes: a status code and message,
 * launch images, an ad slot, search settings, hot words, string lists and a shortcut grid.
 * @SerializedName maps the lowercase JSON keys to camelCase properties. @Keep preserves class and
 * field names through shrinking, so reflection-based mapping still finds them.
 */
package com.oblevel.browser.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StartupConfigResponse(
    val code: Int = -1,
    val msg: String = "",
    @SerializedName("startup")
    val startupList: List<Startup>?,
    @SerializedName("startadver")
    val startAdver: StartAdver?,
    val searchUrl: String,
    val hotWordHome: Boolean,
    val hotWordList: List<String>?,
    val hotWordDefault: String?,
    val jsBlack: List<String>?,
    val classBlack: List<String>?,
    val schemaWhite: List<String>?,
    val privacyCode: Int = 0,
    val adverList: AdverList?,
    val shortcuts: Shortcuts?
) {

    /**
     * One launch image entry, with an optional schema and a window bounded by startTime and
     * endTime.
     */
    @Keep
    data class Startup(
        val imageUrl: String,
        val schema: String?,
        val startTime: Long,
        val endTime: Long,
        val showCount: Int = 0
    )

    @Keep
    data class StartAdver(
        val slot: String,
        val newShow: Int = 0
    )

    @Keep
    data class Shortcuts(
        val list: List<Shortcut>?,
        val rowEach: Int,
        val rowShow: Int
    )

    @Keep
    data class Shortcut(
        val title: String,
        val schema: String,
        val imageUrl: String?
    )

    /**
     * Either slot may be null when its JSON key is absent.
     */
    @Keep
    data class AdverList(
        @SerializedName("previewsearch")
        val previewSearch: Adver?,
        @SerializedName("searchresult")
        val searchResult: Adver?
    )

    @Keep
    data class Adver(
        val slot: String?
    )
}
