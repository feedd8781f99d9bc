/*
 * Runs a suspending call, logs any Throwable it throws and returns Result.Error with the given
 * message instead.
 */
package com.oblevel.sdk.news.utils

import android.util.Log
import com.oblevel.sdk.news.data.Result

suspend fun <T> safeApiCall(call: suspend () -> Result<T>, errorMessage: String): Result<T> {
    val result: Result<T> = try {
        call()
    } catch (e: Throwable) {
        Log.e("okhttp", e.toString())
        Result.Error(errorMessage)
    }

    return result
}
