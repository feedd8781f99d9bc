/*
 * A mutable holder for share content. Text fields start empty, the image fields start null, and
 * the type defaults to WEBSITE until it is set.
 */
package com.oblevel.sdk.news.ui.share

import android.graphics.Bitmap

class ShareInfo {
    // 分享图片icon
    var icon: Bitmap? = null
    // 图片本地地址
    var imgLocalUrl: String? = null
    // 图片网络地址
    var imgUrl: String? = null
    // 标题
    var title: String = ""
    // 描述
    var description: String = ""
    // url
    var url: String = ""
    // 应用名称
    var appName: String = ""
    // 分享类型
    var shareContentType: ShareContentType = ShareContentType.WEBSITE
}
