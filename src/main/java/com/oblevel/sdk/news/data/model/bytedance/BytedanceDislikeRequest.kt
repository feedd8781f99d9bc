/*
 * Sends one dislike feedback action to the news feed service, signed with a fresh timestamp, nonce
 * and signature, plus a stored or newly fetched access token. Action describes one feedback item.
 * doDislikeReport wraps it in a one-element request, logs it, posts it, and returns the body when
 * ret is 0. A ret of 1 retries recursively. Missing config or token, an IOException, an
 * unsuccessful HTTP status or any other ret gives null.
 */
package com.oblevel.sdk.news.data.model.bytedance

import androidx.annotation.Keep
import app.log.SdkLogger
import com.oblevel.sdk.news.data.BytedanceDataSource
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.UUIDUtils
import com.oblevel.sdk.news.utils.Utils
import java.io.IOException

// 不喜欢反馈请求
@Keep
data class BytedanceDislikeRequest(
    val actions: List<Action> // 数据反馈内容
) {
    // 反馈子项
    @Keep
    data class Action(
        val category: String,
        val type: Int,
        val id: Long,
        val item_id: Long,
        val filter_words: List<String>,
        val timestamp: Long,
        val ad_id: Long? = null,
        val ad_extra: Map<String, Boolean>? = null,
        val action: String = "dislike"
    )

    companion object {

        /**
         * 反馈不喜欢，ret 为 1 时重试
         */
        internal suspend fun doDislikeReport(
            action: Action,
            retryCount: Int = 0
        ): BaseResponse? {

            // 基础重试次数
            if (retryCount >= 3)
                // retryCount 0, 1 and 2 each make a call, so ret 1 every time means three calls
                // and then null.
                return null
            // If the config has not loaded yet, nothing is sent.
            val sdkConfig = SdkAppInstance.appViewModel.sdkConfigLiveData.value ?: return null
            val bytedanceNewsConfig = sdkConfig.bytedanceNewsConfig ?: return null
            val securityKey = bytedanceNewsConfig.securityKey
            val partner = bytedanceNewsConfig.partner
            val uuid = UUIDUtils.getUUID()
            // A null or blank stored token is replaced by one fetched with this device's UUID. If
            // that fetch yields null, the report is dropped.
            val accessToken = bytedanceNewsConfig.accessToken.let {
                if (it.isNullOrBlank()) {
                    BytedanceAccessTokenRequest.getAccessToken(uuid)
                        ?: return null
                } else
                    it
            }
            val accessTokenMutable = mutableMapOf<String, String>()
            val timestamp = Utils.timestamp
            val nonce = Utils.nonce.toString()
            // The signature uses the same timestamp and nonce that are sent, so each value is read
            // once and reused.
            val signature = generateSignature(timestamp, nonce, securityKey)
            accessTokenMutable["signature"] = signature
            accessTokenMutable["timestamp"] = timestamp.toString()
            accessTokenMutable["nonce"] = nonce
            accessTokenMutable["partner"] = partner
            accessTokenMutable["access_token"] = accessToken
            val request = BytedanceDislikeRequest(listOf(action))
            SdkLogger.logInfo("request:" + SdkAppInstance.gson.toJson(request))
            val response = try {
                BytedanceDataSource.oneSecondBytedanceService.doDislikeReport(
                    accessTokenMutable,
                    request
                )
            } catch (e: IOException) {
                // A network failure is not retried; only ret 1 is.
                null
            }
            if (response != null && response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    SdkLogger.logInfo("body:" + SdkAppInstance.gson.toJson(body))
                    if (body.ret == 0)
                        return body
                    else if (body.ret == 1)
                        // Each retry builds a new token, timestamp, nonce and signature.
                        return doDislikeReport(action, retryCount + 1)
                }
            }
            return null
        }
    }
}
