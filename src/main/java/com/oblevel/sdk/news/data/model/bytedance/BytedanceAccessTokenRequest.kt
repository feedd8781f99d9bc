/*
 * Fetches an access token using securityKey and partner taken from the current SDK config LiveData
 * value. A request signed with SHA-1 is sent as a field map. On ret 0 the token is stored in the
 * config object and in shared preferences, then returned. A missing config, a null signature, an
 * IOException, an unsuccessful HTTP status or a nonzero ret all yield null. On ret 1 the user also
 * gets a toast on the main thread.
 */
package com.oblevel.sdk.news.data.model.bytedance

import android.widget.Toast

import androidx.annotation.Keep

import com.oblevel.sdk.news.data.BytedanceDataSource
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils
import com.oblevel.sdk.news.utils.serializeToMap
import com.oblevel.sdk.news.utils.sha1

import app.log.SdkLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.IOException

import retrofit2.Response

@Keep
internal data class BytedanceAccessTokenRequest(
    val signature: String,
    val timestamp: String,
    val nonce: String,
    val uuid: String,
    val partner: String
) {
    companion object {
        /**
         * The four strings are sorted lexicographically before joining. For example, nonce "b",
         * key "c", timestamp "a" and uuid "d" give "abcd". Because these are strings, "10" sorts
         * before "9".
         */
        private fun generateSignature(timestamp: String, nonce: String, uuid: String, securityKey: String): String? =
            listOf(nonce, securityKey, timestamp, uuid).sortedBy { it }.joinToString("").sha1()

        /**
         * timestamp and nonce are generated as text here, so they sort as strings inside
         * generateSignature.
         */
        private fun generateRequest(uuid: String, partner: String, securityKey: String): BytedanceAccessTokenRequest? {
            val timestamp = Utils.getTimestamp().toString()
            val nonce = Utils.getNonce().toString()
            val signature = generateSignature(timestamp, nonce, uuid, securityKey) ?: return null
            return BytedanceAccessTokenRequest(signature, timestamp, nonce, uuid, partner)
        }

        /**
         * This is a suspend function, because a ret of 1 switches to Dispatchers.Main to show the
         * toast.
         */
        suspend fun getAccessToken(uuid: String): String? {
            // Reads the LiveData value at this moment; if the config has not been set yet, the
            // call returns null immediately.
            val sdkConfig = SdkAppInstance.appViewModel.getSdkConfigLiveData().value
            val bytedanceNewsConfig = sdkConfig?.bytedanceNewsConfig ?: return null
            val securityKey = bytedanceNewsConfig.securityKey
            val partner = bytedanceNewsConfig.partner
            val request = generateRequest(uuid, partner, securityKey) ?: return null
            SdkLogger.logInfo("request:" + SdkAppInstance.gson.toJson(request))

            var response: Response<BytedanceAccessTokenResponse>? = null
            // Only an IOException is caught, which leaves response null and leads to a null
            // result. Other exceptions propagate to the caller.
            try {
                response = BytedanceDataSource.oneSecondBytedanceService.getAccessToken(request.serializeToMap())
            } catch (e: IOException) {
            }
            if (response != null && response.isSuccessful) {
                val body = response.body()
                SdkLogger.logInfo("body: ret=" + body?.ret + ", msg=" + body?.msg)
                if (body != null && body.ret == 0) {
                    val accessToken = body.data.access_token
                    // A null or blank token is not cached, but it is still returned as it is.
                    if (!accessToken.isNullOrBlank()) {
                        bytedanceNewsConfig.accessToken = accessToken
                        SdkAppInstance.sharedPreferences.edit().putString("bytedance_access_token", accessToken).apply()
                    }
                    return accessToken
                }

                // ret 为 1 时提示检查手机时间
                if (body != null && body.ret == 1) {
                    // The toast is created on the main thread, since this coroutine may be running
                    // on another dispatcher.
                    withContext(Dispatchers.Main) {
                        Toast.makeText(SdkAppInstance.applicationContext, "请检查手机时间是否正确", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            return null
        }
    }
}
