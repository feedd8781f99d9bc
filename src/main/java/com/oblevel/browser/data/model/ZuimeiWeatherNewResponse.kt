package com.oblevel.browser.data.model

import androidx.annotation.Keep

/**
 * 最美天气-天气实况模型
 * @param resultcode 响应状态码
 * @param resultinfo 响应状态信息
 * @param servertime 服务器时间戳
 * @param data 天气数据主体
 */
@Keep
data class ZuimeiWeatherNewResponse(val resultcode: String, val resultinfo: String, val servertime: Long, val data: DataBean) {

    /**
     * 天气数据主体
     * @param city 城市信息
     * @param condition 天气状况
     * @param aqi aqi信息
     */
    @Keep
    data class DataBean(val city: City, val condition: Condition, val aqi: Aqi)

    /**
     * 城市信息
     * @param citycode 城市代码
     * @param name 城市名
     */
    @Keep
    data class City(val citycode: String, val name: String)

    /**
     * 天气状况
     * @param cnweatherid 中文天气id
     * @param temperature 当前气温
     */
    @Keep
    data class Condition(val cnweatherid: String, val temperature: Int)

    /**
     * aqi信息
     * @param aqivalue aqi数值
     * @param aqivaluetext aqi数值描述
     */
    @Keep
    data class Aqi(val aqivalue: Int, val aqivaluetext: String)
}
