/*
 * Keeps the home screen's city and weather as one HomeUiModel in LiveData and merges partial
 * changes into it. At construction a LocationCallback is registered on the client, and each result
 * it delivers picks a city, from the report or from the saved preference, then stores that city
 * and starts a weather fetch. refreshWeather chooses between calling the location client again and
 * loading weather for the city already held. Weather is fetched on the IO dispatcher and written
 * back on Main, because updateState assigns the LiveData value directly.
 */
package com.oblevel.browser

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.browser.HomeUiModel
import com.oblevel.browser.data.ZuimeiWeatherDataSource
import com.oblevel.browser.data.model.WeatherInfo
import com.oblevel.browser.utils.Preference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import p.b.a.a.a
import p.b.a.a.b
import p.b.a.a.c

class HomeViewModel(application: Application) : AndroidViewModel(application) {


    var initialized = false

    /**
     * Created once, on first use, under a synchronized lazy so concurrent first reads share one
     * instance.
     */
    private val weatherDataSource: ZuimeiWeatherDataSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ZuimeiWeatherDataSource.getInstance()
    }

    //保存上次定位的城市。

    private var citySp by Preference("citySp", "")


    private val locationClient: b

    init {
        // The callback gets both the client and this view model, so it can call the client back
        // and update this model's state.
        locationClient = b(getApplication())
        var locationListener: c = LocationCallback(
            locationClient, this
        )
        locationClient.a(locationListener)
    }

    //每次动态更新  HomeUiModel 中的 data

    val weatherState = MutableLiveData<HomeUiModel>()

    /**
     * A null argument means keep the current field, so updateState(cityError = true) on a model
     * whose city is "X" keeps "X"; when there is no model yet, the nulls are stored as given.
     */
    private fun updateState(
        city: String? = null,
        cityError: Boolean? = null,
        weatherInfo: WeatherInfo? = null,
        weatherError: Boolean? = null
    ) {
        weatherState.value?.run {

            weatherState.value = HomeUiModel(
                city ?: this.city,
                cityError ?: this.cityError,

                weatherInfo ?: this.weatherInfo,
                weatherError ?: this.weatherError
            )
        } ?: run {
            weatherState.value = HomeUiModel(
                city, cityError, weatherInfo, weatherError
            )
        }
    }

    //没有城市时先定位，否则在缺少天气时加载天气

    fun refreshWeather() {
        // A blank or missing city calls the client's b(); a known city with no weather loads
        // weather; when both are present nothing happens.
        if (weatherState.value?.city.isNullOrBlank())
            locationClient.b()
        else if (weatherState.value?.weatherInfo == null)
            loadWeather(weatherState.value?.city!!)
    }


    private fun loadWeather(cityName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val weatherInfo = weatherDataSource.getWeatherInfo(cityName)
            withContext(Dispatchers.Main) {
                // A null result counts as a failure, but the city name is still recorded in the
                // state.
                if (weatherInfo != null) {
                    updateState(
                        cityName,
                        weatherInfo = weatherInfo,
                        weatherError = false
                    )
                } else {
                    updateState(
                        cityName,
                        weatherError = true
                    )
                }
            }
        }
    }


    class LocationCallback(
        private val locationClient: b,
        private val viewModel: HomeViewModel
    ) : c {
        override fun a(amapLocation: a) {

            locationClient.c()

            with(viewModel) {

                var cityName = ""
                // When m is 0, the report's b becomes the city, is copied to
                // AppInstance.appChannel, loaded and saved; otherwise the saved city is the
                // fallback, and with none saved only cityError is set before returning early.
                if (amapLocation.m == 0) {
                    cityName = amapLocation.b
                    AppInstance.appChannel = cityName
                    //refresh weather
                    loadWeather(cityName)
                    //save city name
                    citySp = cityName
                } else if (citySp.isBlank()) {
                    updateState(
                        cityError = true
                    )
                    return
                } else {
                    cityName = citySp
                }
                // Reached by both branches that found a city, so cityError is cleared only when a
                // name is known.
                updateState(
                    city = cityName,
                    cityError = false
                )


            }

        }
    }
}
