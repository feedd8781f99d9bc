/*
 * Response holding a nullable list of words; code defaults to -1.
 */
package com.oblevel.browser.data.model

import androidx.annotation.Keep

@Keep
data class HotWordListResponse(
    val code: Int = -1,
    val msg: String = "",
    val wordList: List<String>?
)
