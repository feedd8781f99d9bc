/*
 * Minimal response shape carrying only a numeric code and message.
 */
package com.oblevel.browser.data.model

import androidx.annotation.Keep

@Keep
data class BaseResponse(
    val code: Int,
    val msg: String
)
