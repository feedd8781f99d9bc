/*
 * Share targets. ShareDialog only builds the first four, and a DEFAULT entry would simply dismiss
 * it.
 */
package com.oblevel.sdk.news.ui.share

import androidx.annotation.Keep

@Keep
enum class ShareType {
    /**
     * QQ好友
     */
    QQ,
    /**
     * QQ空间
     */
    QZONE,
    /**
     * 微信好友
     */
    WX,
    /**
     * 微信朋友圈
     */
    WX_CIRCLE,

    /**
     * 缺省
     */
    DEFAULT
}
