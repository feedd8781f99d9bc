/*
 * Shared request helpers assemble full or reduced Device snapshots and translate DeviceInfoUtils
 * network and operator values into numeric codes. They also sign fields with md5 over their
 * concatenation plus the SDK API key. Request companions build the device first and then pass its
 * signature string to generateSignature. A recursive logger splits long strings into chunks.
 */
package com.oblevel.sdk.news.data.model.oblevel

import android.util.Log
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.UUIDUtils
import com.oblevel.sdk.news.utils.md5

/**
 * Reads every field from SdkAppInstance and DeviceInfoUtils at call time; the UUID pair is fetched
 * once so its first and second values come from the same pair.
 */
internal fun generateDevice(ts: Long): Device {
    val uuid = UUIDUtils.getUUIDPair()
    val displayMetricts = DeviceInfoUtils.getDisplayMetrics(SdkAppInstance.getApplicationContext())

    return Device(
        DeviceInfoUtils.getAndroidId(SdkAppInstance.getApplicationContext()),
        DeviceInfoUtils.getBrand(),
        SdkAppInstance.getChannel(),
        uuid.first,
        DeviceInfoUtils.getImei(SdkAppInstance.getApplicationContext()),
        DeviceInfoUtils.getModel(),
        getNetworkType(),
        SdkAppInstance.getOaid(),
        getOperatorType(),
        null,
        DeviceInfoUtils.getPackageName(SdkAppInstance.getApplicationContext()),
        "android",
        displayMetricts.heightPixels,
        displayMetricts.widthPixels,
        ts,
        uuid.second,
        5,
        DeviceInfoUtils.getVersionCode(SdkAppInstance.getApplicationContext()),
        DeviceInfoUtils.getVersionName(SdkAppInstance.getApplicationContext())
    )
}

/**
 * Remaps the network state to the request code, e.g. state 1 gives 11 and state 7 gives 1; state 2
 * and any unlisted value give 0.
 */
internal fun getNetworkType(): Int {
    return when (DeviceInfoUtils.getNetWorkState(SdkAppInstance.getApplicationContext())) {
        1 -> 11
        3 -> 2
        4 -> 3
        5 -> 4
        6 -> 5
        7 -> 1
        else -> 0
    }
}

/**
 * Passes operator values 0 to 3 through unchanged and folds any other value into 0.
 */
internal fun getOperatorType(): Int {
    return when (DeviceInfoUtils.getOperatorType()) {
        0 -> 0
        1 -> 1
        2 -> 2
        3 -> 3
        else -> 0
    }
}
/**
 * Joins the non-null params with no separator, appends the API key and md5-hashes the result; e.g.
 * ("a", null, "b") hashes "ab" plus the key, so a null arg signs the same as an omitted one.
 */
internal fun generateSignature(vararg params: String?): String {
    var paramsStr = params.filterNotNull().joinToString(separator = "")
    paramsStr += SdkAppInstance.getApiKey()
    return paramsStr.md5()
}

/**
 * 超过长度限制则分段打印
 * @param logContent 需要打印的日志
 * @param showLength 每次打印的长度
 * @param tag 打印的标签
 */
fun showLargeLog(logContent: String, showLength: Int, tag: String) {
    var content = logContent
    if (content.length > showLength) {
        val show = content.substring(0, showLength)
        Log.e(tag, show)
        // Recurses only while more than one chunk remains; e.g. 10 chars with showLength 4 logs 4
        // chars, recurses on 6, which logs 4 and then the last 2.
        if ((content.length - showLength) > showLength) {
            val partLog = content.substring(showLength, content.length)
            showLargeLog(partLog, showLength, tag)
        } else {
            val printText = content.substring(showLength, content.length)
            Log.e(tag, printText)
        }
    } else {
        Log.e(tag, content)
    }
}

/**
 * Reduced device where only channel, the UUID pair, package name, platform, timestamp and the
 * constant 5 are set; every other field is null.
 */
internal fun generateSimpleDevice(ts: Long): Device {
    val uuid = UUIDUtils.getUUIDPair()

    return Device(
        null,
        null,
        SdkAppInstance.getChannel(),
        uuid.first,
        null,
        null,
        null,
        null,
        null,
        null,
        DeviceInfoUtils.getPackageName(SdkAppInstance.getApplicationContext()),
        "android",
        null,
        null,
        ts,
        uuid.second,
        5,
        null,
        null,
    )
}
