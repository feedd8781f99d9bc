/*
 * Retrofit interface for the Baidu content API: the list call and the related-search call both
 * POST a BaiduRequest body and return the raw Response, so the caller checks status and body.
 */
package com.oblevel.sdk.news.data.api

import com.oblevel.sdk.news.data.model.baidu.BaiduRequest
import com.oblevel.sdk.news.data.model.baidu.BaiduResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface BaiduService {
    @Headers("Content-Type:application/json")
    @POST("api/v2/data/list")
    suspend fun getList(
        @Body baiduRequest: BaiduRequest
    ): Response<BaiduResponse>

    @POST("api/v2/data/related")
    suspend fun search(
        @Body baiduRequest: BaiduRequest
    ): Response<BaiduResponse>

    companion object {
        const val URL = "https://cpu-openapi.baidu.com/"
    }
}
