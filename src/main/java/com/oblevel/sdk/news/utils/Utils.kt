package com.oblevel.sdk.news.utils

import android.content.Context
import java.io.File
import kotlin.random.Random

/** Small helpers of the SDK: request timestamps and nonces, the fd count and px → dp. */
object Utils {
    /** Seconds since the epoch, as the servers' signatures take it. */
    @get:JvmName("timestampValue")
    val timestamp: Long
        get() = System.currentTimeMillis() / 1000

    /** A random positive number for the request signatures. */
    @get:JvmName("nonceValue")
    val nonce: Int
        get() = Random.nextInt(100000, Int.MAX_VALUE)

    fun getTimestamp(): Long = timestamp

    fun getNonce(): Int = nonce

    /** The number of file descriptors this process holds open; 0 where /proc cannot be read. */
    fun getFdCount(): Int = File("/proc/self/fd").list()?.size ?: 0

    fun px2dp(context: Context, px: Int): Int =
        (px / context.resources.displayMetrics.density + 0.5f).toInt()
}
