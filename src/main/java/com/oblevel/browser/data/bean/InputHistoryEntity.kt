package com.oblevel.browser.data.bean

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 输入历史的数据库实体类
 *
 * @param id 唯一id
 * @param isSearch 是否为搜索内容
 * @param content 输入内容
 * @param ts 时间戳
 */
@Keep
@Entity(tableName = "input_history")
data class InputHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    val isSearch: Boolean,
    val content: String,
    val ts: Long
)
