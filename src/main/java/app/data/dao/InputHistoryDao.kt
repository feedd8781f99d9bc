/*
 * Stores typed input history in Room with one row per distinct content: insertOrUpdateInputHistory
 * looks the content up first, then updates the matching row or inserts a new one.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.oblevel.browser.data.bean.InputHistoryEntity

@Dao
abstract class InputHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(entity: InputHistoryEntity)

    @Update
    abstract suspend fun update(entity: InputHistoryEntity)

    @Query("SELECT * FROM input_history WHERE content = :content")
    abstract suspend fun getInputHistoryByContent(content: String?): InputHistoryEntity?

    // An entry with the same content keeps its id and is updated instead of added again
    suspend fun insertOrUpdateInputHistory(entity: InputHistoryEntity) {
        // The insert branch runs only when the lookup returns null, because run yields Unit after
        // the update.
        getInputHistoryByContent(entity.content)?.run {
            update(entity.copy(id = id))
        } ?: run {
            insert(entity)
        }
    }
}
