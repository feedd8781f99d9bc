/*
 * Holds one decoded feed response: status code, message, request ID, more-pages flag and items.
 * toNewsBean maps each item to a news bean with the same category, channel type, tab and partner,
 * keeps the order, and returns an empty list for empty input.
 */
package com.oblevel.sdk.news.data.model.bytedance

import androidx.annotation.Keep
import com.oblevel.sdk.news.data.bean.BytedanceNewsBean
import com.oblevel.sdk.news.data.bean.TabBean

// 请求数据返回
@Keep
data class BytedanceResponse(
    val ret: Int, // 状态码
    val msg: String,
    val req_id: String, // 请求ID
    val has_more: Boolean, // 是否还有更多
    val data: List<BytedanceItem> // 新闻数据
) {
    companion object {
        fun toNewsBean(
            items: List<BytedanceItem>,
            category: String,
            channelType: TabBean.ChannelType,
            newsTab: String,
            partner: String
        ): List<BytedanceNewsBean> = items.map { bytedanceItem ->
            bytedanceItem.toNewsBean(
                category,
                channelType,
                newsTab,
                partner
            )
        }
    }
}
