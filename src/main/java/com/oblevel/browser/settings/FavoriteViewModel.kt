/*
 * Loads bookmark entries from the Room database, wraps them as FavoriteBean and publishes
 * FavoriteUiModel snapshots through the state LiveData. Reads run on the IO dispatcher, and state
 * is set only on the main thread. Both batch operations hand a callable to CoroutinesRoom in
 * transaction mode, but only the delete path posts a state afterwards.
 */
package com.oblevel.browser.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import androidx.room.CoroutinesRoom
import app.data.dao.BookmarkDaoImpl
import app.data.dao.BookmarksDao
import app.data.dao.BatchUpdateHistoryCallable as DeleteBookmarksCallable
import app.data.dao.BatchUpdateFavoriteCallable as UpdateBookmarksCallable
import app.browser.state.FavoriteUiModel
import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.bean.BookmarksEntity
import com.oblevel.browser.data.database.OblevelBrowserDatabase
import com.oblevel.browser.settings.bean.FavoriteBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavoriteViewModel : ViewModel() {
    /**
     * Resolved on first access, so creating the ViewModel does not open the database.
     */
    private val bookmarksDao : BookmarksDao by lazy {
        OblevelBrowserDatabase.getInstance(AppInstance.appContext).bookmarksDao()
    }
    private val bookmarks = mutableListOf<FavoriteBean>()

    val state:MutableLiveData<FavoriteUiModel> = MutableLiveData()

    /**
     * Assigning value directly requires the main thread, which is why callers switch to
     * Dispatchers.Main first; with no arguments it posts an empty list with deleteState false.
     */
    private fun postState(list : List<FavoriteBean> = emptyList(), deleteState:Boolean = false) {
        state.value = FavoriteUiModel(list,deleteState)
    }

    fun deleteBookmarks(list: List<BookmarksEntity>) = viewModelScope.launch {
        // Batch delete runs inside a Room transaction
        val dao = bookmarksDao as BookmarkDaoImpl
        // The cast relies on the DAO being the generated implementation, which exposes the
        // database; true asks for a transaction.
        CoroutinesRoom.execute(dao.database, true, DeleteBookmarksCallable(dao, list))
        withContext(Dispatchers.Main){
            postState(deleteState = true)
        }
    }

    fun getBookmark() = viewModelScope.launch {
        // Entries stored under the "mobile___" folder
        getBookmarksList("mobile___").also { items ->
            withContext(Dispatchers.Main){
                bookmarks.clear()
                items.map {
                    // The bookmarks list is cleared first, so each call posts only the current
                    // results.
                    bookmarks.add(FavoriteBean(it))
                }
                postState(bookmarks,false)
            }

        }
    }
    private suspend fun getBookmarksList(guid: String): List<BookmarksEntity> {
        return withContext(Dispatchers.IO) {
            bookmarksDao.getChildren(guid)
        }
    }

    /**
     * Returns null both when nothing matches guid and when the match has zero children; a folder
     * with two children returns that two-element list.
     */
    suspend fun getBookmarks(guid:String): List<BookmarksEntity>? {
        return withContext(Dispatchers.IO) {
            val item = bookmarksDao.getBookmarkWithChildren(guid)
            if (item != null && item.children.isNotEmpty()) {
                item.children
            } else {
                null
            }
        }
    }

    fun updateBookmarkList(list: List<BookmarksEntity>) = viewModelScope.launch {
        // Batch update runs inside a Room transaction
        val dao = bookmarksDao as BookmarkDaoImpl
        // Unlike deleteBookmarks, no state is posted here, so observers are not notified when it
        // finishes.
        CoroutinesRoom.execute(dao.database, true, UpdateBookmarksCallable(dao, list))
    }

}
