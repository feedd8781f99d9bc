/*
 * Fetches Bytedance news for a channel, with no paging arguments, and returns the list as a triple
 * or null.
 */
package com.oblevel.sdk.news.ui

import com.oblevel.sdk.news.data.BytedanceDataSource
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.NewsResult

suspend fun fetchBytedanceNewsList(
    channel: String,
    channelType: TabBean.ChannelType,
    newsTab: String,
    city: String
): Triple<List<*>, List<*>?, Any?>? {
    val result = BytedanceDataSource.getList(channel, channelType, newsTab, city)
    // An empty list counts as failure here too, and the second slot of the triple is always null.
    return if (result.second?.isNotEmpty() == true && result.first == NewsResult.SUCCESS) {
        Triple(
            first = result.second!!,
            second = null,
            third = result.third
        )
    } else {
        null
    }
}
