/*
 * Keeps one shared Room database of DownloadItem rows and exposes its DAO. The first getInstance
 * call builds it with a creation callback and allows queries on the main thread. Later calls
 * return the cached instance.
 */
package com.oblevel.browser.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.BaseDao
import app.data.dao.DownloadDatabaseCallback
import com.oblevel.browser.data.bean.DownloadItem

@Database(entities = [DownloadItem::class], version = 1, exportSchema = true)
abstract class DownloadManagerDatabase : RoomDatabase() {
    abstract fun downloadDao(): BaseDao

    companion object {
        /**
         * Volatile so that an instance written under the lock is visible to threads that read it
         * without locking.
         */
        @Volatile
        private var INSTANCE: DownloadManagerDatabase? = null
        fun getInstance(context: Context): DownloadManagerDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checked again inside the lock, so two threads that both saw null build only one
                // database.
                val i = INSTANCE
                    ?: Room
                        .databaseBuilder(
                            context, DownloadManagerDatabase::class.java,
                            "oblevel-browser-download-manager"
                        )
                        .allowMainThreadQueries()
                        .addCallback(DownloadDatabaseCallback())
                        .build()

                // Cached before the lock is released, so every later call takes the lock-free
                // path.
                INSTANCE = i
                i
            }
        }
    }
}
