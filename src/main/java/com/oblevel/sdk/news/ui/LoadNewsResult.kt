/*
 * Picks a loader from the ordinal of the tab's newsSource. The result is a triple of news items,
 * optional ads and a has-more flag; for any unmatched ordinal it returns null, which loadNewsList
 * treats as a failure.
 */
package com.oblevel.sdk.news.ui

import android.app.Activity
import com.oblevel.sdk.news.data.bean.AdBean
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.TabBean

internal suspend fun SubNewsViewModel.loadNewsResult(
    activity: Activity,
    tabBean: TabBean,
    newsCount: Int,
    selfAdCount: Int
): Triple<List<BaseBean>, List<BaseBean>?, Boolean>? {
    // 按新闻源的序号选择加载方式
    return when (tabBean.newsSource.ordinal) {
        1 ->
            getBaiduNewsList(
                tabBean.channel,
                tabBean.channelType,
                tabBean.title,
                mCity,
                pageIndex,
                newsCount,
                selfAdCount
            )
        3 ->
            getBaiduCpuList(activity, tabBean.channel, tabBean.channelType, tabBean.title, "", pageIndex, newsCount + selfAdCount)
        0 ->
            getBytedanceNewsList(tabBean.channel, tabBean.channelType, tabBean.title, mCity)
        else -> null
    }
}
