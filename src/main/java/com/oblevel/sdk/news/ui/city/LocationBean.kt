/*
 * Pairs an optional city name with a status that defaults to INIT.
 */
package com.oblevel.sdk.news.ui.city

import com.oblevel.sdk.news.provider.LocationStatus

data class LocationBean(val city: String?, val locationStatus: LocationStatus = LocationStatus.INIT)
