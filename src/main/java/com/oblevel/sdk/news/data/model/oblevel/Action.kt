/*
 * Lists four action kinds; @JsonAdapter makes Gson handle this enum with EnumByValueAdapter, which
 * sees each constant's string through HasValue.
 */
package com.oblevel.sdk.news.data.model.oblevel

import com.google.gson.annotations.JsonAdapter
import com.oblevel.sdk.news.utils.gson.EnumByValueAdapter
import com.oblevel.sdk.news.utils.gson.HasValue

@JsonAdapter(EnumByValueAdapter::class)
enum class Action(override val value: String) : HasValue<String> {
    SHOW("show"),
    CLICK("click"),
    READ("read"),
    APPLY("apply"),
}
