/*
 * Builds the signed request body for the news content API. The nested data classes describe the
 * device, network, GPS and content parameters, and generateRequest fills them from DeviceInfoUtils
 * and SdkAppInstance. It then serializes only the Data part with SdkAppInstance.gson and signs
 * that JSON together with the timestamp and token. The enums reach the JSON as their numeric value
 * through EnumByNumberValueAdapter. accessType and operatorType are getters, so each read queries
 * the device again.
 */
package com.oblevel.sdk.news.data.model.baidu

import android.util.DisplayMetrics
import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils
import com.oblevel.sdk.news.utils.gson.EnumByNumberValueAdapter
import com.oblevel.sdk.news.utils.gson.HasValue
import com.oblevel.sdk.news.utils.md5

/**
 * 百度新闻自定义渠道
 */
const val BAIDU_CUSTOM_CHANNEL_UNIVERSAL = "0000" // 通用渠道
const val BAIDU_CUSTOM_CHANNEL_SMALL_VIDEO = "1111" // 视频渠道（小视频页）
const val BAIDU_CUSTOM_CHANNEL_SMALL_VIDEO_TAB = "2222" // 视频渠道（视频TAB）
const val BAIDU_CUSTOM_CHANNEL_LOCAL = "6666" // 同城渠道
const val BAIDU_CUSTOM_CHANNEL_VIDEO = "8888" // 视频渠道（普通视频流）

/**
 * generateRequest sends an empty catIds list for any of these codes. Any other channel string is
 * parsed as a single integer category id.
 */
val BAIDU_CUSTOM_CHANNELS = listOf(
    BAIDU_CUSTOM_CHANNEL_UNIVERSAL, BAIDU_CUSTOM_CHANNEL_SMALL_VIDEO,
    BAIDU_CUSTOM_CHANNEL_SMALL_VIDEO_TAB, BAIDU_CUSTOM_CHANNEL_LOCAL,
    BAIDU_CUSTOM_CHANNEL_VIDEO
)

/**
 * signature and timestamp have defaults, but generateRequest always supplies real values for both.
 */
@Keep
data class BaiduRequest(
    /* 数据签名 */
    val signature: String = "",
    /* 签名时间 */
    val timestamp: Long = 0,
    /* 用户帐户提供的token字段 */
    val token: String,
    /* 业务参数 */
    val data: Data,
    /* 应用的唯一标识 */
    val appsid: String
) {

    // This whole object is serialized to build the signature, so adding, renaming or reordering
    // fields changes the signed string.
    @Keep
    data class Data(
        /* 终端设备信息 */
        val device: Device,
        /* 网络信息 */
        val network: Network,
        /* GPS信息 */
        val gps: Gps?,
        /* 内容请求参数 */
        val contentParams: ContentParams
    ) {
        @Keep
        data class Device(
            /* 终端设备类型，默认 1 */
            val deviceType: Int = 1,
            /* 设备操作系统类型，默认 1 */
            val osType: Int = 1,
            /* 设备操作系统版本 */
            val osVersion: String,
            /* 设备硬件厂商 */
            val vendor: String?,
            /* 设备型号 */
            val model: String?,
            /* 设备屏幕的宽高(选填) */
            val screenSize: ScreenSize?,
            /* 设备标识 */
            val udid: Udid
        ) {
            @Keep
            data class ScreenSize(
                /* 屏幕宽度，单位像素 */
                val width: Int,
                /* 屏幕高度，单位像素 */
                val height: Int,
            )

            @Keep
            data class Udid(
                /* IMEI号（选填） */
                val imei: String? = null,
                /* IMEI号的md5签名 */
                val imeiMd5: String?,
                /* Android ID（选填）*/
                val androidId: String?,
                /* 广告标识符 */
                val oaid: String? = null,
                /* oaid的md5签名（选填）*/
                val oaidMd5: String? = null
            )
        }

        @Keep
        data class Network(
            /* 用户使用的 IPV4 地址 */
            val ipv4: String? = null,
            /* 连接类型 */
            val connectionType: BaiduRequest.ConnectionType,
            /* 运营商类型 */
            val operatorType: OperatorType
        )

        /**
         * generateRequest always passes null for gps, so this type is only declared for the JSON
         * shape.
         */
        @Keep
        data class Gps(
            /* 坐标系类型 */
            val coordinateType: Int?,
            /* 经度（选填） */
            val longitude: Double?,
            /* 纬度（选填）*/
            val latitude: Double?,
            val timestamp: Int?
        )

        /**
         * generateRequest fills the first five fields by position, so their order must not change.
         */
        @Keep
        data class ContentParams(
            /* 页码（整数，例如：1，2，3...） */
            val pageIndex: Int = 1,
            /* 页长 */
            val pageSize: Int = 10,
            /* 广告数量 */
            val adCount: Int = 0,
            /* 频道数组 */
            val catIds: List<Int>,
            /* 内容类型 默认 0 */
            val contentType: BaiduRequest.ContentType = ContentType.NEWS,
            /* 附图数量：默认一张图 */
            val miniPicCount: Int = 1,
            /* 列表场景 默认0 */
            val listScene: Int = 0,
            /* 关键词（选填） */
            val keywords: List<String>?,
            /* 位置 */
            val city: String?,
        )
    }

    companion object {

        /**
         * The md5 extension hashes the decimal timestamp, token and data JSON joined with no
         * separators. For example, timestamp 1700, token "t" and data "{}" are hashed as
         * "1700t{}".
         */
        private fun generateSignature(timestamp: Long, token: String, dataString: String): String = "$timestamp$token$dataString".md5()


        /**
         * Keeps only the major version, so "10.0.1" becomes "10". A value without a dot, such as
         * "12" or an empty string, is returned unchanged.
         */
        private fun getOsVersion(): String {
            val osVersion = DeviceInfoUtils.getOsVersion()
            return if (osVersion.contains(".")) osVersion.split(".")[0] else osVersion
        }

        fun generateRequest(
            token: String,
            appsid: String,
            channel: String,
            contentType: BaiduRequest.ContentType,
            city: String?,
            pageIndex: Int,
            newsCount: Int,
            adCount: Int
        ): BaiduRequest {
            val displayMetrics: DisplayMetrics = DeviceInfoUtils.getDisplayMetrics(SdkAppInstance.applicationContext)
            // A channel that is neither in BAIDU_CUSTOM_CHANNELS nor numeric makes toInt throw
            // NumberFormatException.
            val catIds = if (BAIDU_CUSTOM_CHANNELS.contains(channel)) emptyList() else listOf(channel.toInt())
            // Only the local channel code "6666" sets list scene 6. All other channels keep the
            // default 0.
            val listScene = when (channel) {
                "6666" -> 6
                else -> 0
            }
            // newsCount becomes pageSize, and miniPicCount keeps its default of 1.
            val contentParams = Data.ContentParams(
                pageIndex, newsCount, adCount, catIds, contentType,
                listScene = listScene, keywords = null, city = city
            )
            val osVersion = getOsVersion()
            val model = DeviceInfoUtils.getModel()
            val brand = DeviceInfoUtils.getBrand()
            val screenSize = Data.Device.ScreenSize(displayMetrics.widthPixels, displayMetrics.heightPixels)
            // imeiMd5 falls back to the hashed oaid when no IMEI is available, and it is null if
            // both are missing. Raw imei and oaid are never sent, only their hashes.
            val udid = Data.Device.Udid(
                imei = null, imeiMd5 = (DeviceInfoUtils.getImei(SdkAppInstance.applicationContext) ?: SdkAppInstance.oaid)?.md5(),
                androidId = DeviceInfoUtils.getAndroidId(SdkAppInstance.applicationContext),
                oaid = null,
                oaidMd5 = SdkAppInstance.oaid?.md5()
            )
            val device = Data.Device(
                osVersion = osVersion, vendor = brand, model = model,
                screenSize = screenSize, udid = udid
            )
            // Each of accessType and operatorType queries the device again when it is read here.
            val network =
                Data.Network(ipv4 = SdkAppInstance.ip, connectionType = accessType, operatorType = operatorType)
            val data = Data(device, network, null, contentParams)
            val timestamp = Utils.getTimestamp()
            // The signature covers exactly this JSON. The data object passed to the constructor is
            // serialized again when the request is sent, so both serializations must agree.
            val dataString = SdkAppInstance.gson.toJson(data)
            val signature = generateSignature(timestamp, token, dataString)
            return BaiduRequest(signature, timestamp, token, data, appsid)
        }

        /**
         * Maps network state codes 1 and 3 through 7. Code 2 and any unlisted code fall to
         * CONNECTION_UNKNOWN. For example, state 5 yields CELL_4G, which is sent as 4.
         */
        internal val accessType: BaiduRequest.ConnectionType get() = when (DeviceInfoUtils.getNetWorkState(SdkAppInstance.applicationContext)) {
            1 -> ConnectionType.WIFI
            3 -> ConnectionType.CELL_2G
            4 -> ConnectionType.CELL_3G
            5 -> ConnectionType.CELL_4G
            6 -> ConnectionType.CELL_5G
            7 -> ConnectionType.CELL_UNKNOWN
            else -> ConnectionType.CONNECTION_UNKNOWN
        }

        /**
         * Operator codes 1, 2, 3 and 99 are mapped, and any other code becomes UNKNOWN_OPERATOR.
         */
        internal val operatorType: BaiduRequest.OperatorType get() = when (DeviceInfoUtils.getOperatorType()) {
            1 -> OperatorType.CHINA_MOBILE
            2 -> OperatorType.CHINA_TELECOM
            3 -> OperatorType.CHINA_UNICOM
            99 -> OperatorType.OTHER_OPERATOR
            else -> OperatorType.UNKNOWN_OPERATOR
        }

    }

    // Each constant is written and read as its value field, so WIFI appears in the JSON as 100,
    // not as its name.
    @JsonAdapter(EnumByNumberValueAdapter::class)
    enum class ConnectionType(override val value: Int) : HasValue<Int> {
        CONNECTION_UNKNOWN(0), CELL_UNKNOWN(1), CELL_2G(2), CELL_3G(3), CELL_4G(4),
        CELL_5G(5), WIFI(100), ETHERNET(101), NEW_TYPE(999)
    }

    @JsonAdapter(EnumByNumberValueAdapter::class)
    enum class ContentType(override val value: Int) : HasValue<Int> {
        NEWS(0), VIDEO(2), SMALL_VIDEO(6)
    }

    @JsonAdapter(EnumByNumberValueAdapter::class)
    enum class OperatorType(override val value: Int) : HasValue<Int> {
        UNKNOWN_OPERATOR(0),
        CHINA_MOBILE(1),// 中国移动
        CHINA_TELECOM(2),// 中国电信
        CHINA_UNICOM(3),// 中国联通
        OTHER_OPERATOR(99)
    }
}
