/*
 * Runs a prepared Room query and maps every returned row to an InputHistoryEntity in cursor order,
 * returning an empty list when no rows match. The cursor is closed and the query released after
 * each call.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.InputHistoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class InputHistoryListQuery implements Callable<List<InputHistoryEntity>> {
  /**
   * Despite its name, this holds the DAO; the Room database is the DAO's database field.
   */
  public final InputHistoryDaoImpl database;

  public final RoomSQLiteQuery query;

  public InputHistoryListQuery(InputHistoryDaoImpl database, RoomSQLiteQuery query) {
    this.database = database;
    this.query = query;
  }

  @Override
  public List<InputHistoryEntity> call() {
    Cursor _cursor = DBUtil.query(database.database, query, false, null);
    try {
      // The column indexes are looked up once, before the loop, and any missing column throws.
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      int _cursorIndexOfSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isSearch");
      int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      // The list is presized to the row count, so adding rows does not resize it.
      List<InputHistoryEntity> _result = new ArrayList<InputHistoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InputHistoryEntity _item;
        final Integer _tmpId;
        // A NULL id is kept as a null Integer.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final boolean _tmpSearch;
        // Stored values other than 0 map to true.
        _tmpSearch = _cursor.getInt(_cursorIndexOfSearch) != 0;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final long _tmpTs;
        _tmpTs = _cursor.getLong(_cursorIndexOfTs);
        _item = new InputHistoryEntity(_tmpId,_tmpSearch,_tmpContent,_tmpTs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing the query ends its use, so this instance cannot be run again.
      query.release();
    }
  }
}
