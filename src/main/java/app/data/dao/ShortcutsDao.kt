/*
 * Room access for home shortcuts: finds shortcuts by url and appends a shortcut after the highest
 * position in the whole table.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblevel.browser.data.bean.ShortcutsEntity

@Dao
abstract class ShortcutsDao {


    /**
     * The new position is the table's maximum plus one, so 7 gives 8; an empty table gives 0. A
     * shortcut whose key already exists is replaced.
     */
    suspend fun insertShortcutPosition(shortcut: ShortcutsEntity) {

        val lastPosition = getFirstInList()

        val newPosition = if (lastPosition != null) (lastPosition.position ?: 0) + 1 else 0

        val updatedBookmark = shortcut.copy(position = newPosition)

        insertOrUpdateShortcut(updatedBookmark)
    }



    @Query("SELECT * FROM home_shortcuts ORDER BY position DESC LIMIT 1")
    abstract suspend fun getFirstInList(): ShortcutsEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertOrUpdateShortcut(shortcut: ShortcutsEntity)

    @Query("SELECT * FROM home_shortcuts WHERE url = :url")
    abstract suspend fun queryByUrl(url: String): List<ShortcutsEntity>

}
