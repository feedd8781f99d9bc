package com.oblevel.sdk.news.data.model.bytedance

import androidx.annotation.Keep

/**
 * 上报请求
 * @param category String 自定义tab名称
 * @param params [BytedanceShowReportRequest.Param] 上报的文章参数
 */
@Keep
data class BytedanceShowReportRequest(
    val category: String,
    val params: List<Param>
) {
    /**
     * [BytedanceShowReportRequest] 请求参数
     * @param group_id Long 唯一标识单篇文章、视频或图集
     * @param event_time Long 事件发生时间
     */
    @Keep
    data class Param(
        val group_id: Long,
        val event_time: Long
    )


    /**
     * The factory passes both arguments straight to the constructor. An empty params list, a blank
     * category or a repeated group_id are kept as given and not checked.
     */
    companion object {
        /**
         * 生成请求对象
         * @param category String 自定义tab名称
         * @param params [BytedanceShowReportRequest.Param] 上报的文章参数
         * @return [BytedanceShowReportRequest]
         */
        fun generateRequest(category: String, params: List<Param>) =
            BytedanceShowReportRequest(category, params)
    }

}
