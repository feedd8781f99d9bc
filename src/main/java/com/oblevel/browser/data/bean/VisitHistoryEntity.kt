/*
 * Room row for the visit_history table, keyed by URL so each URL holds at most one row.
 */
package com.oblevel.browser.data.bean

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "visit_history")
data class VisitHistoryEntity(
    @PrimaryKey
    val url: String,
    val title: String? = null,
    val type: Int,
    val ts: Long,
)
