/*
 * Loads one page of news for a tab and publishes it through LiveData. It subtracts the configured
 * ad slots from the page size, then fetches server news and client-side custom ads concurrently.
 * It filters and merges the results and posts both the list and a load status. On refresh (isInti
 * true) the new page replaces the list and the old AdBeans are moved to mUselessAdList; on
 * load-more the page is appended after the previous list. Success, failure and caught exceptions
 * all notify customProvider, and getAdList runs last, only while the scope is active.
 */
package com.oblevel.sdk.news.ui

import android.app.Activity
import com.oblevel.sdk.news.data.bean.AdBean
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.BytedanceNewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.model.oblevel.ReportResult
import com.oblevel.sdk.news.ui.SubNewsViewModel.LoadStatus
import com.oblevel.sdk.news.ui.SubNewsViewModel.LoadStatusInfo
import com.oblevel.sdk.news.ui.SubNewsViewModel.NewsInfo
import com.oblevel.sdk.news.utils.AnalyticsUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive

suspend fun SubNewsViewModel.loadNewsList(
    scope: CoroutineScope,
    tabBean: TabBean,
    activity: Activity,
    isInti: Boolean
) {
    try {
        //1.计算需要加载的新闻数和广告数
        val perCount = mTabChannelConfig?.perCount ?: 10
        val nativeAdCount = mTabChannelConfig?.nativeAdConfig?.location?.size ?: 0
        val selfAdCount = mTabChannelConfig?.selfAdConfig?.location?.size ?: 0
        // For example, perCount 10 with 2 native and 1 self ad locations requests 7 news items.
        val newsCount = perCount - nativeAdCount - selfAdCount
        AnalyticsUtil.doRequestReport(tabBean.newsSource, newsCount, selfAdCount, tabBean.title)
        //2.并发加载服务端新闻列表和客户端自定义广告
        val newsDeferred = scope.async {
            loadNewsResult(activity, tabBean, newsCount, selfAdCount)
        }
        val customDeferred = scope.async { fetchCustomResult(this@loadNewsList, tabBean, isInti) }
        // News is awaited before custom ads; an exception from either await skips to the catch
        // block below and is reported as a failure.
        val newsResult = newsDeferred.await()
        val customAdResult = customDeferred.await()
        //3.回调新闻加载结果，并刷新UI
        if (newsResult == null) {
            AnalyticsUtil.doRequestReport(tabBean.newsSource, 0, 0, tabBean.title, ReportResult.FAIL)
            if (isInti) {//下拉刷新
                mLoadStatus.postValue(LoadStatusInfo(LoadStatus.REFRESH_FAILED, 0))
            } else {//加载更多
                mLoadStatus.postValue(LoadStatusInfo(LoadStatus.LOAD_MORE_FAILED, 0))
            }
            customProvider?.loadResult(false, tabBean, isInti)
            return
        }
        //4.对头条新闻进行过滤，过滤掉精彩小视频
        val newsList = mutableListOf<BaseBean>()
        newsResult.first.forEach {
            // Keeps every non-Bytedance item, and Bytedance items unless their title equals that
            // literal.
            if (it !is BytedanceNewsBean || it.title != "精彩小视频") {
                newsList.add(it)
            }
        }
        val adList = newsResult.second
        val hasMore = newsResult.third
        //5.如果新闻为空，则回调刷新失败或没有更多
        if (newsList.isEmpty()) {
            AnalyticsUtil.doRequestReport(tabBean.newsSource, 0, 0, tabBean.title, ReportResult.FAIL)
            if (isInti) {
                // On refresh, reposts the current list unchanged with position 0 so observers
                // still receive an update.
                mNewsInfo.postValue(NewsInfo(mNewsInfo.value?.list ?: emptyList(), 0))
            }
            if (isInti) {
                mLoadStatus.postValue(LoadStatusInfo(LoadStatus.REFRESH_FAILED, 0))
            } else {
                mLoadStatus.postValue(LoadStatusInfo(LoadStatus.LOAD_MORE_NO_MORE, 0))
            }
            customProvider?.loadResult(false, tabBean, isInti)
            return
        }
        //6.刷新成功
        pageIndex++
        AnalyticsUtil.doRequestReport(tabBean.newsSource, newsList.size, adList?.size, tabBean.title, ReportResult.SUCCESS)
        val pair = sortNewsAndAd(newsList, adList)
        val tempList = pair.first.toMutableList()//加入客户端广告，并刷新UI
        val customAdList = customAdResult?.sortedBy { it.position } ?: emptyList()
        customAdList.forEach {
            // Inserting in ascending position order makes each position an index into the final
            // page; an out-of-range position throws and ends in the failure branch of the catch
            // block.
            tempList.add(it.position, it)
        }
        // Taken before the previous list is prepended, so it counts only this page's items.
        val nextNewsPosition = tempList.size
        // Derived from sortNewsAndAd's second value, offset by how many ads mAdList already holds.
        val nextAdPosition = pair.second - mAdList.size
        var positionStart = 0
        if (!isInti) {
            val previousList = mNewsInfo.value?.list ?: emptyList()
            // positionStart tells observers where the newly loaded items begin in the combined
            // list.
            positionStart = previousList.size
            tempList.addAll(0, previousList)
        } else {
            mNewsInfo.value?.list?.forEach {
                if (it is AdBean) {
                    // Locks on the list itself while adding ads from the list being replaced.
                    synchronized(mUselessAdList) {
                        mUselessAdList.add(it)
                    }
                }
            }
        }
        mNewsInfo.postValue(NewsInfo(tempList, positionStart))
        if (isInti) {
            mLoadStatus.postValue(LoadStatusInfo(LoadStatus.REFRESH_SUCCESS, nextNewsPosition, hasMore))
        } else {
            mLoadStatus.postValue(LoadStatusInfo(LoadStatus.LOAD_MORE_SUCCESS, nextNewsPosition, hasMore))
        }
        customProvider?.loadResult(true, tabBean, isInti)
        //7.获取新的广告并加载
        if (scope.isActive) {
            getAdList(activity, nextAdPosition, tabBean.title, customAdResult)
        }
    } catch (e: Throwable) {
        // Rethrows cancellation so a cancelled load propagates instead of being posted as a failed
        // refresh or load-more.
        if (e is CancellationException) throw e
        if (isInti) {
            mLoadStatus.postValue(LoadStatusInfo(LoadStatus.REFRESH_FAILED, 0))
        } else {
            mLoadStatus.postValue(LoadStatusInfo(LoadStatus.LOAD_MORE_FAILED, 0))
        }
        customProvider?.loadResult(false, tabBean, isInti)
    }
}
