/*
 * Applies home-screen location and weather state to NewsTabFragment's text and image views. A city
 * name or a city error sets the city label. Weather info fills in the temperature, city and air
 * quality, picks a day or dark icon for the weather type, and may refresh the activity's weather
 * notification. A weather error resets the text and icon to placeholders. The checks are
 * independent, so several can apply in one update, and later ones overwrite earlier labels.
 */
package app.home

import androidx.lifecycle.Observer
import app.browser.HomeUiModel
import app.browser.ui.ad.AppSettings
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.HomeViewModel
import com.oblevel.browser.R
import com.oblevel.browser.home.NewsTabFragment
import com.oblevel.browser.ext.settings

class WeatherObserver(
    private val fragment: NewsTabFragment,
    private val weatherSettings: AppSettings,
    private val activity: HomeActivity
) : Observer<HomeUiModel> {

    override fun onChanged(uiModel: HomeUiModel) {
        // Later blocks can overwrite this label: a city error replaces it, and weather info sets
        // it from its own cityName.
        if (uiModel.city != null) {
            this.fragment.cityText.text = uiModel.city
        }

        // cityError is nullable, so only an explicit true counts as an error.
        if (uiModel.cityError == true) {
            this.fragment.cityText.setText(R.string.browser_request_location_for_settings_title)
        }

        if (uiModel.weatherInfo != null) {
            // The notification is refreshed only when shouldOpenNotification2 is on; the on-screen
            // views are updated either way.
            if (weatherSettings.shouldOpenNotification2) {
                activity.updateWeatherNotification(uiModel.weatherInfo)
            }
            this.fragment.tempText.text = uiModel.weatherInfo.temperature
            this.fragment.cityText.text = uiModel.weatherInfo.cityName
            // The air quality text joins aqi and aqigrad with a single space.
            this.fragment.airText.text = "${uiModel.weatherInfo.aqi} ${uiModel.weatherInfo.aqigrad}"
            val viewModel: HomeViewModel = this.activity.viewModel

            val weatherType = uiModel.weatherInfo.weatherType.toInt()

            val context = this.fragment.requireContext()
            // The dark icon set is chosen when nightMode in context.settings() is true.
            val day = !context.settings().nightMode

            // Weather type codes share icons; each icon has a day and a dark variant.
            val drawResId = when (weatherType) {
                0 -> {
                    if (day){
                        R.drawable.weather_0
                    }else{
                        R.drawable.weather_0_dark
                    }
                }

                1 -> {
                    if (day){
                        R.drawable.weather_1
                    }else{
                        R.drawable.weather_1_dark
                    }
                }

                2 -> {
                    if (day){
                        R.drawable.weather_2
                    }else{
                        R.drawable.weather_2_dark
                    }
                }

                // Several codes share one icon; for example 3, 4 and 5 all map to weather_3_5.
                3, 4, 5 -> {
                    if (day){
                        R.drawable.weather_3_5
                    }else{
                        R.drawable.weather_3_5_dark
                    }
                }

                7, 8, 9, 10, 11, 12, 19, 21, 22, 23, 24, 25 -> {
                    if (day){
                        R.drawable.weather_7_12_19__21_25
                    }else{
                        R.drawable.weather_7_12_19__21_25_dark
                    }
                }

                6, 13, 14, 15, 16, 17, 26, 27, 28 -> {
                    if (day){
                        R.drawable.weather_6_13_28
                    }else{
                        R.drawable.weather_6_13_28_dark
                    }
                }

                18 -> {
                    if (day){
                        R.drawable.weather_18
                    }else{
                        R.drawable.weather_18_dark
                    }
                }

                // Code 53 shares the icon of 20 and 29 to 31, while a code such as 32 falls
                // through to the default icon.
                20, 29, 30, 31, 53 -> {
                    if (day){
                        R.drawable.weather_20_29_30_31
                    }else{
                        R.drawable.weather_20_29_30_31_dark
                    }
                }

                else -> {
                    // Any code not listed above, including negative ones, gets the default icon in
                    // the matching day or dark variant.
                    if (day){
                        R.drawable.weather_def
                    }else{
                        R.drawable.weather_def_dark
                    }
                }
            }

            this.fragment.weatherImage.setImageResource(
                drawResId
            )
        }

        // The error branch always uses the day default icon, even in night mode, and leaves the
        // city label as set above.
        if (uiModel.weatherError == true) {
            this.fragment.tempText.text = "N/A"
            this.fragment.airText.text = "N/A"
            this.fragment.weatherImage.setImageResource(
                R.drawable.weather_def
            )
        }
    }
}
