/*
 * Callback for a click on a NewsBean item, given the click type and an optional TabBean.
 */
package com.oblevel.sdk.news.provider

import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean

interface ClickActionProvider {
    /**
     * @param type: 点击子项帖子或相关动作
     */
    fun onItemClick(newsBean: NewsBean, type: String, tabBean: TabBean?)
}
