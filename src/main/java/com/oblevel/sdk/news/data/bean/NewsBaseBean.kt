/*
 * Base for news feed entries that holds the article or video fields the feed shows. It passes id,
 * layout, channel, tab, dislike reasons and the shown flag to BaseBean. Its interaction hooks are
 * empty, so subclasses override only the ones they handle. toSimpleNewsBean copies a subset of the
 * fields into a SimpleNewsBean.
 */
package com.oblevel.sdk.news.data.bean

import com.oblevel.sdk.news.ui.share.ShareType

open class NewsBaseBean(
    override val id: String,
    open val title: String,
    open val abstract: String?,
    open val source: String,
    open val newsSource: NewsBean.NewsSource,
    override val displayType: DisplayType,
    override val channelType: TabBean.ChannelType,
    override val newsTab: String,
    override val dislikeReasonList: List<String>,
    open val duration: Int = 0,
    open val playCount: Int = 0,
    open val detailUrl: String,
    open val images: List<String>,
    open val timestamp: Long,
    // 分享链接
    open val shareUrl: String,
    // app ID
    open val appId: String,
    open val isVideo: Boolean = false,
    open val isAd: Boolean = false,
    override var showed: Boolean = false,
    open val index: Int = 0
) : BaseBean(id, displayType, channelType, newsTab, dislikeReasonList, showed) {
    /**
     * Every hook below is an empty default, so calling one on a plain NewsBaseBean does nothing.
     */
    open fun onClick() {

    }

    open fun onShow() {

    }

    open fun onDislike(indexList: List<Int>) {

    }

    open fun onShare(shareType: ShareType) {

    }

    open fun onVideoStart(position: String) {

    }

    open fun onVideoEnd(position: String, percent: Long, duration: Long) {

    }

    open fun onRead(percent: Long) {

    }

    open fun onStay(fragmentLeaveTime: Long) {
    }

    /**
     * Arguments are positional, so their order must match SimpleNewsBean's constructor; timestamp,
     * duration, playCount, appId and the base fields are not copied.
     */
    fun toSimpleNewsBean() = SimpleNewsBean(
        id,
        title,
        abstract,
        source,
        detailUrl,
        shareUrl,
        images,
        isVideo,
        isAd
    )
}
