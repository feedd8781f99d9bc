/*
 * Room row for the bookmarks table, keyed by guid. BookmarkWithChildren matches parentGuid against
 * another row's guid to find a bookmark's children.
 */
package com.oblevel.browser.data.bean

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "bookmarks")
data class BookmarksEntity(
    @PrimaryKey
    val guid: String, val type: Int = 0,
    val url: String? = null,
    val title: String? = null,
    val parentGuid: String? = null,
    val position: Int? = null
)
