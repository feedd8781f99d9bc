/*
 * Maps the first row of a bound visit_history query to a VisitHistoryEntity, or returns null when
 * nothing matches. The cursor is closed and the query released in finally, so an instance runs
 * once; VisitHistoryDaoImpl.queryFirst builds it with a url-filtered query.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.VisitHistoryEntity;

import java.util.concurrent.Callable;

public class QueryFirstVisitHistoryCallable implements Callable<VisitHistoryEntity> {
    public final VisitHistoryDaoImpl dao;
    public final RoomSQLiteQuery query;

    public QueryFirstVisitHistoryCallable(VisitHistoryDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public VisitHistoryEntity call() {
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // Throws if the result lacks a url, title, type or ts column, so the query must expose
            // these names; the cleanup still runs through finally.
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int tsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ts");
            VisitHistoryEntity result = null;
            // Reads one row only; if two rows share the url, the second one is ignored.
            if (cursor.moveToFirst()) {
                String url = cursor.getString(urlIndex);
                String title = cursor.getString(titleIndex);
                int type = cursor.getInt(typeIndex);
                // ts is read with getLong, so a 64-bit stored value is kept whole.
                long ts = cursor.getLong(tsIndex);
                VisitHistoryEntity entity = new VisitHistoryEntity(url, title, type, ts);
                result = entity;
            }
            return result;
        } finally {
            cursor.close();
            this.query.release();
        }
    }
}
