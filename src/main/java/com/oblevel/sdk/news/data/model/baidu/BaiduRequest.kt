package com.oblevel.sdk.news.data.model.baidu

/**
 * 百度新闻自定义渠道
 */
const val BAIDU_CUSTOM_CHANNEL_UNIVERSAL = "0000" // 通用渠道
const val BAIDU_CUSTOM_CHANNEL_SMALL_VIDEO = "1111" // 视频渠道（小视频页）
const val BAIDU_CUSTOM_CHANNEL_SMALL_VIDEO_TAB = "2222" // 视频渠道（视频TAB）
const val BAIDU_CUSTOM_CHANNEL_LOCAL = "6666" // 同城渠道
const val BAIDU_CUSTOM_CHANNEL_VIDEO = "8888" // 视频渠道（普通视频流）

/**
 * Holds all five channel codes above; a new code must be added here too.
 */
val BAIDU_CUSTOM_CHANNELS = listOf(
    BAIDU_CUSTOM_CHANNEL_UNIVERSAL, BAIDU_CUSTOM_CHANNEL_SMALL_VIDEO,
    BAIDU_CUSTOM_CHANNEL_SMALL_VIDEO_TAB, BAIDU_CUSTOM_CHANNEL_LOCAL,
    BAIDU_CUSTOM_CHANNEL_VIDEO
)
