/*
 * Wraps one Baidu native content item as a feed bean, so it can travel through the same list code
 * as other news sources. The extension function reads the item's type string ("news", "ad" or
 * "video") and the target channel, picks an image list and a layout from them, and builds the
 * bean. The SDK object is kept in `original`, so later steps can still reach it.
 */
package com.oblevel.sdk.news.data.bean

import androidx.annotation.Keep
import com.baidu.mobads.nativecpu.IBasicCPUData

/**
 * `original` is the only field not forwarded to NewsBaseBean, so only code that knows this
 * subclass can reach the SDK object.
 */
@Keep
data class BaiduCpuBean(
    override val id: String,
    override val title: String,
    override val `abstract`: String?,
    override val source: String,
    override val newsSource: NewsBean.NewsSource,
    override val displayType: BaseBean.DisplayType,
    override val channelType: TabBean.ChannelType,
    override val newsTab: String,
    override val dislikeReasonList: List<String>,
    override val duration: Int = 0,
    override val playCount: Int = 0,
    override val detailUrl: String,
    override val images: List<String>,
    override val timestamp: Long,
    override val shareUrl: String,
    override val isVideo: Boolean = false,
    override val isAd: Boolean = false,
    override val appId: String,
    val original: IBasicCPUData,
) : NewsBaseBean(
    id,
    title,
    `abstract`,
    source,
    newsSource,
    displayType,
    channelType,
    newsTab,
    dislikeReasonList,
    duration,
    playCount,
    detailUrl,
    images,
    timestamp,
    shareUrl,
    appId,
    isVideo,
    isAd
)

fun IBasicCPUData.toBaiduCpuBean(
    channelType: TabBean.ChannelType,
    newsTab: String,
    appId: String
): BaiduCpuBean {
    /**
     * News and ads use the small images unless that list is null or empty, then fall back to the
     * full images. Video uses only its thumbnail, and any other type gets no images.
     */
    val images = when (type) {
        "news" -> {
            smallImageUrls?.takeIf { it.isNotEmpty() } ?: imageUrls
        }

        "ad" -> {
            smallImageUrls?.takeIf { it.isNotEmpty() } ?: imageUrls
        }

        "video" -> {
            listOf(thumbUrl)
        }

        else -> {
            emptyList()
        }
    }
    /**
     * News layout follows the image count. For example, 3 or more images give THREE, 1 or 2 give
     * SMALL, and 0 gives NO.
     */
    val displayType = when (type) {
        "news" -> {
            when {
                images.size >= 3 -> BaseBean.DisplayType.THREE
                images.isNotEmpty() -> BaseBean.DisplayType.SMALL
                else -> BaseBean.DisplayType.NO
            }
        }

        "ad" -> {
            // Ads use the news image rule only in the NEWS channel; in the video channels they
            // take that channel's video layout instead.
            when (channelType) {
                TabBean.ChannelType.NEWS -> {
                    when {
                        images.size >= 3 -> BaseBean.DisplayType.THREE
                        images.isNotEmpty() -> BaseBean.DisplayType.SMALL
                        else -> BaseBean.DisplayType.NO
                    }
                }

                TabBean.ChannelType.VIDEO -> {
                    BaseBean.DisplayType.VIDEO
                }

                TabBean.ChannelType.SMALL_VIDEO -> {
                    BaseBean.DisplayType.SMALL_VIDEO
                }

                else -> {
                    BaseBean.DisplayType.NO
                }
            }
        }

        "video" -> {
            when (channelType) {
                TabBean.ChannelType.NEWS -> BaseBean.DisplayType.BIG
                else -> BaseBean.DisplayType.VIDEO
            }
        }

        else -> {
            BaseBean.DisplayType.NO
        }
    }
    /**
     * id, detailUrl and shareUrl are left empty. timestamp is the time this bean was built, not
     * when the item was published.
     */
    return BaiduCpuBean(
        id = "",
        title = this.title,
        `abstract` = this.desc,
        source = if (this.type == "ad") this.brandName else this.author,
        newsSource = NewsBean.NewsSource.BAIDU_CPU,
        displayType = displayType,
        channelType = channelType,
        newsTab = newsTab,
        dislikeReasonList = emptyList(),
        duration = this.duration,
        playCount = this.playCounts,
        detailUrl = "",
        images = images,
        timestamp = System.currentTimeMillis(),
        shareUrl = "",
        isVideo = type == "video",
        isAd = type == "ad",
        appId = appId,
        original = this
    )
}
