package com.oblevel.sdk.news.data.model.bytedance

/**
 * value is the string sent for each action; the end events send "over" rather than "end".
 */
internal enum class ACTION(val value: String) {
    // 点击
    CLICK("click"),
    // 停留时长
    STAY("stay"),
    // 视频播放
    VIDEO_PLAY("video_play"),
    // 视频自动播放
    VIDEO_AUTO_PLAY("video_auto_play"),
    // 视频播放结束
    VIDEO_END("video_over"),
    // 视频自动播放结束
    VIDEO_AUTO_END("video_auto_over"),
    // 读取数据
    READ("read"),
    // 分享
    SHARE("share")
}
