/*
 * Reads and deletes home shortcuts in the app's Room database through one process-wide instance.
 * getInstance creates the singleton, whose DAO is obtained lazily and shared through the database
 * object. Reads return every row ordered by position. Deletes pass a URL to a callable that runs
 * inside a transaction.
 */
package com.oblevel.browser.components.storage

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.data.dao.AllShortcutsQueryCallable
import app.data.dao.DeleteShortcutByUrlCallable
import app.data.dao.ShortcutsDao
import app.data.dao.ShortcutDao as ShortcutsDaoImpl
import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.bean.ShortcutsEntity
import com.oblevel.browser.data.database.OblevelBrowserDatabase
import com.oblevel.browser.data.database.OblevelBrowserDatabase_Impl

class OblevelShortcutsStorage private constructor() {
    companion object {
        /**
         * Volatile makes a fully built instance visible to other threads, so the unlocked first
         * check in getInstance can be relied on. The second check under the lock keeps two threads
         * from creating two instances.
         */
        @Volatile
        private var INSTANCE: OblevelShortcutsStorage? = null
        fun getInstance(): OblevelShortcutsStorage = INSTANCE ?: synchronized(this) {
            INSTANCE ?: OblevelShortcutsStorage().also { INSTANCE = it }
        }
    }

    /**
     * Built once under the lazy lock, the DAO is stored on the database object so other callers of
     * that database reuse it.
     */
    private val daoLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val database = OblevelBrowserDatabase.getInstance(AppInstance.appContext) as OblevelBrowserDatabase_Impl
        // 复用数据库中已创建的 DAO 实例，没有时加锁创建
        database.shortcutsDao ?: synchronized(database) {
            if (database.shortcutsDao == null) {
                database.shortcutsDao = ShortcutsDaoImpl(database)
            }
            database.shortcutsDao
        }
    }

    fun getDao(): ShortcutsDao = daoLazy.value


    suspend fun getAllShortcuts() :List<ShortcutsEntity>{
        val dao = getDao() as ShortcutsDaoImpl
        // The statement has no placeholders, hence the argument count of 0; rows come back in
        // ascending position order.
        val statement = RoomSQLiteQuery.acquire(
            "SELECT `home_shortcuts`.`guid` AS `guid`, `home_shortcuts`.`url` AS `url`, `home_shortcuts`.`title` AS `title`, `home_shortcuts`.`position` AS `position` FROM home_shortcuts ORDER BY position",
            0
        )
        // Reads without a transaction and suspends until the callable has built the list.
        return CoroutinesRoom.execute(dao.database, false, AllShortcutsQueryCallable(dao, statement))
    }

    suspend fun deleteShortcut(url:String){
        val dao = getDao() as ShortcutsDaoImpl
        // The url goes to the callable, and passing true makes Room run it inside a transaction.
        CoroutinesRoom.execute(dao.database, true, DeleteShortcutByUrlCallable(dao, url))
    }

}
