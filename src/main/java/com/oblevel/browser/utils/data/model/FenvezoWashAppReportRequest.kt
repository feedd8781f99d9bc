/*
 * Carries device info, an API path and a string payload as one report body.
 */
package com.oblevel.browser.utils.data.model

import androidx.annotation.Keep

@Keep
data class FenvezoWashAppReportRequest(
    val tInfo: DeviceInfo,
    val apiPath: String,
    val data: String,
)
