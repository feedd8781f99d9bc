/*
 * Pages saved-favorite and read-history news rows out of the app's Room database on an IO
 * coroutine and publishes each page to the UI through one LiveData. It also batch-deletes rows
 * from either table. Each load casts the lazily opened DAO to its implementation, binds limit and
 * offset into a query, runs it through CoroutinesRoom, then switches to the main thread to set
 * state. Both loads share historyState, so each emission fills only one list and leaves the other
 * empty.
 */
package com.oblevel.browser.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.browser.state.NewsUiModel
import app.data.dao.BatchDeleteBookmarkCallable
import app.data.dao.BatchDeleteReadHistoryCallable
import app.data.dao.QueryReadFavoriteListCallable
import app.data.dao.QueryReadHistoryListCallable
import app.data.dao.ReadHistoryDao
import app.data.dao.ReadDao as ReadHistoryDao_Impl
import com.oblevel.browser.data.bean.ReadFavoriteEntity as ReadFavorite
import com.oblevel.browser.data.bean.ReadHistoryEntity as ReadHistory
import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.database.OblevelBrowserDatabase
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsStarHistoryViewModel : ViewModel() {

    /**
     * The DAO is obtained once, on first use from any thread, and reused by every load and delete.
     */
    private val localNewsStorage: ReadHistoryDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        OblevelBrowserDatabase.getInstance(AppInstance.appContext).readHistoryFavoriteDao()
    }

    val historyState = MutableLiveData<NewsUiModel>()


    /**
     * Unnamed arguments fall back to an empty list or false, so observers must check the flags to
     * tell a favorite page from a history page.
     */
    private fun updateState(
        favoriteList: List<ReadFavorite> = listOf(),
        historyList: List<ReadHistory> = listOf(),
        isEmptyFavoriteList: Boolean = false,
        isEmptyHistoryList: Boolean = false
    ) {
        // Setting value must happen on the main thread, which is why both loaders wrap this call
        // in withContext(Dispatchers.Main).
        historyState.value =
            NewsUiModel(favoriteList, historyList, isEmptyFavoriteList, isEmptyHistoryList)
    }


    /**
     * 获取收藏列表
     */
    fun getReadFavoriteList(start: Int, limit: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val dao = localNewsStorage as ReadHistoryDao_Impl
            // The 2 reserves one binding slot for each question mark in the SQL.
            val query = RoomSQLiteQuery.acquire(
                "SELECT `read_favorite`.`id` AS `id`, `read_favorite`.`title` AS `title`, `read_favorite`.`abstract` AS `abstract`, `read_favorite`.`source` AS `source`, `read_favorite`.`detailUrl` AS `detailUrl`, `read_favorite`.`shareUrl` AS `shareUrl`, `read_favorite`.`images` AS `images`, `read_favorite`.`isVideo` AS `isVideo`, `read_favorite`.`isAd` AS `isAd`, `read_favorite`.`ts` AS `ts` FROM read_favorite ORDER BY ts DESC LIMIT ? OFFSET ?",
                2
            )
            // Slot 1 is LIMIT and slot 2 is OFFSET, so start=20 and limit=10 yields the 21st to
            // 30th newest rows by ts.
            query.bindLong(1, limit.toLong())
            query.bindLong(2, start.toLong())
            // Passing false runs the read without a transaction, and the cast to the entity list
            // is unchecked.
            val result = CoroutinesRoom.execute(dao.database, false, QueryReadFavoriteListCallable(dao, query)) as List<ReadFavorite>
            withContext(Dispatchers.Main) {
                if (result.isNotEmpty()) {
                    updateState(favoriteList = result)
                } else {
                    // A page past the last row also lands here, so it reports an empty favorite
                    // list rather than the end of paging.
                    updateState(isEmptyFavoriteList = true)
                }
            }
        }
    }

    /**
     * 获取历史记录列表
     */
    fun getReadHistoryList(start: Int, limit: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val dao = localNewsStorage as ReadHistoryDao_Impl
            val query = RoomSQLiteQuery.acquire(
                "SELECT `read_history`.`id` AS `id`, `read_history`.`title` AS `title`, `read_history`.`abstract` AS `abstract`, `read_history`.`source` AS `source`, `read_history`.`detailUrl` AS `detailUrl`, `read_history`.`shareUrl` AS `shareUrl`, `read_history`.`images` AS `images`, `read_history`.`isVideo` AS `isVideo`, `read_history`.`isAd` AS `isAd`, `read_history`.`ts` AS `ts` FROM read_history ORDER BY ts DESC LIMIT ? OFFSET ?",
                2
            )
            query.bindLong(1, limit.toLong())
            query.bindLong(2, start.toLong())
            // Mirrors the favorite read, but runs against the read_history table.
            val result = CoroutinesRoom.execute(dao.database, false, QueryReadHistoryListCallable(dao, query)) as List<ReadHistory>
            withContext(Dispatchers.Main) {
                if (result.isNotEmpty()) {
                    updateState(historyList = result)
                } else {
                    updateState(isEmptyHistoryList = true)
                }
            }
        }
    }

    /**
     * 删除新闻收藏列表
     */
    fun deleteReadFavoriteList(list: List<ReadFavorite>) {
        // No state is emitted after deleting, so the screen shows stale rows until a caller
        // reloads a page.
        viewModelScope.launch {
            val dao = localNewsStorage as ReadHistoryDao_Impl
            // Runs inside a database transaction
            CoroutinesRoom.execute(dao.database, true, BatchDeleteBookmarkCallable(dao, list))
        }
    }

    /**
     * 删除新闻历史记录列表
     */
    fun deleteReadHistoryList(list: List<ReadHistory>) {
        // The deletion runs in a transaction (the true flag), so the rows in the list are removed
        // together.
        viewModelScope.launch {
            val dao = localNewsStorage as ReadHistoryDao_Impl
            // Runs inside a database transaction
            CoroutinesRoom.execute(dao.database, true, BatchDeleteReadHistoryCallable(dao, list))
        }
    }
}
