package com.oblevel.sdk.news.provider

/**
 * Ordinals follow declaration order, so reordering changes ordinal-based comparisons.
 */
enum class LocationStatus {
    INIT,// 初始化
    POSITIONING,// 定位中
    SUCCESS,// 定位成功
    ACTIVITY_SUCCESS,// 进入页面定位成功
    FAILED,// 定位失败
}
