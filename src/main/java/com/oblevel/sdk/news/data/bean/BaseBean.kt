/*
 * Common base for every feed item: identity, layout, channel, tab and dislike reasons, plus a
 * mutable `showed` flag that the list can set later.
 */
package com.oblevel.sdk.news.data.bean

open class BaseBean(
    open val id: String,
    open val displayType: DisplayType,
    open val channelType: TabBean.ChannelType,
    open val newsTab: String,
    open val dislikeReasonList: List<String>,
    open var showed: Boolean = false
) {
    /**
     * Each layout has a fixed int code. The codes have gaps: 8 and 9 are not used, and CHOOSE_CITY
     * is 100.
     */
    enum class DisplayType(val value: Int) {
        CHOOSE_CITY(100),
        NO(0),
        BIG(1),
        SMALL(2),
        THREE(3),
        VIDEO(4),
        SMALL_VIDEO(5),
        SELF_RENDER_VIDEO_AD(6),
        VIDEO_SELF_RENDER_VIDEO_AD(7),
        EXPRESS_NATIVE_AD(10),
        CUSTOM(11)
    }
}
