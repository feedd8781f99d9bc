package com.oblevel.sdk.news.data.model.bytedance

import app.log.SdkLogger
import com.oblevel.sdk.news.data.BytedanceDataSource
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.UUIDUtils
import com.oblevel.sdk.news.utils.Utils
import com.oblevel.sdk.news.utils.sha1

/**
 * The signature of the Bytedance open API: sha1 of nonce, key and timestamp, sorted as strings and
 * joined without separator.
 */
fun generateSignature(timestamp: Long, nonce: String, key: String): String =
    listOf(nonce, key, timestamp.toString()).sortedBy { it }.joinToString("").sha1()

/**
 * The query parameters every report carries (signature, timestamp, nonce, partner, access_token),
 * as BytedanceDislikeRequest builds them; null without a config or token.
 */
private suspend fun reportParams(): MutableMap<String, String>? {
    val bytedanceNewsConfig =
        SdkAppInstance.appViewModel.sdkConfigLiveData.value?.bytedanceNewsConfig ?: return null
    val accessToken = bytedanceNewsConfig.accessToken.let {
        if (it.isNullOrBlank()) BytedanceAccessTokenRequest.getAccessToken(UUIDUtils.getUUID()) ?: return null else it
    }
    val timestamp = Utils.timestamp
    val nonce = Utils.nonce.toString()
    return mutableMapOf(
        "signature" to generateSignature(timestamp, nonce, bytedanceNewsConfig.securityKey),
        "timestamp" to timestamp.toString(),
        "nonce" to nonce,
        "partner" to bytedanceNewsConfig.partner,
        "access_token" to accessToken
    )
}

/** Sends one action report (click, stay, read, share ...) with the given fields. */
internal suspend fun doReport(action: ACTION, params: Map<String, String>): BaseResponse? {
    val fields = reportParams() ?: return null
    fields.putAll(params)
    val response = BytedanceDataSource.oneSecondBytedanceService.doReport(action.value, fields)
    SdkLogger.logInfo("doReport ${action.value}: ${response.code()}")
    return if (response.isSuccessful) response.body() else null
}

/** Sends a batch of show events. */
internal suspend fun BytedanceShowReportRequest.doShowReport(): BaseResponse? {
    val query = reportParams() ?: return null
    val response = BytedanceDataSource.oneSecondBytedanceService.doShowReport(query, this)
    return if (response.isSuccessful) response.body() else null
}
