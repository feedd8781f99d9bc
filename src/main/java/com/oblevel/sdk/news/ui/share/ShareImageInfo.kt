/*
 * An image to share, given as a remote URL, a local path, or both. Either may be null.
 */
package com.oblevel.sdk.news.ui.share

import androidx.annotation.Keep

@Keep
data class ShareImageInfo(
        /**
         * 图片地址
         */
        val imgUrl: String?,

        /**
         * 本地图片地址
         */
        val imgLocalUrl: String?
) {
    override fun toString(): String {
        return "ShareImageInfo(imgUrl=$imgUrl, imgLocalUrl=$imgLocalUrl)"
    }
}
