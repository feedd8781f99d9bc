/*
 * Finds which of the requested runtime permissions the app lacks. It either builds a Chinese
 * explanation for them or reports whether any belong to the fixed PERMISSIONS list. Both methods
 * filter the given list with ContextCompat.checkSelfPermission. The message builder also collapses
 * the storage and location pairs, so each shared text appears once.
 */
package app.browser.ui.ad

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtils {
    /**
     * The set that hasCriticalMissing checks against; these seven are also the only permissions
     * with message text.
     */
    val PERMISSIONS = listOf(
        "android.permission.READ_PHONE_STATE",
        "android.permission.CAMERA",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.RECORD_AUDIO",
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.ACCESS_COARSE_LOCATION"
    )

        @JvmStatic
        fun getMissingPermissionsMessage(activity: Activity, requiredPermissions: List<String>): String {
            val missingPermissions = requiredPermissions.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }.toMutableList()

            // Both storage permissions map to the same text, so when both are missing the read one
            // is dropped. Example: missing CAMERA, WRITE and READ storage gives a camera line,
            // then one storage line.
            if (missingPermissions.contains(WRITE_EXTERNAL_STORAGE) &&
                missingPermissions.contains(READ_EXTERNAL_STORAGE)) {
                missingPermissions.remove(READ_EXTERNAL_STORAGE)
            }

            // The same collapse for location, but here the fine permission is dropped and the
            // coarse one is kept.
            if (missingPermissions.contains(ACCESS_FINE_LOCATION) &&
                missingPermissions.contains(ACCESS_COARSE_LOCATION)) {
                missingPermissions.remove(ACCESS_FINE_LOCATION)
            }

            var msg = ""
            // Lines follow the order of requiredPermissions, and a permission absent from the when
            // is skipped by continue. If nothing is missing, the result is an empty string.
            for (permission in missingPermissions) {
                msg += when (permission) {
                    "android.permission.READ_PHONE_STATE" -> "电话权限：为了您安全使用浏览器，我们需要您同意浏览器开启“电话”权限，获取您的设备信息。\n"
                    "android.permission.CAMERA" -> "相机权限：请允许浏览器访问您的相机功能，以开启拍摄。\n"
                    "android.permission.WRITE_EXTERNAL_STORAGE" -> "存储权限：请允许浏览器使用存储功能，以保存读取图片，文档。\n"
                    "android.permission.READ_EXTERNAL_STORAGE" -> "存储权限：请允许浏览器使用存储功能，以保存读取图片，文档。\n"
                    "android.permission.RECORD_AUDIO" -> "麦克风权限：请允许浏览器使用麦克风功能，以使用语音功能。\n"
                    "android.permission.ACCESS_FINE_LOCATION" ->
                        "定位权限：为了您使用天气，本地资讯及个性化推荐等服务，请允许浏览器访问您的位置信息。\n"
                    "android.permission.ACCESS_COARSE_LOCATION" ->
                        "定位权限：为了您使用天气，本地资讯及个性化推荐等服务，请允许浏览器访问您的位置信息。\n"
                    else -> continue
                }
            }

            return msg
        }

    @JvmStatic
    fun hasCriticalMissing(activity: Activity, requiredPermissions: List<String>): Boolean {
        val missingPermissions = requiredPermissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        missingPermissions.forEach {
            // Returns at the first missing permission found in PERMISSIONS. An empty input, or one
            // with everything granted, gives false.
            if (PERMISSIONS.contains(it)) return true
        }
        return false
    }
}
