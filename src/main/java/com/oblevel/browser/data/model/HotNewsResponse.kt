/*
 * Holds a news-list reply: status code, message and a nullable list of entries, each with timing
 * fields, display text, image, source, link and counters.
 */
package com.oblevel.browser.data.model

import androidx.annotation.Keep

@Keep
data class HotNewsResponse(
    val code: Int,
    val msg: String,
    val result: List<News>?
){
    @Keep
    data class News(
        val id: String,
        val createTime: Int,
        val startTime: Int,
        val endTime: Int,
        val title: String,
        val brief: String,
        val img: String,
        val source: String,
        val schema: String,
        val isTop: Int,
        val isChange: Int,
        val hotNumber: Int,
    )
}
