/*
 * Holds a message, a code that defaults to -1, and nullable Baidu news data.
 */
package com.oblevel.sdk.news.data.model.oblevel

import androidx.annotation.Keep
import com.oblevel.sdk.news.data.model.baidu.BaiduResponse

@Keep
data class OblevelNewsResponse(

    val msg: String,
    val code: Int = -1,
    val newsData: BaiduResponse?,

    )
