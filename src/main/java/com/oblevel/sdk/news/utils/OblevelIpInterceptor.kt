/*
 * OkHttp interceptor that passes each request on unchanged and, when a successful response comes
 * back for a URL under the feedsdk server's "/api/" path, stores a non-blank "addr" response
 * header in SdkAppInstance.ip.
 */
package com.oblevel.sdk.news.utils

import okhttp3.Interceptor
import okhttp3.Response

class OblevelIpInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Throwable) {
            throw e
        }
        if (response.isSuccessful) {
            val url = request.url().toString()
            if (url.startsWith(com.oblevel.browser.ServerConfig.url("feedsdk") + "/api/")) {
                val ip = response.headers().get("addr")
                if (ip?.isNotBlank() == true) {
                    SdkAppInstance.ip = ip
                }
            }
        }
        return response
    }
}
