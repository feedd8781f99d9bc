/*
 * Bundles one app's identifiers (app, APK, package, version) with recommendation, channel and
 * device identifiers in a single record; operateTime is the only field that can be reassigned
 * after construction.
 */
package com.oblevel.browser.utils.data.model

import androidx.annotation.Keep

@Keep
data class App(
    val appId: Long,
    val apkId: Long,
    val packageName: String,
    val versionCode: Int,
    val interfaceName: String = "getRecommendADList",
    var operateTime: Int,
    val recommendId: String,
    val source: Int,
    val channelId: String,
    val dataAnalysisId: String? = null,
    val clickType: Int? = null,
    val imei: String,
    val imsi: String? = null,
    val macAddr: String,
    val routeId: String? = null,
    val hostVersionCode: Int = 193,
    val lastInterfaceName: String? = null

)
