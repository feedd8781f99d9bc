/*
 * Maps every row of a bound visit_history query to a VisitHistoryEntity list in cursor order,
 * giving an empty list, not null, when nothing matches. The cursor is closed and the query
 * released on success and on failure, so each instance is single-use.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.VisitHistoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryVisitHistoryCallable implements Callable<List<VisitHistoryEntity>> {
    public final VisitHistoryDaoImpl dao;
    public final RoomSQLiteQuery query;

    public QueryVisitHistoryCallable(VisitHistoryDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<VisitHistoryEntity> call() {
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // Each lookup throws when its named column is absent; the catch below still closes the
            // cursor and releases the query before rethrowing.
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int tsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ts");
            // Capacity equals the row count, for example 5 for 5 rows, so the list never regrows
            // while filling.
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String url = cursor.getString(urlIndex);
                String title = cursor.getString(titleIndex);
                int type = cursor.getInt(typeIndex);
                // getLong keeps the full 64-bit timestamp; reading it with getInt would truncate
                // it.
                long ts = cursor.getLong(tsIndex);
                VisitHistoryEntity entity = new VisitHistoryEntity(url, title, type, ts);
                result.add(entity);
            }
            // Cleanup runs here on success and in the catch on failure, once per call either way.
            cursor.close();
            this.query.release();
            return result;
        } catch (Throwable th) {
            cursor.close();
            this.query.release();
            throw th;
        }
    }
}
