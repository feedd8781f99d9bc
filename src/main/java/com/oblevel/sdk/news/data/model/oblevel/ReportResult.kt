/*
 * Two outcome values; @JsonAdapter has Gson use EnumByValueAdapter, which reads each constant's
 * lowercase string through HasValue.
 */
package com.oblevel.sdk.news.data.model.oblevel

import com.google.gson.annotations.JsonAdapter
import com.oblevel.sdk.news.utils.gson.EnumByValueAdapter
import com.oblevel.sdk.news.utils.gson.HasValue

@JsonAdapter(EnumByValueAdapter::class)
enum class ReportResult(override val value: String) : HasValue<String> {
    SUCCESS("success"),
    FAIL("fail");
}
