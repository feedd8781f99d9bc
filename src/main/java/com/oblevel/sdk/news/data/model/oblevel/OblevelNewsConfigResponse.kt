/*
 * Models a remote news configuration payload that holds per-source keys and, for each tab type, a
 * channel config with tab lists and ad placement settings. Each Tab entry is turned into a TabBean
 * by mapping its source, type and style strings to a news source and a channel type, and entries
 * that don't map are dropped. toTabBeanList applies this conversion to a whole list. @Keep stops
 * code shrinking from removing or renaming these classes.
 */
package com.oblevel.sdk.news.data.model.oblevel

import androidx.annotation.Keep
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.bean.toNewsSource

@Keep
data class OblevelNewsConfigResponse(
    val code: Int = -1,
    val msg: String,
    val sourceKey: List<SourceKey>,
    val tabList: List<RemoteChannelConfig>,
) {

    @Keep
    data class RemoteChannelConfig(
        val tabType: String,
        val list: List<Tab>?,
        val adver: List<AdverConfig>?,
        val version: Int,
    )

    @Keep
    data class Tab(
        val catId: String,
        val source: String,
        val fixed: Boolean,
        val name: String,
        val type: String,
        val perCount: Int,
        val style: String,
    ) {

        /**
         * Returns null when the source has no NewsSource or when type and style match no channel
         * type. For example, type "video" with style "normal" yields VIDEO, while type "news"
         * yields NEWS whatever the style.
         */
        fun toTabBean(): TabBean? {
            val newsSource = source.toNewsSource() ?: return null
            val channelType = when (type) {
                "video" -> {
                    when (style) {
                        "normal" -> {
                            TabBean.ChannelType.VIDEO
                        }
                        "little-vertical" -> {
                            TabBean.ChannelType.SMALL_VIDEO
                        }
                        "little-immerse" -> {
                            TabBean.ChannelType.SMALL_VIDEO_IMMERSIVE
                        }
                        "little-gongge" -> {
                            TabBean.ChannelType.SMALL_VIDEO_GRID
                        }
                        else -> {
                            null
                        }
                    }
                }

                "news" -> TabBean.ChannelType.NEWS
                else -> null
            } ?: return null
            // Only one catId per source marks a local channel: "news_local" for BYTEDANCE and
            // "6666" for BAIDU. Tabs from any other source are never local.
            val isLocal = when (newsSource) {
                NewsBean.NewsSource.BYTEDANCE -> catId == "news_local"
                NewsBean.NewsSource.BAIDU -> catId == "6666"
                else -> false
            }
            // The fixed flag is carried into inactive, and catId becomes the channel id.
            return TabBean(
                title = name,
                channel = catId,
                inactive = fixed,
                channelType = channelType,
                perCount = perCount,
                newsSource = newsSource,
                isLocalChannel = isLocal,
            )
        }

    }

    @Keep
    data class AdverConfig(
        val list: List<AdConfig>,
        val source: String,
        val newsType: String? = "news"
    )

    @Keep
    data class AdConfig(
        val location: List<Int>?,
        val source: String,
        val extend: Extend?
    )

    @Keep
    data class Extend(
        val slot: String,
    )

    @Keep
    data class SourceKey(
        val source: String,
        val type: String,
        val redirect: Boolean?,
        val config: Config,
    ) {

        @Keep
        data class Config(
            val appid: String?,
            val secret: String?,
        )
    }

    companion object {

        /**
         * A null list gives null rather than an empty list. Tabs that fail conversion are skipped,
         * so three tabs with one unknown source give two beans.
         */
        fun toTabBeanList(list: List<Tab>?): List<TabBean>? {
            return list?.mapNotNull { it.toTabBean() }
        }
    }
}
