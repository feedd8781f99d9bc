package com.oblevel.sdk.news.data.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 次数时限记录
 */
@Keep
@Entity(tableName = "limit_record")
data class LimitEntity(
    @PrimaryKey val timeInterval: Int, //时间间隔
    val startTime: Long, //记录的起始时间
    val count: Int  //累计数量
)
