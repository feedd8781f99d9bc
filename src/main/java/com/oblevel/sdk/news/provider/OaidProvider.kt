/*
 * Requests the OAID, returned as a nullable String via ResultCallback.
 */
package com.oblevel.sdk.news.provider

interface OaidProvider {
    fun getOaid(callback: ResultCallback)
}
