/*
 * Builds a signed Bytedance news-list request from the SDK config and device details, sends it,
 * and turns the reply into NewsBean items. getList reads the config and an access token, then
 * calls generateRequest, which stamps the timestamp, nonce and signature and fills in the device
 * fields. The request goes out as a map through BytedanceDataSource. Every outcome is a Triple of
 * status, optional items and a has-more flag, and a ret of 1 re-runs the whole sequence with a
 * bounded retry count.
 */
package com.oblevel.sdk.news.data.model.bytedance

import androidx.annotation.Keep

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.oblevel.sdk.news.data.BytedanceDataSource
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.NewsResult
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.UUIDUtils
import com.oblevel.sdk.news.utils.Utils
import com.oblevel.sdk.news.utils.gson.EnumByValueAdapter
import com.oblevel.sdk.news.utils.gson.HasValue
import com.oblevel.sdk.news.utils.serializeToMap

import app.log.SdkLogger

import java.io.IOException

/**
 * Gson writes these fields into the query map, with accessToken sent as "access_token"; os, https
 * and language fall back to fixed defaults unless overridden.
 */
@Keep
data class BytedanceRequest(
    val signature: String,
    val timestamp: String,
    val nonce: String,
    @SerializedName("access_token")
    val accessToken: String,
    val category: String,
    val imei: String?,
    val dt: String,
    val ac: AccessType,
    val ip: String,
    val uuid: String,
    val openudid: String,
    val type: DeviceType,
    val os: String = "Android",
    val os_version: String,
    val device_brand: String,
    val clientVersion: String,
    val resolution: String,
    val https: String = "1",
    val imsi: String?,
    var city: String? = null,
    val language: String = "simplified",
    val partner: String
) {
    /**
     * EnumByValueAdapter serializes each constant by its value string, so CELL_2G and CELL_3G
     * reach the server as the same "3g".
     */
    @JsonAdapter(EnumByValueAdapter::class)
    enum class AccessType(override val value: String) :
        HasValue<String> {
        UNKNOWN("unknow"),
        WIFI("wifi"),
        CELL_2G("3g"),//2g换成3g
        CELL_3G("3g"),
        CELL_4G("4g"),
        MOBILE("mobile");
    }

    /**
     * Sent as the strings "1" to "3"; generateRequest always picks PHONE.
     */
    @JsonAdapter(EnumByValueAdapter::class)
    enum class DeviceType(override val value: String) :
        HasValue<String> {
        PHONE("1"),
        Tablet("2"),
        TV("3");
    }

    companion object {
        suspend fun getList(
            category: String,
            channelType: TabBean.ChannelType,
            newsTab: String,
            city: String?,
            retryCount: Int = 0
        ): Triple<NewsResult, List<NewsBean>?, Boolean> {
            // Only calls with retryCount 0, 1 and 2 reach the network; a third ret of 1 recurses
            // with 3 and ends here with TOKEN_ERROR.
            if (retryCount >= 3) return Triple(NewsResult.TOKEN_ERROR, null, false)
            // Without a loaded config nothing is sent and CONFIG_ERROR comes back.
            val config = SdkAppInstance.appViewModel.sdkConfigLiveData.value?.bytedanceNewsConfig
                ?: return Triple(NewsResult.CONFIG_ERROR, null, false)
            val securityKey = config.securityKey
            val partner = config.partner
            val uuid = UUIDUtils.getUUID()

            val tmpAccessToken = config.accessToken
            // A blank or null token in the config triggers a fetch keyed by this call's uuid; a
            // failed fetch returns TOKEN_ERROR.
            val accessToken = if (tmpAccessToken.isNullOrBlank()) {
                BytedanceAccessTokenRequest.getAccessToken(uuid) ?: return Triple(NewsResult.TOKEN_ERROR, null, false)
            } else tmpAccessToken

            val request = generateRequest(
                accessToken, securityKey, partner, category, city, uuid
            )
            // the access token is masked so it does not end up in the log
            SdkLogger.logInfo("request:${SdkAppInstance.gson.toJson(request.copy(accessToken = "***"))}")

            // Only IOException becomes NETWORK_ERROR; any other exception propagates to the
            // caller.
            val response = try {
                BytedanceDataSource.threeSecondBytedanceService.getList(request.serializeToMap())
            } catch (e: IOException) {
                return Triple(NewsResult.NETWORK_ERROR, null, false)
            }

            // A non-2xx status is reported as NETWORK_ERROR, while a 2xx reply with no body counts
            // as SERVER_ERROR.
            if (!response.isSuccessful)
                return Triple(NewsResult.NETWORK_ERROR, null, false)

            val body = response.body()
                ?: return Triple(NewsResult.SERVER_ERROR, null, false)

            // ret 0 is success, 1 triggers a retry, and any other code is a SERVER_ERROR with no
            // items.
            return when (body.ret) {
                0 -> {
                    SdkLogger.logInfo("body:${SdkAppInstance.gson.toJson(body.data)}")
                    Triple(
                        NewsResult.SUCCESS,
                        BytedanceResponse.toNewsBean(body.data, category, channelType, newsTab, partner),
                        body.has_more
                    )
                }
                // The retry rebuilds the request, so it gets a new timestamp, nonce and signature,
                // and reuses the config token if one is set.
                1 -> getList(category, channelType, newsTab, city, retryCount + 1)
                else -> Triple(NewsResult.SERVER_ERROR, null, false)
            }
        }

        private fun generateRequest(
            accessToken: String,
            securityKey: String,
            partner: String,
            category: String,
            city: String?,
            uuid: String
        ): BytedanceRequest {
            // The signature is computed from the same timestamp and nonce that go into the
            // request, so the server can recompute it with the shared securityKey.
            val timestamp = Utils.getTimestamp()
            val nonce = Utils.getNonce().toString()
            val signature = generateSignature(timestamp, nonce, securityKey)
            val metrics = DeviceInfoUtils.getDisplayMetrics(SdkAppInstance.applicationContext)
            // A missing ip is sent as an empty string, and resolution is width*height in pixels,
            // for example "1080*2340".
            return BytedanceRequest(
                signature = signature,
                timestamp = timestamp.toString(),
                nonce = nonce,
                accessToken = accessToken,
                category = category,
                imei = DeviceInfoUtils.getImei(SdkAppInstance.applicationContext),
                dt = DeviceInfoUtils.getModel(),
                ac = getAccessType(),
                ip = SdkAppInstance.ip ?: "",
                uuid = uuid,
                openudid = DeviceInfoUtils.getAndroidId(SdkAppInstance.applicationContext),
                type = BytedanceRequest.DeviceType.PHONE,
                os_version = DeviceInfoUtils.getOsVersion(),
                device_brand = DeviceInfoUtils.getBrand(),
                clientVersion = DeviceInfoUtils.getVersionName(SdkAppInstance.applicationContext),
                resolution = "${metrics.widthPixels}*${metrics.heightPixels}",
                imsi = DeviceInfoUtils.getImsi(),
                city = city,
                partner = partner
            )
        }

        // maps the network state codes of DeviceInfoUtils to the access type
        private fun getAccessType(): AccessType {
            // Codes 3 and 4 both end up as "3g" on the wire; code 2 and any unlisted code fall to
            // UNKNOWN.
            return when (DeviceInfoUtils.getNetWorkState(SdkAppInstance.applicationContext)) {
                1 -> AccessType.WIFI
                3 -> AccessType.CELL_2G
                4 -> AccessType.CELL_3G
                5 -> AccessType.CELL_4G
                6, 7 -> AccessType.MOBILE
                else -> AccessType.UNKNOWN
            }
        }
    }
}
