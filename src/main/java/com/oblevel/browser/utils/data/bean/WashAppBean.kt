package com.oblevel.browser.utils.data.bean

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One app of the wash server (a row of the wash_app table): what the app search shows and downloads.
 */
@Keep
@Entity(tableName = "wash_app")
data class WashAppBean(
    @PrimaryKey val id: Long,
    val name: String?,
    val imgUrl: String?,
    val pName: String?,
    val downUrl: String,
    val md5: String?,
    val type: Int,
    val fileSize: Long,
    val verCode: Int,
    val appId: Long = 0,
    val apkId: Long = 0,
    val recommendId: String? = null,
    val source: Int = 0,
    val channelId: String? = null,
    val isSearch: Boolean? = null
)
