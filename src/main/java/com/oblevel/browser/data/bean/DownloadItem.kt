/*
 * Room row for the download_item table, keyed by id. DownloadStatusConverter stores status. Only
 * status and currentBytesCopied are var, so the same instance's state and progress can change
 * while every other field stays fixed.
 */
package com.oblevel.browser.data.bean

import android.os.Environment
import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import app.storage.DownloadStatusConverter

@Keep
@Entity(tableName = "download_item")
@TypeConverters(DownloadStatusConverter::class)
data class DownloadItem(
    @PrimaryKey
    val id: Long,
    var status: DownloadStatus,
    val url: String, //下载链接
    val fileName: String? = null, //下载时的文件名
    val storeFileName: String, //保存到本地的文件名
    val contentType: String? = null, //下载文件的ContentType
    var currentBytesCopied: Long = 0, val contentLength: Long? = null, //文件大小
    val userAgent: String? = null,
    val destinationDirectory: String = Environment.DIRECTORY_DOWNLOADS,
    val createTime: Long
)
