/*
 * Keeps browser visit history in a Room table named visit_history and exposes it through the d
 * interface plus extra paging and bulk methods. Every method switches to the IO-backed scope and
 * reaches the database through one shared, lazily created DAO. Most of them cast that DAO to
 * VisitHistoryDaoImpl so they can run hand-built queries or callables through
 * CoroutinesRoom.execute. Reads sort rows by ts, newest first, and turn stored integer type codes
 * back into VisitType with toVisitType.
 */
package com.oblevel.browser.components.storage

import android.content.Context
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.withTransaction
import app.data.dao.DeleteInputHistoryByContentCall
import app.data.dao.HandleMultipleCallable
import app.data.dao.QueryVisitHistoryCallable
import app.data.dao.QueryVisitHistoryListCallable
import app.data.dao.VisitHistoryDao
import app.data.dao.VisitHistoryDaoImpl
import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.bean.VisitHistoryEntity
import com.oblevel.browser.data.database.OblevelBrowserDatabase
import com.oblevel.browser.data.database.OblevelBrowserDatabase_Impl
import mozilla.components.concept.storage.VisitType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import r.a.b.e.c
import r.a.b.e.d
import r.a.b.e.g
import r.a.b.e.h
import r.a.b.e.j

class OblevelHistoryStorage(context: Context) : d {

    /**
     * Only its coroutineContext is used, as the withContext target, so database work runs on
     * Dispatchers.IO rather than the caller's thread.
     */
    val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.IO) }

    /**
     * Built on first use and guarded by a lock, so concurrent first calls all see the same DAO.
     */
    private val localHistoryDao: VisitHistoryDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The cast to the generated implementation is needed because the visitHistoryDao field is
        // reached directly on it.
        val database = OblevelBrowserDatabase.getInstance(AppInstance.appContext) as OblevelBrowserDatabase_Impl
        // The DAO is created once per database instance
        database.visitHistoryDao ?: synchronized(database) {
            // Checked again inside the lock: two threads may both have seen null before one of
            // them gets in, and only the first should create the DAO.
            if (database.visitHistoryDao == null) {
                database.visitHistoryDao = VisitHistoryDaoImpl(database)
            }
            database.visitHistoryDao
        }
    }

    /**
     * Returns the url of every stored row, newest first, keeping repeats if the table holds
     * several rows for one url.
     */
    override suspend fun a(): List<String> {
        return withContext(scope.coroutineContext) {
            val dao = localHistoryDao as VisitHistoryDaoImpl
            // The second argument is the number of bind arguments, zero here because the SQL has
            // no placeholders.
            val query = RoomSQLiteQuery.acquire(
                "SELECT `visit_history`.`url` AS `url`, `visit_history`.`title` AS `title`, `visit_history`.`type` AS `type`, `visit_history`.`ts` AS `ts` FROM visit_history ORDER BY ts DESC",
                0
            )
            // The false flag runs the read outside a transaction, and the callable turns the
            // cursor into entities.
            CoroutinesRoom.execute(dao.database, false, QueryVisitHistoryCallable(dao, query))
                .map { it.url }
        }
    }

    override fun b(query: String): c? = null

    override suspend fun c(uri: String, observation: g) {
        withContext(scope.coroutineContext) {
            val dao = localHistoryDao as VisitHistoryDaoImpl
            // Runs in a transaction, passing observation.a_4 and then uri to the callable in that
            // order.
            CoroutinesRoom.execute(dao.database, true, DeleteInputHistoryByContentCall(dao, observation.a_4, uri))
        }
    }

    override suspend fun d(uri: String, visit: h) {
        // The time is read before the thread switch, so the stored ts reflects when the call was
        // made, not when the IO thread got to it.
        val currentTime = System.currentTimeMillis()
        withContext(scope.coroutineContext) {
            val dao = localHistoryDao as VisitHistoryDaoImpl
            // Wrapping insertOrUpdateHistory in withTransaction makes its steps commit or roll
            // back together; the visit's VisitType is stored as its int type code.
            dao.database.withTransaction { dao.insertOrUpdateHistory(uri, visit.a_4.type, currentTime) }
        }
    }

    suspend fun deleteHistoryList(visits: List<j>): Boolean {
        withContext(scope.coroutineContext) {
            val dao = localHistoryDao as VisitHistoryDaoImpl
            // Each j becomes an entity with a_4 as url, d.type as the int code and c as ts; no
            // title is set.
            val entities = visits.map {
                VisitHistoryEntity(
                    url = it.a_4,
                    type = it.d.type,
                    ts = it.c
                )
            }
            // All entities go to the callable in a single call run inside one transaction.
            CoroutinesRoom.execute(dao.database, true, HandleMultipleCallable(dao, entities))
        }
        return true
    }

    suspend fun getDetailedVisits(start: Long, end: Long): List<j> {
        return withContext(scope.coroutineContext) {
            // getHistoryBetween is declared on the DAO interface, so no cast is needed here.
            localHistoryDao.getHistoryBetween(start, end)
                .map {
                    j(
                        it.url,
                        it.title,
                        it.ts,
                        it.type.toVisitType()
                    )
                }
        }
    }

    /**
     * Pages through rows newest first; for example, count 20 and offset 40 returns the 41st to
     * 60th newest rows, and fewer at the end of the table.
     */
    suspend fun getVisitsPaginated(count: Long, offset: Long): List<j> {
        return withContext(scope.coroutineContext) {
            val dao = localHistoryDao as VisitHistoryDaoImpl
            val query = RoomSQLiteQuery.acquire(
                "SELECT `visit_history`.`url` AS `url`, `visit_history`.`title` AS `title`, `visit_history`.`type` AS `type`, `visit_history`.`ts` AS `ts` FROM visit_history ORDER BY ts DESC LIMIT ? OFFSET ?",
                2
            )
            // Bind indexes start at 1, matching placeholder order, so the first ? is LIMIT and the
            // second is OFFSET.
            query.bindLong(1, count)
            query.bindLong(2, offset)
            CoroutinesRoom.execute(dao.database, false, QueryVisitHistoryListCallable(dao, query))
                .map {
                    j(
                        it.url,
                        it.title,
                        it.ts,
                        it.type.toVisitType()
                    )
                }
        }
    }

    /**
     * Same query as the Long overload; the Int values are widened before binding, so there is no
     * loss.
     */
    suspend fun getVisitsPaginated(count: Int, offset: Int): List<j> {
        return withContext(scope.coroutineContext) {
            val dao = localHistoryDao as VisitHistoryDaoImpl
            val query = RoomSQLiteQuery.acquire(
                "SELECT `visit_history`.`url` AS `url`, `visit_history`.`title` AS `title`, `visit_history`.`type` AS `type`, `visit_history`.`ts` AS `ts` FROM visit_history ORDER BY ts DESC LIMIT ? OFFSET ?",
                2
            )
            query.bindLong(1, count.toLong())
            query.bindLong(2, offset.toLong())
            CoroutinesRoom.execute(dao.database, false, QueryVisitHistoryListCallable(dao, query))
                .map {
                    j(
                        it.url,
                        it.title,
                        it.ts,
                        it.type.toVisitType()
                    )
                }
        }
    }

    /**
     * Loads every stored url once, then checks each requested url against that list; with urls [a,
     * b] and only b stored, the result is [false, true].
     */
    private suspend fun getVisited(urls: List<String>): List<Boolean> {
        val visitedUrls = withContext(scope.coroutineContext) {
            val dao = localHistoryDao as VisitHistoryDaoImpl
            val query = RoomSQLiteQuery.acquire(
                "SELECT `visit_history`.`url` AS `url`, `visit_history`.`title` AS `title`, `visit_history`.`type` AS `type`, `visit_history`.`ts` AS `ts` FROM visit_history ORDER BY ts DESC",
                0
            )
            CoroutinesRoom.execute(dao.database, false, QueryVisitHistoryCallable(dao, query))
                .map { it.url }
        }
        // The result has the same size and order as the input.
        return urls.map { url ->
            visitedUrls.contains(url)
        }
    }

    /**
     * Compares the code against each listed constant's type in order and falls back to NOT_A_VISIT
     * for any code that matches none of them.
     */
    private fun Int.toVisitType(): mozilla.components.concept.storage.VisitType {
        return when (this) {
            mozilla.components.concept.storage.VisitType.LINK.type -> mozilla.components.concept.storage.VisitType.LINK
            mozilla.components.concept.storage.VisitType.TYPED.type -> mozilla.components.concept.storage.VisitType.TYPED
            mozilla.components.concept.storage.VisitType.BOOKMARK.type -> mozilla.components.concept.storage.VisitType.BOOKMARK
            mozilla.components.concept.storage.VisitType.EMBED.type -> mozilla.components.concept.storage.VisitType.EMBED
            mozilla.components.concept.storage.VisitType.REDIRECT_PERMANENT.type -> mozilla.components.concept.storage.VisitType.REDIRECT_PERMANENT
            mozilla.components.concept.storage.VisitType.REDIRECT_TEMPORARY.type -> mozilla.components.concept.storage.VisitType.REDIRECT_TEMPORARY
            mozilla.components.concept.storage.VisitType.DOWNLOAD.type -> mozilla.components.concept.storage.VisitType.DOWNLOAD
            mozilla.components.concept.storage.VisitType.FRAMED_LINK.type -> mozilla.components.concept.storage.VisitType.FRAMED_LINK
            mozilla.components.concept.storage.VisitType.RELOAD.type -> mozilla.components.concept.storage.VisitType.RELOAD
            else -> mozilla.components.concept.storage.VisitType.NOT_A_VISIT
        }
    }
}
