package com.oblevel.sdk.news.view.recyclerview2

/**
 * 各种加载状态
 */
internal enum class LoadStatus  {
    /** 正常状态，没有发生任何动作 */
    STATUS_NORMAL,
    /** 刷新 */
    STATUS_REFRESHING,
    /** 加载更多 */
    STATUS_LOADING_MORE,
    /** 加载失败 */
    STATUS_LOAD_FAILED,
    /** 没有更多数据了 */
    STATUS_NO_MORE_DATA,
    /** 没有数据 */
    STATUS_NO_DATA
}
