/*
 * Optional QQ and WeChat app ids. ShareDialog offers each pair of targets only when its id is
 * non-blank.
 */
package com.oblevel.sdk.news.ui.share

data class ShareConfig(
        val qqAppId: String? = null,
        val wxAppId: String? = null
) {
    override fun toString(): String {
        return "ShareConfig(qqAppId=${qqAppId}, wxAppId=${wxAppId})"
    }
}
