/*
 * Pairs a URL with device info as one request body; @Keep keeps its members through shrinking.
 */
package com.oblevel.browser.utils.data.model

import androidx.annotation.Keep

@Keep
data class FenvezoWashAppRequest(
    val url: String,
    val tInfo: DeviceInfo
)
