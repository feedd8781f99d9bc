package com.oblevel.browser.data.model

import androidx.annotation.Keep

/**
 * 天气信息
 * @param cityName 城市名
 * @param cityCode 城市编码
 * @param temperature 当前温度
 * @param aqi 空气质量指数
 * @param aqigrad 空气质量等级
 * @param weatherType 天气类型
 */
@Keep
data class WeatherInfo(
    val cityName: String,
    val cityCode: String,
    val temperature: String,
    val aqi: String,
    val aqigrad: String,
    val weatherType: String,
)
