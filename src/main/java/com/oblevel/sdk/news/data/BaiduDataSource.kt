/*
 * Fetches one page of news and ad items from a Baidu content service and returns them as NewsBean
 * lists. getList reads the Baidu config from the shared SDK config LiveData and picks one of two
 * paths: a direct call to the Baidu endpoint or a call through the Oblevel feed server. Both paths
 * build a request, call a lazily created Retrofit service and turn the response into a Triple of
 * status, (items, ads) pair and a flag that is true only on SUCCESS. The direct path may also
 * fetch a token through OblevelDataSource and write it back into the shared config.
 */
package com.oblevel.sdk.news.data

import com.oblevel.sdk.news.data.api.BaiduService
import com.oblevel.sdk.news.data.api.OblevelService
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean.ChannelType
import com.oblevel.sdk.news.data.model.baidu.BaiduRequest
import com.oblevel.sdk.news.data.model.baidu.BaiduResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelBaiduRequest
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.NewsResult
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import app.log.SdkLogger
import retrofit2.Retrofit
import java.io.IOException

internal class BaiduDataSource {
    /**
     * All state lives in this companion, so both Retrofit services are built once per process and
     * shared by every call.
     */
    internal companion object {
        /**
         * Built on first use, not at class load, so ServerConfig and SdkAppInstance must be ready
         * before the first direct request. The base URL gets a trailing slash because Retrofit
         * requires one.
         */
        private val baiduService: BaiduService by lazy {
            Retrofit.Builder().apply {
                baseUrl(com.oblevel.browser.ServerConfig.url("baiducpu") + "/")
                client(SdkAppInstance.okHttpClient)
                addConverterFactory(SdkAppInstance.gsonConverterFactory)
            }.build().create(BaiduService::class.java)
        }

        /**
         * Built the same way as baiduService, but with the feed server base URL under "/api/".
         * Only the redirect path uses it.
         */
        private val oblevelService: OblevelService by lazy {
            Retrofit.Builder().apply {
                baseUrl(com.oblevel.browser.ServerConfig.url("feedsdk") + "/api/")
                client(SdkAppInstance.okHttpClient)
                addConverterFactory(SdkAppInstance.gsonConverterFactory)
            }.build().create(OblevelService::class.java)
        }

        /**
         * Sends the request straight to the Baidu endpoint using a token from the config. If the
         * config has no token, one is fetched first. Any return other than SUCCESS carries a null
         * pair and false.
         */
        suspend fun getListDirect(
            channel: String,
            channelType: ChannelType,
            newsTab: String,
            city: String?,
            pageIndex: Int,
            newsCount: Int,
            adCount: Int
        ): Triple<NewsResult, Pair<List<NewsBean>, List<NewsBean>>?, Boolean> {
            SdkLogger.logInfo("getListDirect")
            DeviceInfoUtils.getOaid()
            // A missing config or a missing baiduNewsConfig stops the call here, before any
            // network work.
            val baiduNewsConfig =
                SdkAppInstance.appViewModel.sdkConfigLiveData.value?.baiduNewsConfig
                    ?: return Triple(NewsResult.CONFIG_ERROR, null, false)
            val sid = baiduNewsConfig.appSid
            var token = baiduNewsConfig.token
            var oblevelAppId: String? = null
            // A null or blank token triggers the fetch. A fetch that returns nulls leaves the
            // token blank, and the next check catches that.
            if (token.isNullOrBlank()) {
                getBaiduToken().apply {
                    token = this.first
                    oblevelAppId = this.second
                }
            }
            if (token.isNullOrBlank()) {
                return Triple(NewsResult.TOKEN_ERROR, null, false)
            }
            // This tests the configured token, not the local one, so a token is written back only
            // when it was just fetched here. The returned appid, if any, replaces appSid in the
            // stored config and is also sent with this call's request.
            if (baiduNewsConfig.token.isNullOrBlank()) {
                SdkAppInstance.appViewModel.sdkConfigLiveData.value?.let { value ->
                    SdkAppInstance.appViewModel.sdkConfigLiveData.postValue(
                        value.copy(
                            baiduNewsConfig = baiduNewsConfig.copy(
                                appSid = oblevelAppId ?: sid, token = token
                            )
                        )
                    )

                }
            }
            // VIDEO and SMALL_VIDEO have their own content types. Every other channel type is
            // requested as NEWS.
            val contentType = when (channelType) {
                ChannelType.VIDEO -> BaiduRequest.ContentType.VIDEO
                ChannelType.SMALL_VIDEO -> BaiduRequest.ContentType.SMALL_VIDEO
                else -> BaiduRequest.ContentType.NEWS
            }
            // The non-null assertion on token holds because a blank or null token returned
            // earlier. The app id falls back to sid when no fetched appid exists.
            val request = BaiduRequest.generateRequest(
                token!!, oblevelAppId ?: sid, channel, contentType, city, pageIndex, newsCount, adCount
            )
            SdkLogger.logInfo("request:${SdkAppInstance.gson.toJson(request)}")
            // Only IOException is turned into NETWORK_ERROR. Any other exception thrown by the
            // call reaches the caller.
            val response = try {
                baiduService.getList(request)
            } catch (e: IOException) {
                return Triple(NewsResult.NETWORK_ERROR, null, false)
            }
            // Only an HTTP 2xx reply gets here. Inside the body, only baseResponse.code 200 counts
            // as success. A missing body, a missing baseResponse or any other code ends in
            // SERVER_ERROR.
            if (response.isSuccessful) {
                response.body()?.let { baiduResponse ->
                    baiduResponse.baseResponse?.let { baseResponse ->
                        if (baseResponse.code == 200) {
                            // Both the ads and the items are tagged with the configured sid, even
                            // when a freshly fetched appid was sent in the request.
                            val ads = BaiduResponse.toNewsBean(
                                baiduResponse.ads, channelType, newsTab, sid
                            )
                            val items = BaiduResponse.toNewsBean(
                                baiduResponse.items, channelType, newsTab, sid
                            )
                            return Triple(NewsResult.SUCCESS, Pair(items, ads), true)
                        }
                    }
                }
                // The body is read a second time here. This branch only runs when the success
                // branch above did not return.
                response.body()?.let { baiduResponse ->
                    baiduResponse.baseResponse?.let { baseResponse ->
                        // Drop the stored token so that the next request fetches a new one
                        if (baseResponse.code == 404) {
                            SdkAppInstance.appViewModel.sdkConfigLiveData.value?.let { value ->
                                SdkAppInstance.appViewModel.sdkConfigLiveData.postValue(
                                    value.copy(baiduNewsConfig = baiduNewsConfig.copy(token = null))
                                )
                            }
                        }
                    }
                }
                // Code 404 also returns SERVER_ERROR. Its only extra effect is the token reset
                // above.
                return Triple(NewsResult.SERVER_ERROR, null, false)
            }
            // A non-2xx HTTP status is reported as NETWORK_ERROR, not SERVER_ERROR.
            return Triple(NewsResult.NETWORK_ERROR, null, false)
        }

        /**
         * Asks the feed server to fetch the Baidu feed on the client's behalf. No token is fetched
         * or stored on this path.
         */
        suspend fun getListRedirect(
            channel: String,
            channelType: ChannelType,
            newsTab: String,
            city: String?,
            pageIndex: Int,
            newsCount: Int,
            adCount: Int
        ): Triple<NewsResult, Pair<List<NewsBean>, List<NewsBean>>?, Boolean> {
            SdkLogger.logInfo("getListRedirect")
            val baiduNewsConfig =
                SdkAppInstance.appViewModel.sdkConfigLiveData.value?.baiduNewsConfig
                    ?: return Triple(NewsResult.CONFIG_ERROR, null, false)
            val sid = baiduNewsConfig.appSid
            DeviceInfoUtils.getOaid()
            // Uses the same channel mapping as the direct path, but sends the enum's value instead
            // of the enum itself.
            val channelDataType = when (channelType) {
                ChannelType.VIDEO -> BaiduRequest.ContentType.VIDEO
                ChannelType.SMALL_VIDEO -> BaiduRequest.ContentType.SMALL_VIDEO
                else -> BaiduRequest.ContentType.NEWS
            }.value
            // The last argument is passed as null, and no token or sid goes into this request.
            val request = OblevelBaiduRequest.generateRequest(
                channel, channelDataType, city, pageIndex, newsCount, adCount, null
            )
            SdkLogger.logInfo("request:${SdkAppInstance.gson.toJson(request)}")
            val response = try {
                oblevelService.getBaiduNews(request)
            } catch (e: IOException) {
                return Triple(NewsResult.NETWORK_ERROR, null, false)
            }
            if (response.isSuccessful) {
                // Success needs two checks to pass: the outer response code must be 0, and the
                // nested baseResponse code must be 200. For example, outer 0 with inner 500 gives
                // SERVER_ERROR.
                response.body()?.let { oblevelResponse ->
                    if (oblevelResponse.code == 0) {
                        oblevelResponse.newsData?.let { newsData ->
                            newsData.baseResponse?.let { baseResponse ->
                                if (baseResponse.code == 200) {
                                    val ads = BaiduResponse.toNewsBean(
                                        newsData.ads, channelType, newsTab, sid
                                    )
                                    val items = BaiduResponse.toNewsBean(
                                        newsData.items, channelType, newsTab, sid
                                    )
                                    return Triple(NewsResult.SUCCESS, Pair(items, ads), true)
                                }
                            }
                        }
                    }
                }
                return Triple(NewsResult.SERVER_ERROR, null, false)
            }
            return Triple(NewsResult.NETWORK_ERROR, null, false)
        }

        /**
         * Returns the (token, appid) pair from the feed server, or (null, null) when getNewsToken
         * yields null.
         */
        suspend fun getBaiduToken(): Pair<String?, String?> = OblevelDataSource.getNewsToken("baidu").let { response ->
            response?.let { Pair(it.token, it.appid) } ?: Pair(null, null)
        }

        /**
         * Picks the path from the config's redirect flag. Only an explicit true takes the redirect
         * path, so both null and false go direct. The config is read again inside the chosen
         * method, so a change posted in between is seen there.
         */
        suspend fun getList(
            channel: String,
            channelType: ChannelType,
            newsTab: String,
            city: String?,
            pageIndex: Int,
            newsCount: Int,
            adCount: Int
        ): Triple<NewsResult, Pair<List<NewsBean>, List<NewsBean>>?, Boolean> {
            val baiduNewsConfig =
                SdkAppInstance.appViewModel.sdkConfigLiveData.value?.baiduNewsConfig
                    ?: return Triple(
                        NewsResult.CONFIG_ERROR, null, false
                    )
            return if (baiduNewsConfig.redirect == true) {
                getListRedirect(
                    channel,
                    channelType,
                    newsTab,
                    city,
                    pageIndex,
                    newsCount,
                    adCount
                )
            } else {
                getListDirect(
                    channel,
                    channelType,
                    newsTab,
                    city,
                    pageIndex,
                    newsCount,
                    adCount
                )
            }
        }
    }
}
