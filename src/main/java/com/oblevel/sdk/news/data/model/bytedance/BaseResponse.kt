/*
 * Common response fields: ret defaults to -1, and msg and req_id may be null.
 */
package com.oblevel.sdk.news.data.model.bytedance

import androidx.annotation.Keep

@Keep
internal open class BaseResponse(
    val ret: Int = -1,
    val msg: String?,
    val req_id: String?
)
