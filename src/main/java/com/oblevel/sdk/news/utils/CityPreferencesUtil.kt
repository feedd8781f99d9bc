/*
 * Finds the city to show from two stored preferences, where the user-selected city wins over the
 * located one, and posts it with a LocationStatus to appViewModel.locationInfo. requestLocation
 * skips the lookup when a city is already known, unless isActivity is set. Otherwise it posts
 * POSITIONING, asks the location provider, removes a trailing cityUnit suffix, saves the result,
 * and then posts the final status. The currentCity field is only written, through setCurrentCity,
 * and never read here.
 */
package com.oblevel.sdk.news.utils

import com.oblevel.sdk.news.provider.LocationStatus
import com.oblevel.sdk.news.provider.ResultCallback
import com.oblevel.sdk.news.provider.cityUnit
import com.oblevel.sdk.news.ui.city.LocationBean
import app.log.SdkLogger
import com.oblevel.browser.utils.Preference

object CityPreferencesUtil {

    /**
     * Preference key for the city the user picked, read before location_city.
     */
    const val select_city = "select_city"
    /**
     * Preference key for the last located city, with any unit suffix already removed.
     */
    const val location_city = "location_city"

    //当前显示的城市
    @JvmField
    var currentCity = ""

    /**
     * Returns select_city if it is not blank, otherwise location_city, and "" when both are blank.
     */
    fun getCurrentCity(): String {
        val selectCity by Preference(select_city, "")
        return if (selectCity.isBlank()) {
            val locationCity by Preference(location_city, "")
            if (locationCity.isBlank()) {
                ""
            } else {
                locationCity
            }
        } else {
            selectCity
        }
    }

    fun initCity() {
        //已选择城市时直接推送当前城市
        var selectCity by Preference(select_city, "")
        if (selectCity.isNotBlank()) {
            // Only a user-picked city is posted here; a stored location_city alone posts nothing.
            setCity(LocationStatus.SUCCESS, getCurrentCity())
        }
    }

    /**
     * 定位城市
     * @param isActivity 是否重新定位
     */
    fun requestLocation(isActivity: Boolean = false) {
        // Without isActivity, a known city is posted as SUCCESS through getCurrentCity, and the
        // provider is never called.
        if (!isActivity) {
            if (getCurrentCity().isNotBlank()) {
                setCity(LocationStatus.SUCCESS)
                return
            }
        }
        val locationProvider = SdkAppInstance.getLocationProvider()
        if (locationProvider == null) {
            // With no provider, FAILED is posted along with whatever city getCurrentCity still
            // returns.
            setCity(LocationStatus.FAILED)
            return
        }
        setCity(LocationStatus.POSITIONING)
        locationProvider.getLocationInfo(object : ResultCallback {
            override fun onResult(city: String?) {
                if (!city.isNullOrBlank()) {
                    var currentCity: String = city
                    //过滤城市单位
                    for (cit in cityUnit) {
                        // The first cityUnit entry in list order that ends the name is the only
                        // one removed.
                        if (city.endsWith(cit)) {
                            currentCity = city.substring(0, city.length - cit.length)
                            SdkLogger.logError("currentCity:$currentCity")
                            break
                        }
                    }
                    var locationCity by Preference(location_city, "")
                    locationCity = currentCity
                    //用户未选择城市时使用定位城市
                    var selectCity by Preference(select_city, "")
                    // A re-location (isActivity) only updates location_city, so a city the user
                    // picked is never replaced.
                    if (!isActivity) {
                        if (selectCity.isBlank()) {
                            selectCity = currentCity
                        }
                    }
                    SdkLogger.logError("requestLocation$currentCity")
                    setCity(
                        if (isActivity) LocationStatus.ACTIVITY_SUCCESS else LocationStatus.SUCCESS,
                        currentCity
                    )
                } else {
                    setCity(LocationStatus.FAILED)
                }
            }

        })
    }


    fun setCurrentCity(currentCity: String) {
        this.currentCity = currentCity
    }

    fun setCity(
        status: LocationStatus,
        city: String? = null,
    ) {
        // A null city falls back to the stored one, so status-only calls still carry a city.
        SdkAppInstance.appViewModel.locationInfo
            .postValue(LocationBean(city ?: getCurrentCity(), status))
    }

}
