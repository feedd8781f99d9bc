/*
 * Maps every row of a prepared Room query into a list of ReadHistoryEntity, in cursor order.
 * Column positions are looked up by name once, and each row then yields ten values: six strings,
 * the images list rebuilt by ReadDao's converter, two integer flags read as booleans and a long
 * timestamp. The query goes back to Room's pool when the call ends, so each instance runs once.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.ReadHistoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryReadHistoryListCallable implements Callable<List<ReadHistoryEntity>> {
    public final ReadDao dao;
    public final RoomSQLiteQuery query;

    public QueryReadHistoryListCallable(ReadDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    public List<ReadHistoryEntity> call() {
        // false skips copying the cursor into memory; null means no cancellation signal.
        Cursor _cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // A missing column makes getColumnIndexOrThrow throw IllegalArgumentException before
            // any row is mapped.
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
            // An empty result gives an empty list rather than null; the capacity matches the row
            // count.
            List<ReadHistoryEntity> _result = new ArrayList<>(_cursor.getCount());
            // Starts before the first row, so each moveToNext advances to the next row until none
            // remain.
            while (_cursor.moveToNext()) {
                String _item_id = _cursor.getString(_cursorIndexOfId);
                String _item_title = _cursor.getString(_cursorIndexOfTitle);
                String _item_abstractInfo = _cursor.getString(_cursorIndexOfAbstractInfo);
                String _item_source = _cursor.getString(_cursorIndexOfSource);
                String _item_detailUrl = _cursor.getString(_cursorIndexOfDetailUrl);
                String _item_shareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                List<String> _item_images = this.dao.converter.fromJson2(_cursor.getString(_cursorIndexOfImages));
                // Flags are stored as integers; non-zero reads as true.
                boolean _item_isVideo = _cursor.getInt(_cursorIndexOfIsVideo) != 0;
                boolean _item_isAd = _cursor.getInt(_cursorIndexOfIsAd) != 0;
                long _item_ts = _cursor.getLong(_cursorIndexOfTs);
                _result.add(new ReadHistoryEntity(_item_id, _item_title, _item_abstractInfo, _item_source, _item_detailUrl, _item_shareUrl, _item_images, _item_isVideo, _item_isAd, _item_ts));
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor never stays open and the query always
            // returns to the pool.
            _cursor.close();
            this.query.release();
        }
    }
}
