/*
 * Holds one hot-list entry: its title, brief, image, source, hot number and an optional tag.
 */
package com.oblevel.sdk.news.data.model.oblevel

import androidx.annotation.Keep

@Keep
data class HotItem(
    val id: String,
    val createTime: Long,
    val title: String,
    val brief: String,
    val hotNumber: Int,
    val schema: String,
    val img: String,
    val source: String,
    val hotTag: String?
)
