/*
 * Wraps the bookmark DAO in suspend functions that run each query on the IO dispatcher. Reads turn
 * stored BookmarksEntity rows into BookmarkNode objects through toBookmarkNode, which maps the
 * integer type code and can attach a child list. Writes build entities directly and report true
 * once the DAO call returns.
 */
package com.oblevel.browser.components.storage

import android.content.Context
import app.data.dao.BookmarksDao
import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.bean.BookmarksEntity
import com.oblevel.browser.data.database.OblevelBrowserDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mozilla.components.concept.storage.BookmarkNode
import mozilla.components.concept.storage.BookmarkNodeType
import r.a.b.e.a

class OblevelBookmarksStorage(context: Context) {
  /**
   * Its context carries Dispatchers.IO, so every withContext below moves DAO work off the caller's
   * thread.
   */
  val scope by lazy { CoroutineScope(Dispatchers.IO) }

  /**
   * Created on first use under a lock, so concurrent first callers share one DAO; the database is
   * looked up through AppInstance.appContext.
   */
  private val bookmarksDao: BookmarksDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    OblevelBrowserDatabase.getInstance(AppInstance.appContext).bookmarksDao()
  }

  fun toBookmarkNode(entity: BookmarksEntity, children: List<BookmarkNode>? = null): BookmarkNode {
    // Codes 0, 1 and 2 map to item, folder and separator; any other code, e.g. 5, falls back to
    // ITEM instead of failing.
    val type = when (entity.type) {
      0 -> BookmarkNodeType.ITEM
      1 -> BookmarkNodeType.FOLDER
      2 -> BookmarkNodeType.SEPARATOR
      else -> BookmarkNodeType.ITEM
    }
    // children stays null unless a caller passes a list, so single-row lookups yield nodes without
    // child data.
    return BookmarkNode(
      type = type,
      guid = entity.guid,
      parentGuid = entity.parentGuid,
      position = entity.position,
      title = entity.title,
      url = entity.url,
      children = children
    )
  }


  suspend fun deleteBookmarByUrl(url: String): Boolean {
    withContext(scope.coroutineContext) {
      bookmarksDao.deleteByUrl(url)
    }
    // Returns true whenever the DAO call completes; an exception from the DAO propagates instead
    // of producing false.
    return true
  }

  suspend fun addItem(uuid: String, url: String, title: String, parentGuid: String): String {
    return withContext(scope.coroutineContext) {
      // Type 0 marks a plain item; position is not set here, so the entity's default applies.
      val bookmarksEntity = BookmarksEntity(
        guid = uuid,
        type = 0,
        url = url,
        title = title,
        parentGuid = parentGuid
      )
      bookmarksDao.insertBookmark(bookmarksEntity)
      // The caller-supplied uuid is returned as the new guid, so the caller generates it.
      uuid
    }
  }

  suspend fun deleteBookmarks(list: List<BookmarkNode>): Boolean {
    withContext(scope.coroutineContext) {

      list.map {
        // Only each node's guid is copied into the entity handed to the DAO.
        val bookmarksEntity = BookmarksEntity(
          guid = it.guid,
        )
        bookmarksEntity
      }.also {
        bookmarksDao.deleteBookmarks(it)
      }

    }
    return true
  }

  suspend fun deleteNode(guid: String): Boolean {
    withContext(scope.coroutineContext) {
      bookmarksDao.deleteByGuid(guid)
    }
    return true
  }

  suspend fun getBookmark(guid: String): BookmarkNode? {
    return withContext(scope.coroutineContext) {
      val bookmarkNode = bookmarksDao.getBookmarksByGuid(guid)
      // Only the first matching row is used; an empty result gives null.
      if (bookmarkNode.isNotEmpty()) {
        return@withContext toBookmarkNode(bookmarkNode[0])
      }
      null
    }
  }

  suspend fun getBookmarkWithParentGuid(parentGuid: String): List<BookmarkNode> {
    return withContext(scope.coroutineContext) {
      val bookmarksByParentGuid = bookmarksDao.getChildren(parentGuid)
      bookmarksByParentGuid.map { toBookmarkNode(it) }
    }
  }

  suspend fun getBookmarksWithUrl(url: String): List<BookmarkNode> {
    return withContext(scope.coroutineContext) {
      val bookmarkNodes = bookmarksDao.getBookmarksByUrl(url).map { toBookmarkNode(it) }
      bookmarkNodes
    }
  }

  suspend fun getTree(guid: String): BookmarkNode? {
    return withContext(scope.coroutineContext) {
      val bookmarksAndChildren = bookmarksDao.getBookmarkWithChildren(guid)
      // A null result from the DAO yields null; otherwise children are converted one level deep,
      // each without its own children.
      bookmarksAndChildren?.let {
        val list = mutableListOf<BookmarkNode>()
        for (bookmarkNode in bookmarksAndChildren.children) {
          list.add(toBookmarkNode(bookmarkNode))
        }
        toBookmarkNode(bookmarksAndChildren.bookmarksEntity, list)
      }
    }
  }

  suspend fun searchBookmarks(query: String, limit: Int): List<BookmarkNode> {
    return withContext(scope.coroutineContext) {
      // limit is passed straight to the DAO query, which decides how it caps the result.
      val bookmarkNodes = bookmarksDao.searchBookmarks(query, limit).map { toBookmarkNode(it) }
      bookmarkNodes
    }
  }

  suspend fun updateNode(guid: String, info: a) {
    // Updating a node is not supported: it always fails with a NullPointerException.
    withContext(scope.coroutineContext) {
      bookmarksDao
      throw NullPointerException()
    }
  }
}
