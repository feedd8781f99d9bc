/*
 * Runs a prepared Room query on the shortcut DAO's database and maps every row into a
 * ShortcutsEntity, returning them as a list in cursor order. ShortcutDao.queryByUrl uses it for
 * rows matching a url. The cursor is closed and the pooled query released in finally, so each
 * instance may be called only once.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.ShortcutsEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@SuppressWarnings("ALL")
public class ShortcutListQueryCallable implements Callable {

    public final ShortcutDao dao;
    public final RoomSQLiteQuery query;

    public ShortcutListQueryCallable(ShortcutDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        Cursor _cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            // The list is sized from the row count. When no row matches, the result is an empty
            // list, not null.
            ArrayList shortcuts = new ArrayList(_cursor.getCount());
            while(_cursor.moveToNext()) {
                String guid = _cursor.getString(_cursorIndexOfGuid);
                String url = _cursor.getString(_cursorIndexOfUrl);
                String title = _cursor.getString(_cursorIndexOfTitle);
                Integer position;
                // NULL positions become a null Integer, because getInt could not tell them apart
                // from a stored value.
                if (_cursor.isNull(_cursorIndexOfPosition)) {
                    position = null;
                } else {
                    position = _cursor.getInt(_cursorIndexOfPosition);
                }

                shortcuts.add(new ShortcutsEntity(guid, url, title, position));
            }
            return shortcuts;
        } finally {
            _cursor.close();
            // The query goes back to Room's pool after the cursor closes, even if a column lookup
            // threw.
            this.query.release();
        }
    }
}
