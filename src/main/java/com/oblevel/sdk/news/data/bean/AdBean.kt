/*
 * Base model for a feed ad, adding a slot id and an AdSource to BaseBean; onDestroy and onResume
 * do nothing here and are open so subclasses can hook ad lifecycle.
 */
package com.oblevel.sdk.news.data.bean

open class AdBean(
    override val id: String,
    open val slotId: String,
    override val displayType: BaseBean.DisplayType,
    override val channelType: TabBean.ChannelType,
    override val newsTab: String,
    override val dislikeReasonList: List<String> = emptyList(),
    open val adSource: AdSource,
) : BaseBean(id, displayType, channelType, newsTab, dislikeReasonList) {

    fun onDislike(reason: String?) {
    }

    open fun onDestroy() {
    }

    open fun onResume() {
    }

    /**
     * value is the string sent as the source field in ad reports.
     */
    enum class AdSource(val value: String) {
        BYTEDANCE("toutiao"),
        FENVEZO("fenvezo"),
        SELF("self"),
        DETAIL("detail"),
        NEWS1("news1"),
        NEWS2("news2"),
        VIDEO1("video1"),
        VIDEO2("video2")
    }
}
