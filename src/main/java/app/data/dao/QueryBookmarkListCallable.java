/*
 * Runs a bound RoomSQLiteQuery on the bookmark DAO's database and maps every row, in cursor order,
 * to a BookmarksEntity. An empty result gives an empty list, never null. The cursor is closed and
 * the query released on both the success path and the failure path, so each instance is
 * single-use.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.BookmarksEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryBookmarkListCallable implements Callable<List<BookmarksEntity>> {
    public final BookmarkDaoImpl bookmarkDao;
    public final RoomSQLiteQuery query;

    public QueryBookmarkListCallable(BookmarkDaoImpl bookmarkDao, RoomSQLiteQuery query) {
        this.bookmarkDao = bookmarkDao;
        this.query = query;
    }

    @Override
    public List<BookmarksEntity> call() {
        Cursor cursor = DBUtil.query(this.bookmarkDao.database, this.query, false, null);
        try {
            int guidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "guid");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int parentGuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parentGuid");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            // Pre-sizes the list to the row count, for example capacity 12 for 12 rows, so adding
            // the rows needs no regrowth.
            ArrayList result = new ArrayList(cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext both advances and ends the
            // loop when it returns false after the last row.
            while (cursor.moveToNext()) {
                String guid = cursor.getString(guidIndex);
                int type = cursor.getInt(typeIndex);
                String url = cursor.getString(urlIndex);
                String title = cursor.getString(titleIndex);
                String parentGuid = cursor.getString(parentGuidIndex);
                Integer position = null;
                // A NULL position stays null instead of being read through getInt as a number
                // indistinguishable from a stored value.
                if (!cursor.isNull(positionIndex)) {
                    position = Integer.valueOf(cursor.getInt(positionIndex));
                }
                BookmarksEntity entity = new BookmarksEntity(guid, type, url, title, parentGuid, position);
                result.add(entity);
            }
            // The success path cleans up here before returning; the catch below repeats the same
            // two steps and rethrows, so resources are freed however the method exits.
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
