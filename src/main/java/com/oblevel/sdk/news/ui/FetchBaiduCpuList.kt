/*
 * Fetches one page from the Baidu CPU source and repacks it as a triple, or returns null when the
 * fetch gives nothing usable.
 */
package com.oblevel.sdk.news.ui

import android.app.Activity
import com.oblevel.sdk.news.data.BaiduCpuDataSource
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.NewsResult

suspend fun fetchBaiduCpuList(
    activity: Activity,
    channel: String,
    channelType: TabBean.ChannelType,
    newsTab: String,
    city: String,
    pageIndex: Int,
    count: Int
): Triple<Any?, List<*>?, Any?>? {
    val result = BaiduCpuDataSource.getList(activity, channel, channelType, newsTab, city, pageIndex, count)
    // Needs both a SUCCESS status and a non-null payload; the payload pair is unpacked and the
    // source's third value passes through unchanged.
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
