package com.oblevel.browser.data.bean

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 快捷方式数据库实体
 *
 * @param guid 快捷方式的id
 * @param url 快捷方式的url
 * @param title 快捷方式的标题
 * @param position 快捷方式的位置
 */
@Keep
@Entity(tableName = "home_shortcuts")
data class ShortcutsEntity(
    @PrimaryKey
    val guid: String,
    val url: String,
    val title: String? = null,
    val position: Int? = null
)
