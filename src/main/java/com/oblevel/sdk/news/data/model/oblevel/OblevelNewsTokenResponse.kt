/*
 * Token response with a code that defaults to -1, a message, and a nullable token and app id.
 */
package com.oblevel.sdk.news.data.model.oblevel

import androidx.annotation.Keep

@Keep
data class OblevelNewsTokenResponse(
    val code: Int = -1,
    val msg: String,
    val token: String?,
    val appid: String?,
)
