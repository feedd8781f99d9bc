/*
 * Runs a prepared Room query against the shortcut DAO's database and turns each returned row into
 * a ShortcutsEntity, keeping cursor order. Column indexes are looked up once by name before the
 * row loop. The cursor is closed and the pooled query released in a finally block, so an instance
 * can be called only once.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.ShortcutsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("ALL")
public  class AllShortcutsQueryCallable implements Callable<List<ShortcutsEntity>> {
    public final ShortcutDao dao;
    public final RoomSQLiteQuery query;

    public AllShortcutsQueryCallable(ShortcutDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<ShortcutsEntity> call() {
        Cursor _cursor = DBUtil.query(this.dao.database, this.query, false, null);

        try {
            int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            // The list is sized from the row count so it never has to grow; an empty result gives
            // an empty list, not null.
            ArrayList shortcuts = new ArrayList(_cursor.getCount());

            while(_cursor.moveToNext()) {
                String guid = _cursor.getString(_cursorIndexOfGuid);
                String url = _cursor.getString(_cursorIndexOfUrl);
                String title = _cursor.getString(_cursorIndexOfTitle);
                Integer position;
                // position is a nullable Integer, so a SQL NULL is checked first; getInt alone
                // could not tell NULL apart from a stored value.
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
            // Returns the query to Room's pool, which is why the same instance must not be called
            // a second time.
            this.query.release();
        }

    }
}
