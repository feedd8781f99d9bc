/*
 * Kinds of shareable content, each carrying a fixed integer code.
 */
package com.oblevel.sdk.news.ui.share

import androidx.annotation.Keep

@Keep
enum class ShareContentType(val value: Int) {
    WEBSITE(1), IMAGE(2)

}
