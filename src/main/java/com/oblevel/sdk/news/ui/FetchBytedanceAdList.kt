/*
 * Passes an ad request for one slot straight to the Bytedance ad source and returns its result
 * untyped, as Any?.
 */
package com.oblevel.sdk.news.ui

import android.app.Activity
import com.oblevel.sdk.news.data.BytedanceAdDataSource
import com.oblevel.sdk.news.data.bean.TabBean

suspend fun fetchBytedanceAdList(
    activity: Activity,
    slotId: String,
    count: Int,
    channelType: TabBean.ChannelType,
    newsTab: String
): Any? {
    return BytedanceAdDataSource.getAds(activity, slotId, count, channelType, newsTab)
}
