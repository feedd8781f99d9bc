/*
 * Checks URL schemes by prefix: any non-empty scheme starting with http, file or data counts as a
 * permitted resource, and supported schemes also accept an error prefix.
 */
package com.oblevel.sdk.news.utils

import android.text.TextUtils

object UrlUtils {

    /**
     * 协议校验,包含了自定义协议使用
     */
    fun isSupportedProtocol(scheme: String): Boolean {
        return !TextUtils.isEmpty(scheme) && (isPermittedResourceProtocol(scheme) || scheme.startsWith("error"))
    }

    fun isPermittedResourceProtocol(scheme: String): Boolean {
        return (!TextUtils.isEmpty(scheme)
                && (scheme.startsWith("http") || scheme.startsWith("https")
                || scheme.startsWith("file")
                || scheme.startsWith("data")))
    }

}
