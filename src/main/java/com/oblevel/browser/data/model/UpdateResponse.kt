package com.oblevel.browser.data.model

import androidx.annotation.Keep

/**
 * 检测更新
 * @param version 版本号
 * @param fileUrl 下载路径
 * @param fileMd5 文件md5
 * @param message 升级说明
 * @param silent 静默升级
 * @param silentMobileNet 流量静默升级类型
 * @param type 升级类型
 */
@Keep
data class UpdateResponse(
    val code: Int = -1,
    val msg: String = "",
    val version: String?,
    val fileUrl: String?,
    val fileMd5: String?,
    val message: String?,
    val silent: Boolean,
    val silentMobileNet: Int,
    val type: String,
)
