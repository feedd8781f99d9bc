/*
 * Maps every row of a bound visit_history query to a list of VisitHistoryEntity objects in the
 * order the cursor returns them; no rows gives an empty list. The cursor close and query release
 * happen on both exit paths, so an instance is single-use.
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

public class QueryVisitHistoryListCallable implements Callable<List<VisitHistoryEntity>> {
    public final VisitHistoryDaoImpl dao;
    public final RoomSQLiteQuery query;

    public QueryVisitHistoryListCallable(VisitHistoryDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<VisitHistoryEntity> call() {
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // Missing url, title, type or ts columns make these lookups throw; the catch block
            // still frees the cursor and query before rethrowing.
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int tsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ts");
            ArrayList result = new ArrayList(cursor.getCount());
            // The cursor starts before the first row, so the loop reads each row exactly once and
            // stops after the last.
            while (cursor.moveToNext()) {
                String url = cursor.getString(urlIndex);
                String title = cursor.getString(titleIndex);
                int type = cursor.getInt(typeIndex);
                // ts is read as a long so no part of a 64-bit value is lost.
                long ts = cursor.getLong(tsIndex);
                VisitHistoryEntity entity = new VisitHistoryEntity(url, title, type, ts);
                result.add(entity);
            }
            // Success-path cleanup; the catch repeats the same two steps and rethrows, so neither
            // path leaks the cursor or keeps the query.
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
