/*
 * Response body of the token call. getAccessToken treats only ret 0 as success before reading
 * data.access_token.
 */
package com.oblevel.sdk.news.data.model.bytedance

import androidx.annotation.Keep

@Keep
internal data class BytedanceAccessTokenResponse(
    val ret: Int = -1,
    val msg: String?,
    val req_id: String?,
    val data: Data
) {
    @Keep
    data class Data(
        val access_token: String?,
        val expires_in: Long
    )
}
