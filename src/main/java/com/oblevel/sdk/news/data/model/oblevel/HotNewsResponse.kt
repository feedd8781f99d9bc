/*
 * Wraps the list of hot entries returned in one hot-news response.
 */
package com.oblevel.sdk.news.data.model.oblevel

import androidx.annotation.Keep

@Keep
data class HotNewsResponse(
    val list: List<HotItem>
)
