package app.common.analytics

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The analytics events waiting for upload: table analytics_event(id, data, priority), data being
 * the event's JSON text.
 */
class AnalyticsEventStore(context: Context) :
    SQLiteOpenHelper(context, "oblevel_analytics.db", null, 1) {

    companion object {
        @Volatile
        var instance: AnalyticsEventStore? = null

        /** How many events one upload takes at most. */
        private const val BATCH = 20
    }

    /** The database the events are written to and deleted from. */
    val writeDatabase: SQLiteDatabase
        get() = writableDatabase

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS analytics_event (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL, priority INTEGER NOT NULL DEFAULT 0)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** The next events to upload, priority ones first, then oldest first: (id, data, priority). */
    fun getTopEvents(): List<Triple<Long, String, Int>> {
        val events = ArrayList<Triple<Long, String, Int>>()
        readableDatabase.query(
            "analytics_event", arrayOf("id", "data", "priority"), null, null, null, null,
            "priority DESC, id ASC", BATCH.toString()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                events.add(Triple(cursor.getLong(0), cursor.getString(1), cursor.getInt(2)))
            }
        }
        return events
    }
}
