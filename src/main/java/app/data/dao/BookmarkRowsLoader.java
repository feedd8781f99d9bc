/*
 * Runs the search query bound by BookmarkDaoImpl.searchBookmarks and returns one BookmarksEntity
 * per result row. The six column indexes are resolved once, each row is read field by field, and
 * the cursor and statement are released when it ends. The statement must be fully bound before
 * call, since nothing is bound here.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.BookmarksEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class BookmarkRowsLoader implements Callable {
    public final BookmarkDaoImpl bookmarkDao;
    public final RoomSQLiteQuery statement;

    public BookmarkRowsLoader(BookmarkDaoImpl bookmarkDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.bookmarkDao = bookmarkDao;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public Object call() {
        // maybeCopy is false and no cancellation signal is passed, so rows are read straight from
        // the query's cursor.
        Cursor cursor = DBUtil.query(this.bookmarkDao.database, this.statement, false, null);
        try {
            // Each lookup throws if its column is missing, stopping the read before any entity is
            // built.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "guid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "parentGuid");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            // Pre-sized to the cursor's row count.
            ArrayList<BookmarksEntity> result = new ArrayList<>(cursor.getCount());
            for (;cursor.moveToNext();) {
                String guid = cursor.getString(columnIndexOrThrow);
                int type = cursor.getInt(columnIndexOrThrow2);
                String url = cursor.getString(columnIndexOrThrow3);
                String title = cursor.getString(columnIndexOrThrow4);
                String parentGuid = cursor.getString(columnIndexOrThrow5);
                // A NULL position stays null instead of becoming 0, keeping "no position" apart
                // from position 0.
                Integer position = cursor.isNull(columnIndexOrThrow6) ? null : cursor.getInt(columnIndexOrThrow6);
                result.add(new BookmarksEntity(guid, type, url, title, parentGuid, position));
            }
            return result;
        } finally {
            // Both run on success and on exception, returning the statement to Room's pool.
            cursor.close();
            this.statement.release();
        }
    }
}
