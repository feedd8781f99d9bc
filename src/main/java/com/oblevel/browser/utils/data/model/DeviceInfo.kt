package com.oblevel.browser.utils.data.model

import androidx.annotation.Keep

/**
 *
 * 获取到的手机信息的实体类
 *
 */

@Keep
data class DeviceInfo(
    /**
     * 手机品牌
     */
    val hman: String,
    /**
     * 手机型号
     */
    val htype: String,
    /**
     * 系统版本
     */
    val osVer: String,
    /**
     * 屏幕宽度
     */
    val sWidth: Int,
    /**
     * 屏幕高度
     */
    val sHeight: Int,
    val imsi: String?,
    val imei: String,
    val ip : String? = null,
    /**
     * Mac地址
     */
    val mac: String,
    /**
     * AndroidID
     */
    val androidId: String
)
