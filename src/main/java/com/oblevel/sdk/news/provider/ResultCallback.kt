/*
 * Single-method callback that carries one nullable String result back to the caller.
 */
package com.oblevel.sdk.news.provider

interface ResultCallback {
    fun onResult(result: String?)
}
