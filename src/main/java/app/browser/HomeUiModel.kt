/*
 * Immutable city and weather state for the home screen; every field defaults to null, so a fresh
 * instance reports no data and no error.
 */
package app.browser

import com.oblevel.browser.data.model.WeatherInfo

data class HomeUiModel(
    val city: String? = null,
    val cityError: Boolean? = null,
    val weatherInfo: WeatherInfo? = null,
    val weatherError: Boolean? = null
)
