/*
 * Keeps one random UUID in two files, one in the app's internal files directory and one in a
 * hidden folder on external storage, and reconciles the two. getUUIDPair reads both files, or the
 * in-memory copies, and prefers a valid internal value. It copies whichever valid value exists to
 * the side that lacks one and generates a new UUID only when neither is valid. The pair is cached
 * in the two public fields, and its external half is null whenever that file could not be written.
 */
package com.oblevel.sdk.news.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import java.io.File
import java.util.UUID

@Keep
object UUIDUtils {
    const val UUID_FILE_DIR = ".ylsdk"
    const val UUID_FILE_NAME = "uuid"

    // 内部缓存
    @JvmField
    var mInternalUUID: String? = null
    /**
     * Once set, the internal cache stops the internal file from being read again, while a null
     * external copy makes every call retry external storage.
     */
    @JvmField
    var mExternalUUID: String? = null

    /**
     * 检测字符串是否是uuid
     */
    private fun checkIsUuid(str: String): Boolean {
        // A string counts as valid when UUID.fromString accepts it.
        return kotlin.runCatching { UUID.fromString(str).toString() }.isSuccess
    }

    /**
     * 生成随机UUID
     */
    private fun generateUUID(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * 外部UUID文件
     */
    private fun getExternalUUIDFile(): File? {
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            File(Environment.getExternalStorageDirectory(), "${File.separator}${UUID_FILE_DIR}${File.separator}${UUID_FILE_NAME}")
        } else null
    }

    /**
     * 读取外部UUID
     */
    private fun getExternalUUID(): String? {
        val applicationContext = SdkAppInstance.applicationContext
        return try {
            // External storage is read only when WRITE_EXTERNAL_STORAGE is granted. Without it, or
            // on any exception, null is returned.
            if (ContextCompat.checkSelfPermission(
                    applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                getExternalUUIDFile()?.run {
                    // A directory at the file path is deleted, after which exists() is false and
                    // null is returned.
                    if (isDirectory) {
                        deleteRecursively()
                    }
                    if (exists()) {
                        readText()
                    } else null
                }
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 保存外部UUID
     */
    private fun saveExternalUUID(uuid: String): Boolean {
        val applicationContext = SdkAppInstance.applicationContext
        var result = false
        try {
            if (ContextCompat.checkSelfPermission(
                    applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                getExternalUUIDFile()?.run {
                    // Missing parent folders are created, and result becomes true only after
                    // writeText returns without throwing.
                    parentFile?.run {
                        if (!exists()) mkdirs()
                    }
                    writeText(uuid)
                    result = true
                }
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * 内部UUID文件
     */
    private fun getInternalUUIDFile(context: Context): File {
        val file = File("${context.filesDir.path}${File.separator}${UUID_FILE_NAME}")
        // Always returns a plain file: a missing path becomes a new empty file and a directory is
        // replaced by one, so a first read yields an empty string.
        if (!file.exists()) {
            // 不存在则创建
            if (!file.isDirectory) file.createNewFile()
        } else {
            // 存在是个文件夹,删除
            if (file.isDirectory) file.deleteRecursively() else return file
            file.createNewFile()
        }
        return file
    }

    /**
     * 读取内部UUID
     */
    private fun getInternalUUID(): String {
        return getInternalUUIDFile(SdkAppInstance.applicationContext).readText()
    }

    /**
     * 保存内部UUID
     */
    private fun saveInternalUUID(uuid: String): Boolean {
        getInternalUUIDFile(SdkAppInstance.applicationContext).writeText(uuid)
        return true
    }

    /**
     * 从文件中读取UUID
     */
    private fun getUUIDFromFile(): Pair<String, String?> {
        // 缓存内部
        val internal = mInternalUUID ?: getInternalUUID()
        // 缓存外部
        val external = mExternalUUID ?: getExternalUUID()
        // An empty internal value from a freshly created file counts as missing here.
        if (internal.isNullOrEmpty() || !checkIsUuid(internal)) {
            // 不存在内部缓存
            if (external.isNullOrEmpty() || !checkIsUuid(external)) {
                // When neither copy is valid, a fresh UUID is written to both files, and the
                // pair's second half records whether the external write worked.
                val uuid = generateUUID()
                saveInternalUUID(uuid)
                // 将外部更新
                return uuid to if (saveExternalUUID(uuid)) {
                    uuid
                } else null
            }
            // 内部不存在,外部写入内部
            saveInternalUUID(external)
            // When only the external copy is valid, it is copied into the internal file and used
            // for both halves.
            return external to external
        }
        // 包含内部缓存,不存在外部去写入外部
        if (external.isNullOrEmpty() || !checkIsUuid(external)) {
            // When only the internal copy is valid, it is copied out to external storage.
            val ext = saveExternalUUID(internal)
            return internal to if (ext) internal else null
        }
        // When both copies are valid, they are returned as they are even if they differ, and
        // getUUID uses the internal one.
        return internal to external
    }

    /**
     * Serializes callers so that two threads cannot both generate and write different UUIDs.
     */
    @Synchronized
    fun getUUIDPair(): Pair<String, String?> {
        return getUUIDFromFile().apply {
            mInternalUUID = first
            mExternalUUID = second
        }
    }

    fun getUUID(): String {
        return getUUIDPair().first
    }

}
