/*
 * Stores and clears the user's history of entered addresses and search terms in the app's Room
 * database. Each operation first obtains a shared DAO lazily, then runs its work through Room.
 * Clearing goes through a callable in a transaction, and inserting writes a timestamped entity
 * inside withTransaction.
 */
package com.oblevel.browser.components.storage

import android.content.Context
import androidx.room.CoroutinesRoom
import androidx.room.withTransaction
import app.data.dao.ClearInputHistoryCallable
import app.data.dao.InputHistoryDao
import app.data.dao.InputHistoryDaoImpl
import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.bean.InputHistoryEntity
import com.oblevel.browser.data.database.OblevelBrowserDatabase
import com.oblevel.browser.data.database.OblevelBrowserDatabase_Impl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 用户输入的地址、搜索内容的历史
 */
class InputHistoryStorage(context: Context) {

    /**
     * The lazy value is computed once under its own lock. The DAO is stored on the database
     * object, so every holder of that database reuses the same instance, which is created under a
     * lock on the database after a second null check.
     */
    private val daoLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val database = OblevelBrowserDatabase.getInstance(AppInstance.appContext) as OblevelBrowserDatabase_Impl
        // 复用数据库中已创建的 DAO 实例，没有时加锁创建
        database.inputHistoryDao ?: synchronized(database) {
            if (database.inputHistoryDao == null) {
                database.inputHistoryDao = InputHistoryDaoImpl(database)
            }
            database.inputHistoryDao
        }
    }

    fun getDao(): InputHistoryDao = daoLazy.value

    suspend fun deleteAll() {
        val dao = getDao() as InputHistoryDaoImpl
        // Passing true makes Room run the clear inside a transaction.
        CoroutinesRoom.execute(dao.database, true, ClearInputHistoryCallable(dao))
    }

    /** Clears the input history off the main thread. */
    fun clearHistory() {
        // Launches in a new scope that nothing cancels or waits on, so the call returns before the
        // rows are gone.
        CoroutineScope(Dispatchers.IO).launch { deleteAll() }
    }

    suspend fun insert(content: String, isSearch: Boolean) {
        val dao = getDao() as InputHistoryDaoImpl
        // ts is wall-clock milliseconds, and the suggestion query orders by it, so the latest
        // insert is listed first.
        val item = InputHistoryEntity(isSearch = isSearch, content = content, ts = System.currentTimeMillis())
        dao.database.withTransaction { dao.insertOrUpdateInputHistory(item) }
    }

}
