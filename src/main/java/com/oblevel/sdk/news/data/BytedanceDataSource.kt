/*
 * Sends news-feed behaviour reports (click, dislike, read, share, show, stay) and fetches article
 * lists, all as suspend functions on a companion object. Two lazily built Retrofit services share
 * one base URL and Gson converter and differ only in their OkHttp client. Each report builds
 * either a string map or a request object and hands it to doReport, doShowReport or
 * BytedanceDislikeRequest.doDislikeReport, turning any thrown Throwable into a null result, so
 * callers see failure only as null. getList is the exception: it calls DeviceInfoUtils.getOaid
 * first, then delegates to BytedanceRequest.getList without catching anything.
 */
package com.oblevel.sdk.news.data

import app.log.SdkLogger
import com.oblevel.sdk.news.data.api.BytedanceService
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.model.bytedance.ACTION
import com.oblevel.sdk.news.data.model.bytedance.BaseResponse
import com.oblevel.sdk.news.data.model.bytedance.BytedanceDislikeRequest
import com.oblevel.sdk.news.data.model.bytedance.BytedanceRequest
import com.oblevel.sdk.news.data.model.bytedance.BytedanceShowReportRequest
import com.oblevel.sdk.news.data.model.bytedance.doReport
import com.oblevel.sdk.news.data.model.bytedance.doShowReport
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.NewsResult
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils
import retrofit2.Retrofit

internal class BytedanceDataSource {

    companion object {

        /**
         * Built once on first access; SYNCHRONIZED means concurrent first callers share one
         * instance. The "/" is appended because Retrofit rejects a base URL that does not end in a
         * slash.
         */
        val oneSecondBytedanceService: BytedanceService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Retrofit.Builder().apply {
                baseUrl(com.oblevel.browser.ServerConfig.url("opensnssdk") + "/")
                client(SdkAppInstance.oneSecondOkHttpClient)
                addConverterFactory(SdkAppInstance.gsonConverterFactory)
            }.build().create(BytedanceService::class.java)
        }

        /**
         * Identical to the service above except for threeSecondOkHttpClient, so a change to the
         * base URL or converter must be made in both.
         */
        val threeSecondBytedanceService: BytedanceService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Retrofit.Builder().apply {
                baseUrl(com.oblevel.browser.ServerConfig.url("opensnssdk") + "/")
                client(SdkAppInstance.threeSecondOkHttpClient)
                addConverterFactory(SdkAppInstance.gsonConverterFactory)
            }.build().create(BytedanceService::class.java)
        }

        /**
         * Every value is sent as a string, with event_time taken from Utils.timestamp at call
         * time. Throwable is caught, so any failure, including coroutine cancellation thrown from
         * doReport, comes back as null.
         */
        suspend fun doClickReport(category: String, group_id: Long): BaseResponse? {
            SdkLogger.logInfo("doClickReport")
            return try {
                val map = mapOf<String, String>(
                    "category" to category,
                    "group_id" to "$group_id",
                    "event_time" to "${Utils.timestamp}"
                )
                doReport(ACTION.CLICK, map)
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * group_id is placed in the Action's id field, and ad_id and ad_extra stay null for non-ad
         * items. Unlike the map-based reports, the timestamp comes from the caller, not
         * Utils.timestamp.
         */
        suspend fun doDislikeReport(
            category: String,
            type: Int,
            group_id: Long,
            item_id: Long,
            filter_words: List<String>,
            timestamp: Long,
            ad_id: Long? = null,
            ad_extra: Map<String, Boolean>? = null
        ): BaseResponse? {
            SdkLogger.logInfo("doDislikeReport")
            return try {
                val action = BytedanceDislikeRequest.Action(
                    category = category,
                    type = type,
                    id = group_id,
                    item_id = item_id,
                    filter_words = filter_words,
                    timestamp = timestamp,
                    ad_id = ad_id,
                    ad_extra = ad_extra
                )
                BytedanceDislikeRequest.doDislikeReport(action)
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * percent is forwarded as its decimal string with no range check, so a caller passing 75
         * sends "75" under the "percent" key.
         */
        suspend fun doReadReport(
            category: String,
            group_id: Long,
            percent: Long
        ): BaseResponse? {
            SdkLogger.logInfo("doReadReport")
            return try {
                val map = mapOf<String, String>(
                    "category" to category,
                    "group_id" to "$group_id",
                    "event_time" to "${Utils.timestamp}",
                    "percent" to "$percent"
                )
                doReport(ACTION.READ, map)
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * platform is passed through as given, alongside the same category, group_id and
         * event_time keys the other map-based reports use.
         */
        suspend fun doShareReport(
            category: String,
            group_id: Long,
            platform: String
        ): BaseResponse? {
            SdkLogger.logInfo("doShareReport")
            return try {
                val map = mapOf<String, String>(
                    "category" to category,
                    "group_id" to "$group_id",
                    "event_time" to "${Utils.timestamp}",
                    "platform" to platform
                )
                doReport(ACTION.SHARE, map)
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * generateRequest takes a list of Param, but this always sends a one-element list pairing
         * group_id with the current Utils.timestamp.
         */
        suspend fun doShowReport(category: String, group_id: Long): BaseResponse? {
            SdkLogger.logInfo("doShowReport")
            return try {
                BytedanceShowReportRequest.generateRequest(
                    category,
                    listOf(
                        BytedanceShowReportRequest.Param(
                            group_id,
                            Utils.timestamp
                        )
                    )
                ).doShowReport()
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * stay_time is forwarded unchanged as a string; this method neither converts nor checks
         * its unit.
         */
        suspend fun doStayReport(
            category: String,
            group_id: Long,
            stay_time: Long
        ): BaseResponse? {
            SdkLogger.logInfo("doStayReport")
            return try {
                val map = mapOf<String, String>(
                    "category" to category,
                    "group_id" to "$group_id",
                    "event_time" to "${Utils.timestamp}",
                    "stay_time" to "$stay_time"
                )
                doReport(ACTION.STAY, map)
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * The Triple from BytedanceRequest.getList is returned unchanged. There is no try/catch
         * here, so, unlike the report methods, exceptions from getOaid or the request reach the
         * caller instead of becoming null.
         */
        suspend fun getList(
            category: String,
            channelType: TabBean.ChannelType,
            newsTab: String,
            city: String?
        ): Triple<NewsResult, List<NewsBean>?, Boolean> {
            SdkLogger.logInfo("getList")
            // Make sure the OAID has been fetched before the list request
            DeviceInfoUtils.getOaid()
            return BytedanceRequest.getList(category, channelType, newsTab, city)
        }

    }

}
