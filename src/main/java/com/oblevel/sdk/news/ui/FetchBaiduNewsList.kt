/*
 * Fetches one page of Baidu news, with separate news and ad counts, and flattens the source's
 * result into a triple or null.
 */
package com.oblevel.sdk.news.ui

import com.oblevel.sdk.news.data.BaiduDataSource
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.NewsResult

suspend fun fetchBaiduNewsList(
    channel: String,
    channelType: TabBean.ChannelType,
    newsTab: String,
    city: String,
    pageIndex: Int,
    newsCount: Int,
    adCount: Int
): Triple<Any?, List<*>?, Any?>? {
    val result = BaiduDataSource.getList(channel, channelType, newsTab, city, pageIndex, newsCount, adCount)
    // Any other status or a null payload gives null, so callers cannot tell which of the two
    // happened.
    return if (result.first == NewsResult.SUCCESS && result.second != null) {
        Triple(
            first = result.second!!.first,
            second = result.second?.second,
            third = result.third
        )
    } else {
        null
    }
}
