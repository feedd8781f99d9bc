/*
 * Reads at most one ReadFavoriteEntity from a prepared Room query by locating ten named columns
 * and passing their values to the entity's constructor. ReadDao.getReadFavorite binds the id into
 * the query and passes this callable to CoroutinesRoom.execute. The query is returned to Room's
 * pool when the call finishes, so each instance can run only once.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.ReadFavoriteEntity;

import java.util.List;
import java.util.concurrent.Callable;

public class QueryReadFavoriteCallable implements Callable<ReadFavoriteEntity> {
    public final ReadDao dao;
    public final RoomSQLiteQuery query;

    public QueryReadFavoriteCallable(ReadDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    public ReadFavoriteEntity call() {
        // Stays null when the query yields no row, which the caller receives as an absent
        // favorite.
        ReadFavoriteEntity _result = null;
        // false means the cursor is not copied into memory first; null means no cancellation
        // signal.
        Cursor _cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // Each lookup throws IllegalArgumentException when the column is absent, so a schema
            // mismatch fails here instead of reading the wrong data.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfAbstractInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "abstract");
            int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            int _cursorIndexOfDetailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailUrl");
            int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
            int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            int _cursorIndexOfIsAd = CursorUtil.getColumnIndexOrThrow(_cursor, "isAd");
            int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
            // Only the first row is mapped; any further rows are ignored.
            if (_cursor.moveToFirst()) {
                String _id = _cursor.getString(_cursorIndexOfId);
                String _title = _cursor.getString(_cursorIndexOfTitle);
                String _abstractInfo = _cursor.getString(_cursorIndexOfAbstractInfo);
                String _source = _cursor.getString(_cursorIndexOfSource);
                String _detailUrl = _cursor.getString(_cursorIndexOfDetailUrl);
                String _shareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                // The images column holds one string, which the DAO's shared converter turns back
                // into a list.
                List<String> _images = this.dao.converter.fromJson2(_cursor.getString(_cursorIndexOfImages));
                // Flags are stored as integers; any non-zero value reads as true, 0 as false.
                boolean _isVideo = _cursor.getInt(_cursorIndexOfIsVideo) != 0;
                boolean _isAd = _cursor.getInt(_cursorIndexOfIsAd) != 0;
                long _ts = _cursor.getLong(_cursorIndexOfTs);
                _result = new ReadFavoriteEntity(_id, _title, _abstractInfo, _source, _detailUrl, _shareUrl, _images, _isVideo, _isAd, _ts);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when mapping throws; the released
            // query must not be used again.
            _cursor.close();
            this.query.release();
        }
    }
}
