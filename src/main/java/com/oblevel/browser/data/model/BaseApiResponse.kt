/*
 * Generic envelope pairing a status code and message with any typed payload.
 */
package com.oblevel.browser.data.model

import androidx.annotation.Keep

@Keep
data class BaseApiResponse<T>(
    val code: Int,
    val msg: String,
    val result: T
)
