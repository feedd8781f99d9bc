/*
 * Room relation result pairing a bookmark with all bookmarks whose parentGuid equals its guid.
 */
package com.oblevel.browser.data.bean

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

@Keep
data class BookmarkWithChildren(@Embedded val bookmarksEntity: BookmarksEntity, @Relation(parentColumn = "guid",entityColumn = "parentGuid") val children: List<BookmarksEntity>)
