/*
 * Holds client device and app fields for JSON, with packageName written under the key "package"
 * and platform defaulting to "android". deviceId, packageName, ts and version are required; all
 * other fields may be null. toSignatureString joins every field into one string.
 */
package com.oblevel.sdk.news.data.model.oblevel

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.oblevel.sdk.news.utils.toStringX

@Keep
data class Device(
    /**
     *安卓id
     */
    val androidId: String? = null,
    val brand: String? = null, // 手机品牌
    val channel: String? = null, // 渠道值
    val deviceId: String,
    val imei: String? = null, // 手机的imei
    val model: String? = null, // 手机型号
    val network: Int? = null,
    val oaid: String? = null, // 安卓oaid
    val operator: Int? = null,
    val osVersion: String? = null, // 手机系统版本
    @SerializedName("package")
    val packageName: String, // 包id
    val platform: String = "android", // 客户端平台
    val screenHeight: Int? = null, // 屏幕高度
    val screenWidth: Int? = null, // 屏幕宽度
    val ts: Long,
    val uuid: String? = null,
    val version: Int,
    val versionCode: Long? = null, // App的版本号
    val versionName: String? = null, // App的版本名
) {
    /**
     * Fields are joined in alphabetical order of their JSON keys with no separator, so reordering
     * or adding fields changes the result.
     */
    fun toSignatureString(): String {
        // ts is appended directly; as a non-null Long, its decimal digits join the string.
        return this.androidId.toStringX() + this.brand.toStringX() +
                this.channel.toStringX() + this.deviceId.toStringX() +
                this.imei.toStringX() + this.model.toStringX() +
                this.network.toStringX() + this.oaid.toStringX() +
                this.operator.toStringX() + this.osVersion.toStringX() +
                packageName.toStringX() + platform.toStringX() +
                this.screenHeight.toStringX() + this.screenWidth.toStringX() +
                ts +
                this.uuid.toStringX() + version.toStringX() +
                this.versionCode.toStringX() + this.versionName.toStringX()
    }
}
