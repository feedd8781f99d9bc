/*
 * Room access for read history and read favorites, both keyed by a string id. History goes through
 * insertOrUpdateReadHistory, which looks up the id first and then either inserts or updates.
 * Favorites use REPLACE inserts instead.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.oblevel.browser.data.bean.ReadFavoriteEntity
import com.oblevel.browser.data.bean.ReadHistoryEntity

@Dao
abstract class ReadHistoryDao {


    suspend fun insertOrUpdateReadHistory(readingHistory: ReadHistoryEntity) {
        val existingRecord = getReadHistory(readingHistory.id)

        if (existingRecord == null) {
            insertReadHistory(readingHistory)

        } else {
            updateReadHistory(readingHistory)
        }
    }

    // 根据id获取记录
    @Query("SELECT * FROM read_history WHERE id = :id")
    abstract suspend fun getReadHistory(id: String): ReadHistoryEntity?

    // 插入记录
    @Insert
    abstract suspend fun insertReadHistory(readingHistory: ReadHistoryEntity)

    // 修改记录
    @Update
    abstract suspend fun updateReadHistory(readingHistory: ReadHistoryEntity)

    /**
     * Clears history only; read_favorite rows are kept.
     */
    @Query("DELETE FROM read_history")
    abstract suspend fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertReadFavorite(readFavorite: ReadFavoriteEntity)

    @Query("SELECT * FROM read_favorite WHERE id = :id")
    abstract suspend fun getReadFavorite(id: String): ReadFavoriteEntity?

    @Query("DELETE FROM read_favorite WHERE id = :id")
    abstract suspend fun deleteFavoriteById(id: String)

}
