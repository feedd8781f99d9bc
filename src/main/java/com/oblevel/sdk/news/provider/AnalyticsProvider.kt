/*
 * Takes an analytics event id and a property map; api defaults to false.
 */
package com.oblevel.sdk.news.provider

interface AnalyticsProvider {
    fun onEventObject(eventId: String, map: Map<String, Any>, api: Boolean = false)
}
