/*
 * Wraps a lazily built Retrofit OblevelService in static calls that fetch news configuration and
 * tokens and report news and ad actions. All four network calls go through safeApiCall and are
 * turned into the project's Result. A call succeeds only when the HTTP call succeeds, the body is
 * present and its code is 0. The Api and doReport variants hand back that Result, while the outer
 * wrappers log failures and return null or nothing. Shown-news ids are buffered in a shared
 * synchronized list and sent in batches of SHOW_LIMIT by a background coroutine, which an atomic
 * flag limits to one at a time.
 */
package com.oblevel.sdk.news.data

import app.log.SdkLogger
import com.oblevel.sdk.news.data.api.OblevelService
import com.oblevel.sdk.news.data.model.oblevel.Action
import com.oblevel.sdk.news.data.model.oblevel.ReportResult
import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsActionRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsConfigResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsListConfigRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsTokenResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelTokenRequest
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.safeApiCall
import retrofit2.Retrofit
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Every member sits in the companion object, so callers use these calls statically without
 * creating an instance, and the service, the buffer and the flag are shared process-wide.
 */
class OblevelDataSource {

    companion object {

        /**
         * Built on first use, and only once even under concurrent first calls, from the feedsdk
         * server URL with "/api/" appended, the shared OkHttp client and the shared Gson
         * converter.
         */
        private val oblevelService: OblevelService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Retrofit.Builder()
                .baseUrl(com.oblevel.browser.ServerConfig.url("feedsdk") + "/api/")
                .client(SdkAppInstance.okHttpClient)
                .addConverterFactory(SdkAppInstance.gsonConverterFactory)
                .build()
                .create(OblevelService::class.java)
        }

        /**
         * Collapses the Result to the config body on success; any other outcome is logged with its
         * details and becomes null, so callers cannot tell a network failure from a server-side
         * rejection.
         */
        suspend fun getNewsConfig(): OblevelNewsConfigResponse? {
            return when (val result = getNewsConfigApi()) {
                is Result.Success -> {
                    result.data
                }
                else -> {
                    SdkLogger.logError("getNewsConfig.error:$result")
                    null
                }
            }
        }

        suspend fun getNewsConfigApi(): Result<OblevelNewsConfigResponse> {
            // The errorMessage argument is the fallback text handed to safeApiCall; the getOaid
            // call's return value is not used in this block.
            return safeApiCall(call = {
                SdkLogger.logInfo("getNewsConfig")
                DeviceInfoUtils.getOaid()
                val request = OblevelNewsListConfigRequest.generateRequest()
                val response = oblevelService.getNewsConfig(request)
                if (response.isSuccessful) {
                    val body = response.body()
                    SdkLogger.logInfo("getNewsConfig:body$body")
                    // The server's msg is preferred for the error, and the fixed fallback is used
                    // only when the body or its msg is null.
                    val errMsg = body?.msg ?: "失败"
                    // A 2xx response is still an error unless the body parsed and reports code 0,
                    // for example code 1 with msg "x" yields Result.Error("x").
                    if (body != null && body.code == 0) {
                        Result.Success(body)
                    } else {
                        Result.Error(errMsg)
                    }
                } else {
                    // Non-2xx HTTP status gets its own fixed message, separate from the
                    // server-reported errors above.
                    Result.Error("失败，请检查网络")
                }
            }, errorMessage = "失败，异常")
        }

        /**
         * Same null-on-failure shape as getNewsConfig, for the token request built from source.
         */
        suspend fun getNewsToken(source: String): OblevelNewsTokenResponse? {
            return when (val result = getNewsTokenApi(source)) {
                is Result.Success -> {
                    result.data
                }
                else -> {
                    SdkLogger.logError("getNewsToken.error:$result")
                    null
                }
            }
        }

        suspend fun getNewsTokenApi(source: String): Result<OblevelNewsTokenResponse> {
            // Uses the same success rule as the config call (HTTP success, non-null body, code 0),
            // but it does not log the response body.
            return safeApiCall(call = {
                SdkLogger.logInfo("getNewsConfig")
                DeviceInfoUtils.getOaid()
                val request = OblevelTokenRequest.generateRequest(source)
                val response = oblevelService.getNewsToken(request)
                if (response.isSuccessful) {
                    val body = response.body()
                    val errMsg = body?.msg ?: "失败"
                    if (body != null && body.code == 0) {
                        Result.Success(body)
                    } else {
                        Result.Error(errMsg)
                    }
                } else {
                    Result.Error("失败，请检查网络")
                }
            }, errorMessage = "失败，异常")
        }

        /**
         * An APPLY news action; newsSource is forwarded as the request's source and no news ids
         * are sent.
         */
        suspend fun doRequestReport(
            count: Int? = null,
            adCount: Int? = null,
            newsTab: String? = null,
            result: ReportResult? = null,
            newsSource: String? = null
        ) {
            reportNewsAction(
                Action.APPLY,
                adCount = adCount,
                count = count,
                newsTab = newsTab,
                result = result,
                source = newsSource
            )
        }

        /**
         * Pending shown-news ids, appended by doShowReport(news) and trimmed only after a batch
         * reports successfully.
         */
        private val showNewsList = Collections.synchronizedList(mutableListOf<String>())

        // Collects shown news and reports them in one batch once SHOW_LIMIT entries are pending.
        @Synchronized
        fun doShowReport(news: String) {
            SdkLogger.logInfo("doShowReport")
            // Entries stay queued until a batch containing them succeeds, so a failed report keeps
            // them for the next attempt.
            synchronized(showNewsList) { showNewsList.add(news) }
            // getAndSet(true) lets only the first caller past the threshold launch a batch; while
            // that flag is set, later ids just accumulate, e.g. the sixth and seventh ids wait for
            // the running batch.
            if (showNewsList.size >= SHOW_LIMIT && !showReporting.getAndSet(true)) {
                GlobalScope.launch(Dispatchers.IO) {
                    doShowReport()
                    // Clears the flag after the batch so the next add at or above SHOW_LIMIT can
                    // start another.
                    showReporting.set(false)
                }
            }
        }

        /**
         * Sends at most SHOW_LIMIT ids per call; with 7 pending it sends the first 5 and, on
         * success, leaves 2 queued.
         */
        suspend fun doShowReport() {
            SdkLogger.logInfo("doShowReport2")
            // runCatching swallows any exception from the batch, so the launching coroutine still
            // reaches showReporting.set(false).
            runCatching {
                val showListItem = synchronized(showNewsList) {
                    // toList copies the slice under the lock, so the network call works on a fixed
                    // snapshot while other threads keep appending.
                    showNewsList.subList(0, if (showNewsList.size > SHOW_LIMIT) SHOW_LIMIT else showNewsList.size)
                        .toList()
                }
                // Positional arguments map to adCount, count, news, newsList, newsTab, result,
                // source and timeCost in order, so only newsList (the snapshot) is set.
                val response = reportNewsAction(
                    Action.SHOW,
                    null,
                    null,
                    null,
                    showListItem,
                    null,
                    null,
                    null
                )
                // Only a successful report removes the sent ids; on failure they stay at the head
                // of the list and are retried in the next batch.
                if (response is Result.Success) {
                    synchronized(showNewsList) { showNewsList.removeAll(showListItem) }
                }
            }
        }

        suspend fun doClickReport(news: String, newsSource: String, newsTab: String? = null) {
            SdkLogger.logInfo("doClickReport")
            reportNewsAction(
                Action.CLICK,
                news = news,
                newsTab = newsTab,
                source = newsSource
            )
        }

        suspend fun doStayReport(
            news: String,
            timeCost: Long,
            newsSource: String,
            newsTab: String? = null
        ) {
            SdkLogger.logInfo("doStayReport")
            // The division truncates toward zero, so a timeCost of 2500 is sent as 2 and anything
            // under 1000 is sent as 0.
            reportNewsAction(
                Action.READ,
                news = news,
                newsTab = newsTab,
                source = newsSource,
                timeCost = timeCost / 1000
            )
        }

        /**
         * Adds failure logging on top of doReportNewsAction and still returns the Result, which
         * doShowReport needs to decide whether to drop the sent ids.
         */
        suspend fun reportNewsAction(
            action: Action,
            adCount: Int? = null,
            count: Int? = null,
            news: String? = null,
            newsList: List<String>? = null,
            newsTab: String? = null,
            result: ReportResult? = null,
            source: String? = null,
            timeCost: Long? = null
        ): Result<OblevelResponse> {
            val response = doReportNewsAction(
                action,
                adCount,
                count,
                news,
                newsList,
                newsTab,
                result,
                source,
                timeCost
            )
            if (response !is Result.Success) {
                SdkLogger.logError("reportNewsAction.error:$response")
            }
            return response
        }

        /**
         * Builds the action request from the arguments and applies the same success rule as the
         * other calls: HTTP success, non-null body, code 0.
         */
        suspend fun doReportNewsAction(
            action: Action,
            adCount: Int? = null,
            count: Int? = null,
            news: String? = null,
            newsList: List<String>? = null,
            newsTab: String? = null,
            result: ReportResult? = null,
            source: String? = null,
            timeCost: Long? = null
        ): Result<OblevelResponse> {
            return safeApiCall(call = {
                val request = OblevelNewsActionRequest.generateRequest(
                    action,
                    adCount,
                    count,
                    news,
                    newsList,
                    newsTab,
                    result,
                    source,
                    timeCost
                )
                val response = oblevelService.reportNewsAction(request)
                if (response.isSuccessful) {
                    val body = response.body()
                    val errMsg = body?.msg ?: "失败"
                    if (body != null && body.code == 0) {
                        Result.Success(body)
                    } else {
                        Result.Error(errMsg)
                    }
                } else {
                    Result.Error("失败，请检查网络")
                }
            }, errorMessage = "失败，异常")
        }

        /**
         * Batch size for shown-news reports, used both as the launch threshold and as the maximum
         * ids sent per batch.
         */
        const val SHOW_LIMIT = 5
        /**
         * True while a batch coroutine is running.
         */
        private var showReporting = AtomicBoolean(false)

        /**
         * The ad counterparts below mirror the news reports, with APPLY, SHOW and CLICK carrying
         * the Adver description instead of news ids.
         */
        suspend fun doAdRequestReport(
            adver: OblevelAdActionRequest.Adver,
            newsTab: String? = null,
            result: ReportResult? = null
        ) {
            SdkLogger.logInfo("doAdRequestReport")
            reportAdverAction(Action.APPLY, adver, newsTab, result)
        }

        suspend fun doAdShowReport(adver: OblevelAdActionRequest.Adver, newsTab: String? = null) {
            SdkLogger.logInfo("doAdShowReport")
            reportAdverAction(Action.SHOW, adver, newsTab)
        }

        suspend fun doAdClickReport(adver: OblevelAdActionRequest.Adver, newsTab: String? = null) {
            SdkLogger.logInfo("doAdClickReport")
            reportAdverAction(Action.CLICK, adver, newsTab)
        }

        /**
         * Unlike reportNewsAction, this returns nothing, so an ad report failure is only visible
         * in the error log.
         */
        suspend fun reportAdverAction(
            action: Action,
            adver: OblevelAdActionRequest.Adver,
            newsTab: String? = null,
            result: ReportResult? = null
        ) {
            val response = doReportAdverAction(action, adver, newsTab, result)
            if (response !is Result.Success) {
                SdkLogger.logError("reportAdverAction.error:$response")
            }
        }

        suspend fun doReportAdverAction(
            action: Action,
            adver: OblevelAdActionRequest.Adver,
            newsTab: String? = null,
            result: ReportResult? = null
        ): Result<OblevelResponse> {
            // Same response handling as doReportNewsAction, applied to the ad action request built
            // from action, adver, newsTab and result.
            return safeApiCall(call = {
                val request =
                    OblevelAdActionRequest.generateRequest(action, adver, newsTab, result)
                val response = oblevelService.reportAdverAction(request)
                if (response.isSuccessful) {
                    val body = response.body()
                    val errMsg = body?.msg ?: "失败"
                    if (body != null && body.code == 0) {
                        Result.Success(body)
                    } else {
                        Result.Error(errMsg)
                    }
                } else {
                    Result.Error("失败，请检查网络")
                }
            }, errorMessage = "失败，异常")
        }
    }
}
