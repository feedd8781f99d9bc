/*
 * Defines the browser's main Room database of six entity tables, held as one lazily built
 * instance. getInstance builds it with a creation callback and the version 1 to 2 migration. On
 * first creation, the callback seeds a default bookmarks folder on an IO coroutine and gets the
 * DAO back through getInstance.
 */
package com.oblevel.browser.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.dao.BookmarksDao
import app.data.dao.ReadHistoryDao
import com.oblevel.browser.data.bean.BookmarksEntity
import com.oblevel.browser.data.bean.InputHistoryEntity
import com.oblevel.browser.data.bean.ReadFavoriteEntity
import com.oblevel.browser.data.bean.ReadHistoryEntity
import com.oblevel.browser.data.bean.ShortcutsEntity
import com.oblevel.browser.data.bean.VisitHistoryEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Database(
    entities = [
        InputHistoryEntity::class,
        VisitHistoryEntity::class,
        BookmarksEntity::class,
        ReadHistoryEntity::class,
        ReadFavoriteEntity::class,
        ShortcutsEntity::class
    ],
    version = 2,
    exportSchema = true
)
abstract class OblevelBrowserDatabase : RoomDatabase() {
    abstract fun bookmarksDao(): BookmarksDao
    abstract fun readHistoryFavoriteDao(): ReadHistoryDao

    companion object {
        @Volatile
        private var INSTANCE: OblevelBrowserDatabase? = null

        /**
         * Room calls onCreate only when the database file is first created. It does not run on
         * later opens or during migration.
         */
        private fun buildCallback(context: Context): Callback = object : Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)

                // Seed the default mobile bookmarks folder when the database is first created
                CoroutineScope(Dispatchers.IO).launch {
                    val bookmarks = BookmarksEntity(
                        "mobile___",
                        1,
                        title = "默认收藏夹"
                    )
                    // Uses the cached instance rather than the raw db, because the DAO lives on
                    // the Room database object.
                    getInstance(context).bookmarksDao().insertBookmarkPosition(bookmarks)
                }
            }
        }

        /**
         * The upgrade from version 1 only adds the home_shortcuts table and leaves the other
         * tables untouched.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column types and the guid primary key must match Room's expected schema for
                // this table, or validation fails after the migration.
                database.execSQL("CREATE TABLE IF NOT EXISTS home_shortcuts (`guid` TEXT NOT NULL, `url` TEXT NOT NULL, `title` TEXT, `position` INTEGER, PRIMARY KEY(`guid`))")
            }
        }

        fun getInstance(context: Context): OblevelBrowserDatabase {
            return INSTANCE ?: synchronized(this) {
                // Unlike the download database, this one does not allow queries on the main
                // thread.
                val i = INSTANCE ?: Room.databaseBuilder(
                    context,
                    OblevelBrowserDatabase::class.java,
                    "oblevel-browser-db"
                ).addCallback(buildCallback(context)).addMigrations(MIGRATION_1_2)
                    .build()

                INSTANCE = i
                i
            }
        }
    }
}
