package com.oblevel.sdk.news.data.model.bytedance

import androidx.annotation.Keep

/**
 * 视频详情接口响应
 */
@Keep
data class BytedanceVideoResponse(
    val ret: Int,
    val msg: String,
    val req_id: String,
    val data: Data,
    val total: Int
) {
    /**
     * [BytedanceVideoResponse] 数据
     * @param status Int 视频审核状态
     * @param video_duration Float 视频时长
     * @param video_id String 视频id
     * @param video_list List<[Video]>? 视频集合
     */
    @Keep
    data class Data(
        val status: Int,
        val video_duration: Float,
        val video_id: String,
        val video_list: List<Video>?,
        val poster_url: String
    ) {
        /**
         * [Data] 数据对象
         * @param definition String 视频分辨率
         * @param vtype String 视频类型
         * @param bitrate Int 视频码率
         * @param vheight Int 视频高度
         * @param vwidth Int 视频宽度
         * @param size Int 视频大小
         * @param main_url String? 视频播放地址
         * @param backup_url_1 String? 视频播放地址备份
         */
        @Keep
        data class Video(
            val definition: String,
            val vtype: String,
            val bitrate: Int,
            val vheight: Int,
            val vwidth: Int,
            val size: Int,
            val main_url: String?,
            val backup_url_1: String?
        )
    }
}
