package com.oblevel.browser.data.bean

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import app.storage.StringListConverter

/**
 * 浏览信息数据库实体
 * @param id 阅读信息id
 * @param title 阅读信息标题
 * @param abstractInfo 阅读信息摘要
 * @param source 阅读信息来源
 * @param detailUrl 阅读信息详情url
 * @param shareUrl 阅读信息分享url
 * @param images 阅读信息图片
 * @param isVideo 阅读信息是否为视频
 * @param isAd 阅读信息是否为广告
 * @param ts 时间戳
 */
@Keep
@Entity(tableName = "read_history")
@TypeConverters(StringListConverter::class)
data class ReadHistoryEntity(
    @PrimaryKey val id: String,
    val title: String,
    @ColumnInfo(name = "abstract") val abstractInfo: String? = null,
    val source: String,
    val detailUrl: String,
    val shareUrl: String,
    val images: List<String>,
    val isVideo: Boolean,
    val isAd: Boolean,
    val ts: Long
)
