/*
 * Room access for the bookmarks table: reads by guid, url, parent or text search, deletes by url,
 * guid or entity list, and appends bookmarks to the end of their parent folder. insertBookmark
 * wraps insertBookmarkPosition in a transaction, so reading the last child and the REPLACE insert
 * happen together.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.oblevel.browser.data.bean.BookmarkWithChildren
import com.oblevel.browser.data.bean.BookmarksEntity

@Dao
abstract class BookmarksDao {


    /**
     * Gives the bookmark the next position under its parent. If the last child is at 4, the new
     * one gets 5; a last child with a null position gives 1; an empty folder gives 0. A bookmark
     * without a parentGuid is not stored.
     */
    suspend fun insertBookmarkPosition(bookmark: BookmarksEntity) {
        val parentGuid = bookmark.parentGuid ?: return

        // 查询同一父目录下的最新一个收藏项（根据position排序）
        val lastPosition = getLastChild(parentGuid)

        // 如果存在最新项，则将新收藏项的position设置为最新项的position加1；否则设置为0
        val newPosition = if (lastPosition != null) (lastPosition.position ?: 0) + 1 else 0

        // 更新收藏项的position属性
        val updatedBookmark = bookmark.copy(position = newPosition)

        // 插入或更新收藏项
        insert(updatedBookmark)
    }

    /**
     * REPLACE overwrites a row with the same primary key, so this call also acts as an update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(bookmark: BookmarksEntity)

    @Query("SELECT * FROM bookmarks WHERE parentGuid = :parentGuid ORDER BY position DESC LIMIT 1")
    abstract suspend fun getLastChild(parentGuid: String): BookmarksEntity?

    @Query("SELECT * FROM bookmarks WHERE parentGuid = :parentGuid ORDER BY position DESC")
    abstract suspend fun getChildren(parentGuid: String): List<BookmarksEntity>

    @Transaction
    @Query("SELECT * FROM bookmarks WHERE guid = :guid ORDER BY position")
    abstract suspend fun getBookmarkWithChildren(guid: String): BookmarkWithChildren?

    @Transaction
    open suspend fun insertBookmark(bookmark: BookmarksEntity) = insertBookmarkPosition(bookmark)

    @Query("DELETE FROM bookmarks WHERE url = :url")
    abstract suspend fun deleteByUrl(url: String)

    @Query("DELETE FROM bookmarks WHERE guid = :guid")
    abstract suspend fun deleteByGuid(guid: String)

    @Delete
    abstract suspend fun deleteBookmarks(bookmarks: List<BookmarksEntity>)

    @Query("SELECT * FROM bookmarks WHERE guid = :guid")
    abstract suspend fun getBookmarksByGuid(guid: String): List<BookmarksEntity>

    @Query("SELECT * FROM bookmarks WHERE url = :url")
    abstract suspend fun getBookmarksByUrl(url: String): List<BookmarksEntity>

    /**
     * Matches a substring of url or title; any % or _ inside query also acts as a LIKE wildcard.
     */
    @Query("SELECT * FROM bookmarks WHERE url LIKE '%' || :query || '%' OR title LIKE '%' || :query || '%' LIMIT :limit")
    abstract suspend fun searchBookmarks(query: String, limit: Int): List<BookmarksEntity>

}
