/*
 * Describes one feed tab: its title, channel, layout type, page size and news source, parcelable
 * so it can pass between screens, with Extend adding an optional URL.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class TabBean(
    var position: Int = 0,
    val title: String,
    val channel: String,
    val inactive: Boolean = false,
    val channelType: ChannelType,
    val perCount: Int,
    val newsSource: NewsBean.NewsSource,
    val isLocalChannel: Boolean = false,
    /** A web tab's extra config: the page WebSubNewsFragment shows. */
    val extend: Extend? = null
) : Parcelable {
    @Keep
    @Parcelize
    data class Extend(val url: String?) : Parcelable

    enum class ChannelType(val value: String) {
        NEWS("news"),
        VIDEO("video"),
        SMALL_VIDEO("video-little-vertical"),
        SMALL_VIDEO_GRID("video-little-gongge"),
        SMALL_VIDEO_IMMERSIVE("video-little-immerse")
    }
}
