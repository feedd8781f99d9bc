/*
 * Requests location info, returned as a nullable String through ResultCallback.
 */
package com.oblevel.sdk.news.provider

interface LocationProvider {
    fun getLocationInfo(callback: ResultCallback)
}
