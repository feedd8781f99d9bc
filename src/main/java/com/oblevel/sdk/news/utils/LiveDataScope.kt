/*
 * Declares how values or a LiveData source are emitted, plus the latest value.
 */
package com.oblevel.sdk.news.utils

import androidx.lifecycle.LiveData
import kotlinx.coroutines.DisposableHandle

interface LiveDataScope<T> {

    suspend fun emit(value: T)

    suspend fun emitSource(source: LiveData<T>): DisposableHandle

    val latestValue: T?

}
