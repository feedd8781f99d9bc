package com.oblevel.browser.data

import app.storage.GzipUtil
import com.oblevel.browser.data.model.WeatherInfo

/**
 * The weather of a city from the Zuimei weather API (one shared instance).
 */
class ZuimeiWeatherDataSource private constructor() {

    private val gzipUtil = GzipUtil()

    suspend fun getWeatherInfo(cityName: String): WeatherInfo? = zuimeiWeatherInfo(gzipUtil, cityName)

    companion object {
        @Volatile
        private var instance: ZuimeiWeatherDataSource? = null

        fun getInstance(): ZuimeiWeatherDataSource =
            instance ?: synchronized(this) { instance ?: ZuimeiWeatherDataSource().also { instance = it } }
    }
}
