package app.common.analytics

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The queue of analytics events waiting for upload: table analytics_event(id, data, priority).
 * AnalyticsUtils inserts rows into it, reads the next batch with getTopEvents and deletes the rows
 * it has sent.
 */
class AnalyticsEventStore(context: Context) : SQLiteOpenHelper(context, "analytics_event.db", null, 1) {

    val writeDatabase: SQLiteDatabase
        get() = writableDatabase

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS analytics_event (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL, priority INTEGER NOT NULL DEFAULT 0)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * The next batch to upload, priority events first, each oldest first: (id, data, priority).
     */
    fun getTopEvents(): List<Triple<Long, String, Int>> {
        val events = ArrayList<Triple<Long, String, Int>>()
        readableDatabase.query("analytics_event", arrayOf("id", "data", "priority"), null, null, null, null, "priority DESC, id ASC", TOP_EVENTS.toString()).use { cursor ->
            while (cursor.moveToNext()) {
                events.add(Triple(cursor.getLong(0), cursor.getString(1), cursor.getInt(2)))
            }
        }
        return events
    }

    companion object {
        private const val TOP_EVENTS = 50

        @Volatile
        var instance: AnalyticsEventStore? = null
    }
}
