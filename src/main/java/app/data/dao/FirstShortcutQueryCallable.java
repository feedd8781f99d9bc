/*
 * Runs a prepared Room query on the shortcut DAO's database and maps only the first row, if there
 * is one, to a ShortcutsEntity, returning null for an empty result. ShortcutDao.getFirstInList
 * uses it with a query ordered by position descending and limited to one row. The cursor is closed
 * and the query released in finally, so each instance runs once.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.ShortcutsEntity;

import java.util.concurrent.Callable;

@SuppressWarnings("ALL")
public class FirstShortcutQueryCallable implements Callable<ShortcutsEntity> {
    public final ShortcutDao dao;
    public final RoomSQLiteQuery query;

    public FirstShortcutQueryCallable(ShortcutDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public ShortcutsEntity call() {
        ShortcutsEntity result;
        // false skips copying the cursor and null passes no cancellation signal, so the read
        // cannot be cancelled.
        Cursor _cursor = DBUtil.query(this.dao.database, this.query, false, null);

        try {
            int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            // moveToFirst returns false on an empty cursor, which is the only path to a null
            // result; any rows after the first are ignored.
            if (_cursor.moveToFirst()) {
                String guid = _cursor.getString(_cursorIndexOfGuid);
                String url = _cursor.getString(_cursorIndexOfUrl);
                String title = _cursor.getString(_cursorIndexOfTitle);
                Integer position;
                // A NULL position maps to a null Integer instead of the value getInt would give.
                if (_cursor.isNull(_cursorIndexOfPosition)) {
                    position = null;
                } else {
                    position = _cursor.getInt(_cursorIndexOfPosition);
                }

                result = new ShortcutsEntity(guid, url, title, position);
            } else {
                result = null;
            }

            return result;
        } finally {
            _cursor.close();
            // Hands the query back to Room's pool after the cursor is closed, even if reading a
            // column threw.
            this.query.release();
        }

    }
}
