/*
 * Retrofit interface for the SDK's own server, which hands out tokens and list configuration,
 * relays Baidu news, and receives news and ad action reports. Every endpoint is a POST with a body
 * object and returns the raw Retrofit Response for the caller to check.
 */
package com.oblevel.sdk.news.data.api

import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelBaiduRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsActionRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsConfigResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsListConfigRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsTokenResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelTokenRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface OblevelService {

    /**
     * Baidu items come through this server in the OblevelNewsResponse shape, not as a
     * BaiduResponse.
     */
    @POST("baidunews")
    suspend fun getBaiduNews(
        @Body
        request: OblevelBaiduRequest
    ): Response<OblevelNewsResponse>

    /**
     * The ad token and news token calls take the same request type but return different response
     * shapes.
     */
    @POST("advertoken")
    suspend fun getAdToken(
        @Body
        request: OblevelTokenRequest
    ): Response<OblevelResponse>

    @POST("newstoken")
    suspend fun getNewsToken(
        @Body
        request: OblevelTokenRequest
    ): Response<OblevelNewsTokenResponse>

    @POST("newslistconfig")
    suspend fun getNewsConfig(
        @Body
        request: OblevelNewsListConfigRequest
    ): Response<OblevelNewsConfigResponse>

    @POST("newsaction")
    suspend fun reportNewsAction(
        @Body
        request: OblevelNewsActionRequest
    ): Response<OblevelResponse>

    @POST("adveraction")
    suspend fun reportAdverAction(
        @Body
        request: OblevelAdActionRequest
    ): Response<OblevelResponse>


    companion object {
        // The base URL carries a port and the api/ path; because it ends in a slash, relative
        // paths such as newstoken resolve to .../api/newstoken.
        const val URL = "https://api.feed-sdk.example:7820/api/"
    }
}
