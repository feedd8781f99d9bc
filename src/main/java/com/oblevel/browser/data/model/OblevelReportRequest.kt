/*
 * Pairs one device description with a list of JSON objects to report.
 */
package com.oblevel.browser.data.model

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
data class OblevelReportRequest(
    val device: Device,
    val data: List<JsonObject>
) {
    companion object
}
