/*
 * Runs a bookmark query prepared by BookmarkDaoImpl.getBookmarksByUrl and turns every result row
 * into a BookmarksEntity. call opens the cursor on the DAO's database, resolves the six column
 * indexes once, and builds one entity per row. The cursor is closed and the pooled statement
 * released when it finishes, whether it succeeds or throws.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.BookmarksEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class BookmarkRowsCallable implements Callable {
    public final BookmarkDaoImpl bookmarkDao;
    public final RoomSQLiteQuery statement;

    @Override
    public Object call() {
        Cursor queryResult = DBUtil.query(bookmarkDao.database, statement, false, null);
        try {
            // getColumnIndexOrThrow throws if any of the six columns is absent, so the query fails
            // before any row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(queryResult, "guid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(queryResult, "type");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(queryResult, "url");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(queryResult, "title");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(queryResult, "parentGuid");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(queryResult, "position");
            // Sized to the row count so the list does not grow during the loop.
            ArrayList arrayList = new ArrayList(queryResult.getCount());
            while (queryResult.moveToNext()) {
                // position is null for a NULL cell instead of the 0 that getInt would give.
                arrayList.add(new BookmarksEntity(queryResult.getString(columnIndexOrThrow), queryResult.getInt(columnIndexOrThrow2), queryResult.getString(columnIndexOrThrow3), queryResult.getString(columnIndexOrThrow4), queryResult.getString(columnIndexOrThrow5), queryResult.isNull(columnIndexOrThrow6) ? null : Integer.valueOf(queryResult.getInt(columnIndexOrThrow6))));
            }
            return arrayList;
        } finally {
            queryResult.close();
            // Releasing in finally hands the pooled statement back even when mapping throws.
            statement.release();
        }
    }

    public BookmarkRowsCallable(BookmarkDaoImpl bookmarkDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.bookmarkDao = bookmarkDao;
        this.statement = roomSQLiteQuery;
    }
}
