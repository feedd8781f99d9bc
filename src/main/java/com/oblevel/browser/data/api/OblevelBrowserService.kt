/*
 * Retrofit interface whose POST paths resolve against the service's base URL. Each suspend method
 * sends its request object as the body. Each returns Retrofit's Response, imported as x, so
 * callers check the HTTP status and body themselves.
 */
package com.oblevel.browser.data.api

import androidx.annotation.Keep
import com.oblevel.browser.data.model.BaseResponse
import com.oblevel.browser.data.model.HotWordListResponse
import com.oblevel.browser.data.model.StartupConfigResponse
import com.oblevel.browser.data.model.UpdateResponse
import com.oblevel.browser.data.model.OblevelBrowserRequest
import com.oblevel.browser.data.model.OblevelReportRequest
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.Response as x

@Keep
interface OblevelBrowserService {
    companion object {

    }

    @POST("startup")
    suspend fun getStartupConfig(@Body request: OblevelBrowserRequest): x<StartupConfigResponse>

    @POST("usertip")
    suspend fun feedback(@Body request: OblevelBrowserRequest): x<BaseResponse>

    @POST("hotwordlist")
    suspend fun getHotWordList(@Body request: OblevelBrowserRequest): x<HotWordListResponse>

    @POST("renew")
    suspend fun getUpdateInfo(@Body request: OblevelBrowserRequest): x<UpdateResponse>

    /**
     * This is the only endpoint that takes OblevelReportRequest rather than OblevelBrowserRequest.
     */
    @POST("umengreport")
    suspend fun report(@Body request: OblevelReportRequest): x<BaseResponse>
}
