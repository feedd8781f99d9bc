/*
 * Turns every row of a prepared Room query into a ReadFavoriteEntity and collects them in cursor
 * order. Columns are located by name once, then each row is mapped by position: text columns as
 * strings, the images string through ReadDao's converter, and integer flags as booleans. The query
 * is released back to Room's pool at the end, so one instance serves a single run.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.ReadFavoriteEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryReadFavoriteListCallable implements Callable {
    public final ReadDao dao;
    public final RoomSQLiteQuery query;

    public QueryReadFavoriteListCallable(ReadDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    public List call() {
        // Runs the query without copying the cursor and without a cancellation signal.
        Cursor _cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // Indexes are resolved before the loop, so a missing column throws
            // IllegalArgumentException before any row is read.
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
            // Sized to the row count so adding rows needs no regrowth; an empty result gives an
            // empty list, not null.
            List<ReadFavoriteEntity> _result = new ArrayList<>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row 0 and
            // the loop stops after the last row.
            while (_cursor.moveToNext()) {
                String _item_id = _cursor.getString(_cursorIndexOfId);
                String _item_title = _cursor.getString(_cursorIndexOfTitle);
                String _item_abstractInfo = _cursor.getString(_cursorIndexOfAbstractInfo);
                String _item_source = _cursor.getString(_cursorIndexOfSource);
                String _item_detailUrl = _cursor.getString(_cursorIndexOfDetailUrl);
                String _item_shareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                // The converter rebuilds the image list from the single stored string.
                List<String> _item_images = this.dao.converter.fromJson2(_cursor.getString(_cursorIndexOfImages));
                // Any non-zero integer reads as true, 0 as false.
                boolean _item_isVideo = _cursor.getInt(_cursorIndexOfIsVideo) != 0;
                boolean _item_isAd = _cursor.getInt(_cursorIndexOfIsAd) != 0;
                long _item_ts = _cursor.getLong(_cursorIndexOfTs);
                _result.add(new ReadFavoriteEntity(_item_id, _item_title, _item_abstractInfo, _item_source, _item_detailUrl, _item_shareUrl, _item_images, _item_isVideo, _item_isAd, _item_ts));
            }
            return _result;
        } finally {
            // Closing and releasing happen even if a row fails to map; the query must not be
            // reused afterwards.
            _cursor.close();
            this.query.release();
        }
    }
}
