/*
 * Runs a prepared Room query and turns only its first row into an InputHistoryEntity, returning
 * null when the query yields no rows. It uses the id, isSearch, content and ts columns.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.InputHistoryEntity;

import java.util.concurrent.Callable;

public class InputHistoryFirstQuery implements Callable<InputHistoryEntity> {
  /**
   * Supplies the Room database the query runs against.
   */
  public final InputHistoryDaoImpl dao;

  public final RoomSQLiteQuery query;

  public InputHistoryFirstQuery(InputHistoryDaoImpl dao, RoomSQLiteQuery query) {
    this.dao = dao;
    this.query = query;
  }

  @Override
  public InputHistoryEntity call() {
    InputHistoryEntity _result = null;
    // The cursor is not copied first, and no cancellation signal is passed.
    Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      // Any of the four columns missing from the result makes getColumnIndexOrThrow throw before a
      // row is read.
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      int _cursorIndexOfSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isSearch");
      int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      // Rows after the first are ignored, and an empty result leaves _result null.
      if (_cursor.moveToFirst()) {
        final Integer _tmpId;
        // A NULL id becomes a null Integer, not 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final boolean _tmpSearch;
        // Any non-zero stored value reads as true, for example 1 or 2.
        _tmpSearch = _cursor.getInt(_cursorIndexOfSearch) != 0;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final long _tmpTs;
        _tmpTs = _cursor.getLong(_cursorIndexOfTs);
        _result = new InputHistoryEntity(_tmpId,_tmpSearch,_tmpContent,_tmpTs);
      }
      return _result;
    } finally {
      // The query is released after one run, so each instance can be called only once.
      _cursor.close();
      query.release();
    }
  }
}
