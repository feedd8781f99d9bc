/*
 * Reads and writes visit history in Room, listing rows in a timestamp range newest first, and
 * guards inserts so that a url already present is not added again.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.oblevel.browser.data.bean.VisitHistoryEntity

@Dao
abstract class VisitHistoryDao {
    /**
     * Both bounds are inclusive, and a startTime greater than endTime yields an empty list.
     */
    @Query("SELECT * FROM visit_history WHERE ts >= :startTime AND ts <= :endTime ORDER BY ts DESC")
    abstract suspend fun getHistoryBetween(
        startTime: Long,
        endTime: Long
    ): List<VisitHistoryEntity>

    @Query("DELETE FROM visit_history WHERE ts = :ts and url = :url")
    abstract suspend fun deleteInputHistoryById(ts: Long, url: String?)

    @Query("SELECT * FROM visit_history WHERE url = :url")
    abstract suspend fun queryFirst(url: String?): VisitHistoryEntity?

    @Insert
    abstract suspend fun insert(visitHistoryEntity: VisitHistoryEntity)
    /**
     * A new row is inserted only when no row with this url exists yet.
     */
    suspend fun insertOrUpdateHistory(url: String, type: Int, ts: Long) {
        // If a row with this url exists, only the delete runs, and its Unit result keeps the
        // insert branch from running.
        queryFirst(url)?.run {
            deleteInputHistoryById(ts, url)
        } ?: run {
            insert(
                VisitHistoryEntity(
                    url = url,
                    type = type,
                    ts = ts
                )
            )
        }
    }
}
