/*
 * Retrofit interface for the Bytedance open content API, covering an access token, the feed list,
 * video URLs and user action reports. Token and list calls send form fields from a map, with each
 * value turned into its string form. Report calls either put query parameters in the URL beside a
 * JSON body or post form fields. Every call returns the raw Retrofit Response, so the caller must
 * check the HTTP status and body.
 */
package com.oblevel.sdk.news.data.api

import com.oblevel.sdk.news.data.model.bytedance.BaseResponse
import com.oblevel.sdk.news.data.model.bytedance.BytedanceAccessTokenResponse
import com.oblevel.sdk.news.data.model.bytedance.BytedanceDislikeRequest
import com.oblevel.sdk.news.data.model.bytedance.BytedanceResponse
import com.oblevel.sdk.news.data.model.bytedance.BytedanceShowReportRequest
import com.oblevel.sdk.news.data.model.bytedance.BytedanceVideoResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

internal interface BytedanceService {

    @FormUrlEncoded
    @POST("access_token/register/wap/v4/")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    suspend fun getAccessToken(
        @FieldMap
        request: HashMap<String, Any>
    ): Response<BytedanceAccessTokenResponse>

    @FormUrlEncoded
    @POST("data/stream/v3/")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    suspend fun getList(
        @FieldMap
        request: HashMap<String, Any>
    ): Response<BytedanceResponse>

    @GET("data/video/url/v1/")
    suspend fun getVideoUrl(
        @QueryMap
        request: Map<String, String>
    ): Response<BytedanceVideoResponse>


    /**
     * Query parameters go in the URL, while the dislike payload goes as a JSON body.
     */
    @POST("user/action/batch/v1/")
    @Headers("Content-Type: application/json")
    suspend fun doDislikeReport(
        @QueryMap
        queryMap: Map<String, String>,
        @Body
        request: BytedanceDislikeRequest
    ): Response<BaseResponse>

    @POST("user/action/log/show/v1/")
    @Headers("Content-Type: application/json")
    suspend fun doShowReport(
        @QueryMap
        queryMap: Map<String, String>,
        @Body
        request: BytedanceShowReportRequest
    ): Response<BaseResponse>

    /**
     * The action segment is filled into the path, so action "click" posts to
     * user/action/log/click/v1/; one method serves every log action that sends form fields.
     */
    @POST("user/action/log/{action}/v1/")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    suspend fun doReport(
        @Path("action")
        action: String,
        @FieldMap
        request: Map<String, String>
    ): Response<BaseResponse>

    companion object {
        const val URL = "https://open.snssdk.com/"
    }
}
