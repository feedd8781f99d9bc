/*
 * Reports news and ad events through two channels: each function sends a named event with a small
 * map to the optional analytics provider on SdkAppInstance, then usually hands the raw values to
 * OblevelDataSource. Every body sits inside runCatching, so an exception thrown while building a
 * map or calling the provider is swallowed and never reaches the caller. Most data source calls
 * are launched on Dispatchers.IO in GlobalScope and are not awaited. doShowReport calls the data
 * source on the caller's thread instead, and onTabChange only notifies the provider. No state is
 * kept between calls.
 */
package com.oblevel.sdk.news.utils

import com.oblevel.sdk.news.data.OblevelDataSource
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.model.oblevel.ReportResult
import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AnalyticsUtil {

    /**
     * 资讯，广告请求数据埋点
     */
    fun doRequestReport(
        newsSource: NewsBean.NewsSource,
        count: Int? = null,
        adCount: Int? = null,
        newsTab: String? = null,
        result: ReportResult? = null
    ) {
        runCatching {
            // A null result falls to the else branch and sends only the source. For SUCCESS with
            // count 5 and adCount null, only the two count keys survive the null filter.
            val eventData = when (result) {
                // 只保留值不为空的条目
                ReportResult.SUCCESS -> mapOf(
                    result.value to count,
                    "${result.value}_${newsSource.value}" to count,
                    "ad_${result.value}" to adCount,
                    "ad_${result.value}_${newsSource.value}" to adCount
                ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()

                // On failure the result name is the key and the source name is the value, so the
                // provider can count failures per source.
                ReportResult.FAIL -> mapOf(result.value to newsSource.value)

                else -> mapOf("source" to newsSource.value)
            }
            // If no provider is set, nothing is sent here, but the data source report below still
            // runs.
            SdkAppInstance.analyticsProvider?.onEventObject(
                "oblevel_news_request",
                eventData
            )

            // Count and adCount are passed even when null, and newsTab reaches only this backend
            // report, not the provider event.
            GlobalScope.launch(Dispatchers.IO) {
                OblevelDataSource.doRequestReport(
                    count,
                    adCount,
                    newsTab,
                    result,
                    newsSource.value
                )
            }
        }
    }

    /**
     * 资讯，广告点击数据埋点
     */
    fun doClickReport(
        newsSource: NewsBean.NewsSource,
        news: String,
        newsTab: String? = null
    ) {
        runCatching {
            SdkAppInstance.analyticsProvider?.onEventObject(
                "oblevel_news_click",
                mapOf("source" to newsSource.value)
            )

            GlobalScope.launch(Dispatchers.IO) {
                OblevelDataSource.doClickReport(news, newsSource.value, newsTab)
            }
        }
    }

    /**
     * 资讯，广告曝光数据埋点
     */
    fun doShowReport(
        newsSource: NewsBean.NewsSource,
        news: String,
    ) {
        runCatching {
            SdkAppInstance.analyticsProvider?.onEventObject(
                "oblevel_news_show",
                mapOf("source" to newsSource.value)
            )

            // Unlike the other reports, this runs synchronously on the calling thread.
            OblevelDataSource.doShowReport(news)
        }
    }

    /**
     * 广告请求数据埋点
     */
    fun doAdRequestReport(
        adver: OblevelAdActionRequest.Adver,
        newsTab: String? = null,
        result: ReportResult? = null
    ) {
        runCatching {
            // The inner when has no else branch, so SUCCESS and FAIL must cover every ReportResult
            // for this to compile.
            val eventData = if (result == null) {
                mapOf("source" to adver.source)
            } else when (result) {
                ReportResult.SUCCESS -> mutableMapOf(
                    result.value to adver.count,
                    "${result.value}_${adver.source}" to adver.count
                ).apply {
                    // A third success key is added only when subSource is non-null.
                    adver.subSource?.let { subSource ->
                        put("${result.value}_sub_$subSource", adver.count)
                    }
                }

                ReportResult.FAIL -> mapOf(result.value to adver.source)
            }
            SdkAppInstance.analyticsProvider?.onEventObject(
                "oblevel_ads_request",
                eventData
            )

            GlobalScope.launch(Dispatchers.IO) {
                OblevelDataSource.doAdRequestReport(adver, newsTab, result)
            }
        }
    }

    /**
     * 广告点击数据埋点
     */
    fun doAdClickReport(
        adver: OblevelAdActionRequest.Adver,
        newsTab: String? = null
    ) {
        runCatching {
            SdkAppInstance.analyticsProvider?.onEventObject(
                "oblevel_ads_click",
                mapOf(
                    "source" to ("news_".takeIf { adver.type == OblevelAdActionRequest.Type.FLOW }
                        .orEmpty() + adver.source),
                    "subSource" to adver.subSource,
                    "index" to adver.index
                ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
            )

            GlobalScope.launch(Dispatchers.IO) {
                OblevelDataSource.doAdClickReport(adver, newsTab)
            }
        }
    }

    /**
     * 广告曝光数据埋点
     */
    fun doAdShowReport(
        adver: OblevelAdActionRequest.Adver,
        newsTab: String? = null
    ) {
        runCatching {
            // The map is built the same way as in doAdClickReport, so the two events use identical
            // keys.
            SdkAppInstance.analyticsProvider?.onEventObject(
                "oblevel_ads_show",
                mapOf(
                    "source" to ("news_".takeIf { adver.type == OblevelAdActionRequest.Type.FLOW }
                        .orEmpty() + adver.source),
                    "subSource" to adver.subSource,
                    "index" to adver.index
                ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
            )

            GlobalScope.launch(Dispatchers.IO) {
                OblevelDataSource.doAdShowReport(adver, newsTab)
            }
        }
    }

    /**
     * 资讯栏目切换
     */
    fun onTabChange(tabType: String, newsTab: String) {
        runCatching {
            // The two names are joined with a hyphen, so tabType "a" and newsTab "b" give "a-b".
            SdkAppInstance.analyticsProvider?.onEventObject(
                "oblevel_tab_change",
                mapOf("tab" to "$tabType-$newsTab"),
                true
            )
        }
    }

}
