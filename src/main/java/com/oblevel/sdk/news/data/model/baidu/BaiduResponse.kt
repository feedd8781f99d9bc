/*
 * Models a Baidu feed response and turns its ads and items into BaiduNewsBean entries for the news
 * list. Ad and Item both extend BaiduBaseBean, and each overrides toNewsBean, so the companion's
 * toNewsBean can take a list of either and drop any null results. An Item keeps its payload as raw
 * JSON text in data and only parses it into Item.Data during conversion. Ads choose their display
 * type from the channel, while items choose it from their type string.
 */
package com.oblevel.sdk.news.data.model.baidu

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.oblevel.sdk.news.data.bean.BaiduNewsBean
import com.oblevel.sdk.news.data.bean.BaseBean.DisplayType
import com.oblevel.sdk.news.data.bean.NewsBean.NewsSource
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.gson.SourceTypeAdapterFactory
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Keep
data class BaiduResponse(
        val baseResponse: BaseResponse,
        val ads: List<Ad>?,
        val items: List<Item>
) {

    /**
     * code defaults to 0 when Gson finds no value for it.
     */
    @Keep
    data class BaseResponse(
            val code: Int = 0,
            val msg: String)

    @Keep
    @Parcelize
    data class Ad(
            val searchKey: String,
            val imageSrc: String,
            val imageSrcList: List<String> = emptyList(),
            val title: String,
            val appname: String,
            val description: String,
            val winNoticeUrl: List<String>?,
            val clickUrl: String,
            val adId: String,
            val size: Size?,
            val adStyleType: Int?,
            val trackingPlain: TrackingPlain?
    ) : BaiduBaseBean(), Parcelable {

        @Keep
        @Parcelize
        data class TrackingPlain(
                val adClickTrackingUrl: List<String>?,
                val adExposureTrackingUrl: List<String>?
        ) : Parcelable

        @Keep
        @Parcelize
        data class Size(val width: Int, val height: Int) : Parcelable

        /**
         * Builds the bean from the ad's own fields, passing the ad itself as the last argument;
         * items pass false, true for the two booleans where ads pass type == "video", false.
         */
        override fun toNewsBean(
                channelType: TabBean.ChannelType,
                newsTab: String,
                appsid: String
        ): BaiduNewsBean {
            // For example, a NEWS channel ad with three image URLs gets THREE and keeps all three,
            // while one with two gets SMALL and only imageSrc.
            val displayType =
                    when (channelType) {
                        TabBean.ChannelType.NEWS -> if (imageSrcList.size >= 3) DisplayType.THREE else DisplayType.SMALL
                        TabBean.ChannelType.VIDEO -> DisplayType.VIDEO
                        TabBean.ChannelType.SMALL_VIDEO -> DisplayType.SMALL_VIDEO
                        else -> DisplayType.NO
                    }
            // ads carry no dislike reasons
            val dislikeReasons = emptyList<String>()
            // The id gets the prefix "baidu-", and clickUrl fills both slots where items pass
            // detailUrl and its stripped form; the two zeros sit where items pass duration and
            // playCounts.
            return BaiduNewsBean(
                    "baidu-$searchKey",
                    title,
                    description,
                    appname,
                    NewsSource.BAIDU,
                    displayType,
                    channelType,
                    newsTab,
                    dislikeReasons,
                    0,
                    0,
                    clickUrl,
                    if (imageSrcList.size >= 3) imageSrcList else listOf(imageSrc),
                    System.currentTimeMillis(),
                    clickUrl,
                    false,
                    true,
                    appsid,
                    this
            )
        }
    }

    @Keep
    @Parcelize
    data class Item(val type: String, val data: String) : BaiduBaseBean(), Parcelable {

        @Keep
        @Parcelize
        data class Data(
                val id: String,
                val title: String,
                val images: List<String>? = emptyList(),
                @JsonAdapter(SourceTypeAdapterFactory::class)
                val source: String?,
                val thumbUrl: String?,
                val updateTime: Date?,
                val detailUrl: String,
                val clickDc: String?,
                val createTime: Date?,
                val showDc: String?,
                val readDc: String?,
                val vbUrl: String?,
                val reportUrl: String?,
                val verticalImage: Image?,
                val playCounts: Int = 0,
                val videoFormat: String?,
                val dislikeReasons: List<DislikeReason>?,
                val brief: String?,
                val duration: Int
        ) : BaiduBaseBean(), Parcelable {

            @Keep
            @Parcelize
            data class Image(val url: String) : Parcelable
            @Keep
            @Parcelize
            data class DislikeReason(val id: String, val reason: String) : Parcelable

            /**
             * Data never converts by itself; it returns null, so the companion's mapNotNull would
             * drop it.
             */
            override fun toNewsBean(
                    channelType: TabBean.ChannelType,
                    newsTab: String,
                    appsid: String
            ): BaiduNewsBean? = null
        }

        override fun toNewsBean(
                channelType: TabBean.ChannelType,
                newsTab: String,
                appsid: String
        ): BaiduNewsBean? {
            // This local data shadows the string property. Gson returns null for empty input, and
            // run then yields null, so that item is skipped.
            val data = SdkAppInstance.gson.fromJson(data, Data::class.java)

            return data?.run {
                var images = images ?: emptyList()
                // For small videos, the image list becomes one resized vertical image. For
                // example, a 360 dp wide screen gives width 180 and height 320, so "w_..,h_.." in
                // the URL becomes "w_180,h_320", with "https:" put in front. With no vertical
                // image, the list is empty.
                if (type == "smallvideo") {
                    images =
                            this.verticalImage?.url?.let {
                                val width1 =
                                        DeviceInfoUtils.getScreenWidthInDp(
                                                SdkAppInstance.applicationContext
                                        ) / 2
                                // Dividing before multiplying truncates. A width of 185 also gives
                                // 185 / 9 = 20, so the height is 320, not 328.
                                val height1 = width1 / 9 * 16
                                listOf(
                                        "https:${it.replace(
                                        Regex("w_\\d+,h_\\d+"),
                                        "w_$width1,h_$height1"
                                )}"
                                )
                            }
                                    ?: emptyList()
                }
                // A video shows only its thumbnail, with the same "https:" prefix.
                if (type == "video") {
                    images = thumbUrl?.let { listOf("https:$it") } ?: emptyList()
                }
                // A "video" item in a NEWS channel shows as BIG and elsewhere as VIDEO. Any other
                // type still yields a bean, with display type NO.
                val displayType =
                        when (type) {
                            "news" -> if (images.size >= 3) DisplayType.THREE else DisplayType.SMALL
                            "video" -> {
                                if (channelType == TabBean.ChannelType.NEWS) DisplayType.BIG
                                else DisplayType.VIDEO
                            }
                            "smallvideo" -> DisplayType.SMALL_VIDEO
                            else -> DisplayType.NO
                        }

                // Only the reason text is kept; the ids are dropped.
                val dislikeReasons = dislikeReasons?.map { it.reason } ?: emptyList()

                // A missing source falls back to "百度". The second URL is detailUrl cut at the
                // first "?", or the whole URL if it has none.
                BaiduNewsBean(
                        "baidu-$id",
                        title,
                        brief,
                        source ?: "百度",
                        NewsSource.BAIDU,
                        displayType,
                        channelType,
                        newsTab,
                        dislikeReasons,
                        duration,
                        playCounts,
                        detailUrl,
                        images,
                        System.currentTimeMillis(),
                        detailUrl.split("?")[0],
                        type == "video",
                        false,
                        appsid,
                        data
                )
            }
        }
    }

    companion object {
        /**
         * A null list gives an empty result, and items whose conversion returns null are left out.
         */
        fun toNewsBean(
                items: List<BaiduBaseBean>?,
                channelType: TabBean.ChannelType,
                newsTab: String,
                appsid: String
        ) = items?.mapNotNull { it.toNewsBean(channelType, newsTab, appsid) } ?: emptyList()
    }
}
