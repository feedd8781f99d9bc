/*
 * Pairs a package name with device info as one search request body.
 */
package com.oblevel.browser.utils.data.model

import androidx.annotation.Keep

@Keep
data class FenvezoWashAppSearchRequest(
    val packageName: String,
    val tInfo: DeviceInfo
)
