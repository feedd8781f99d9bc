/*
 * Holds one Bytedance feed item as a Parcelable data class, with nested cover image and filter
 * word types, and turns it into a BytedanceNewsBean for display. toNewsBean maps cover_mode to a
 * display type, collects image URLs and filter reason names, and writes the given category onto
 * this item before passing the item itself into the bean.
 */
package com.oblevel.sdk.news.data.model.bytedance

import android.os.Parcelable

import androidx.annotation.Keep

import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.BytedanceNewsBean
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean

import kotlinx.android.parcel.Parcelize

/**
 * category is the only mutable field of the item, and toNewsBean overwrites it.
 */
@Keep
@Parcelize
data class BytedanceItem(

        val group_id: Long,
        val item_id: Long?,
        val video_id: String?,
        val tag: String,
        val title: String,
        val source: String,
        val article_url: String,
        val publish_time: Long,
        val behot_time: Long,
        val abstract: String,
        val share_url: String,
        val has_video: Boolean = false,
        val video_watch_count: Int = 0,
        val video_duration: Int = 0,

        val tip: Long,
        val label: String?,

        val digg_count: Long,
        val bury_count: Long,
        val comment_count: Long,

        val cover_mode: Int,
        val cover_image_list: List<CoverImage>?,

        val filter_words: List<FilterWord>?,

        val ad_id: Long?,

        val show_url: List<String>?,
        val click_url: List<String>?,
        val download_url: String?,

        val is_stick: Boolean,

        var category: String?

) : Parcelable {

    /**
     * toNewsBean reads only url from each cover image.
     */
    @Keep
    @Parcelize
    data class CoverImage(

            val url: String,
            val uri: String,
            val width: Long,
            val height: Long,
            val url_list: List<Url>

    ) : Parcelable {

        @Keep
        @Parcelize
        data class Url(

                val url: String

        ) : Parcelable

    }

    /**
     * toNewsBean passes on only the name of each word as a reason; state is mutable and starts
     * false.
     */
    @Keep
    @Parcelize
    data class FilterWord(

            /**
             * 理由名称
             */
            val name: String,

            /**
             * 理由的唯一标识
             */
            val id: String,

            /**
             * 是否已经选中.
             */
            var state: Boolean = false

    ) : Parcelable

    /**
     * Changes this item by setting category first, so the item passed as the bean's last argument
     * carries the new category. The bean id is prefixed, e.g. group_id 42 gives "bytedance-42",
     * and its timestamp is the current clock.
     */
    fun toNewsBean(category: String, channelType: TabBean.ChannelType,
                   newsTab: String, partner: String): BytedanceNewsBean {
        // Any unlisted cover mode, e.g. 5 or -1, falls back to NO, the same as 0.
        val displayType = when (cover_mode) {
            0 -> BaseBean.DisplayType.NO
            1 -> BaseBean.DisplayType.BIG
            2 -> BaseBean.DisplayType.THREE
            3 -> BaseBean.DisplayType.SMALL
            else -> BaseBean.DisplayType.NO
        }
        // A null list yields an empty list rather than null; the same holds for reasons below.
        val images = cover_image_list?.map { it.url } ?: listOf()
        this.category = category
        val reasons = filter_words?.map { it.name } ?: listOf()
        // The item is flagged as an ad only when label is exactly "广告"; a null label gives false.
        return BytedanceNewsBean("bytedance-${group_id}",
                title, abstract, source, NewsBean.NewsSource.BYTEDANCE,
                displayType, newsTab, channelType, reasons, video_duration,
                video_watch_count, article_url, images, System.currentTimeMillis(), share_url, partner, has_video,
                label == "广告", this)
    }
}
