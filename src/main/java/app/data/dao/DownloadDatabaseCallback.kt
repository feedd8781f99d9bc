/*
 * Each time the database opens, sets every download_item row with status 0 to status 1.
 */
package app.data.dao

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

class DownloadDatabaseCallback : RoomDatabase.Callback() {

    override fun onOpen(db: SupportSQLiteDatabase) {
        db.execSQL("UPDATE download_item SET status = 1 WHERE status = 0")

    }
}
