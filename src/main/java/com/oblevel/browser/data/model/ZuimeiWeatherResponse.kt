/*
 * Describes a weather response as nested immutable data classes: a top level with status fields
 * and a list of per-city entries, each holding current conditions, an air-quality block and a
 * forecast list.
 */
package com.oblevel.browser.data.model

import androidx.annotation.Keep
import java.util.Date

@Keep
data class ZuimeiWeatherResponse(
    val rtnCode: String?,
    val rtnMsg: String?,
    val serverDate: Long?,
    val data: List<DataBean>?
) {

    /**
     * Fields here are declared non-null, unlike the top level.
     */
    @Keep
    data class DataBean(
        val cityCode: String,
        val cityName: String,
        val actual: ActualBean,
        val air: AirBean,
        val forecast: List<ForecastBean>
    )

    /**
     * Every reading, including numeric ones such as tmp and hum, is a String, so callers must
     * parse it themselves.
     */
    @Keep
    data class ActualBean(
        val PTm: String,
        val desc: String,
        val descType: String,
        val feelT: String,
        val ftv: String,
        val high: String,
        val hum: String,
        val ldt: String,
        val low: String,
        val pre: String,
        val tmp: String,
        val uvIndex: String,
        val vis: String,
        val wd: String,
        val wea: String,
        val week: String,
        val wp: String,
        val ws: String,
        val radarDesc: List<String>
    )

    /**
     * PTm here is a Date, whereas ActualBean keeps its PTm as a String.
     */
    @Keep
    data class AirBean(
        val PTm: Date,
        val aqi: String,
        val aqigrad: String,
        val desc: String,
        val link: String,
        val lv: String,
        val suggestion: String
    )

    /**
     * week is an Int here but a String in ActualBean.
     */
    @Keep
    data class ForecastBean(
        val date: Date,
        val ftv: String,
        val high: String,
        val ldt: String,
        val low: String,
        val rc: String,
        val rl: String,
        val wd: String,
        val wea: String,
        val week: Int,
        val wp: String,
        val yc: String,
        val yl: String,
        val yx: String,
        val nxy: String,
        val dayRainProbability: String,
        val nightRainProbability: String
    )
}
