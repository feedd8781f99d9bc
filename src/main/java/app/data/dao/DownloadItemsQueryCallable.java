/*
 * Executes a prepared Room query on the download DAO's database and maps each row of the
 * download_item columns into a DownloadItem, returning them as a list in cursor order. The cursor
 * is closed in the finally block of call. The pooled query is released only in finalize, when the
 * garbage collector reclaims the callable.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.DownloadItem;
import com.oblevel.browser.data.bean.DownloadStatus;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@SuppressWarnings("ALL")
public class DownloadItemsQueryCallable implements Callable {
    public final DownloadItemDao dao;
    public final RoomSQLiteQuery query;
    public DownloadItemsQueryCallable(DownloadItemDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * Runs only when the garbage collector finalizes this object, so the query stays out of Room's
     * pool until then. DownloadItemDao.getItem does not release it itself.
     */
    @Override
    public void finalize() {
        this.query.release();
    }

    @Override
    public Object call() {
        ArrayList items;
        // false means Room does not copy the cursor into memory first; the null cancellation
        // signal means the query cannot be cancelled.
        Cursor _cursor = DBUtil.query(this.dao.database, this.query, false, null);

        try {
            // Every column is looked up by name and must exist, or getColumnIndexOrThrow throws
            // before any row is read. This keeps the mapping correct for SELECT * whatever the
            // column order.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            int _cursorIndexOfStoreFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeFileName");
            int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            int _cursorIndexOfCurrentBytesCopied = CursorUtil.getColumnIndexOrThrow(_cursor, "currentBytesCopied");
            int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
            int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
            int _cursorIndexOfDestinationDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationDirectory");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            // Sized from the row count. An empty result gives an empty list, which getItem turns
            // into null.
            items = new ArrayList(_cursor.getCount());

            while(_cursor.moveToNext()) {
                long id = _cursor.getLong(_cursorIndexOfId);
                // The stored integer is turned back into a DownloadStatus through the DAO's shared
                // converter, the reverse of the mapping used when binding rows.
                DownloadStatus status = this.dao.statusConverter.toDownloadStatus(_cursor.getInt(_cursorIndexOfStatus));
                String url = _cursor.getString(_cursorIndexOfUrl);
                String fileName = _cursor.getString(_cursorIndexOfFileName);
                String storeFileName = _cursor.getString(_cursorIndexOfStoreFileName);
                String contentType = _cursor.getString(_cursorIndexOfContentType);
                long currentBytesCopied = _cursor.getLong(_cursorIndexOfCurrentBytesCopied);
                // contentLength is the only nullable numeric column, so NULL is checked before
                // reading; getLong alone could not tell NULL apart from a stored value.
                Long contentLength = _cursor.isNull(_cursorIndexOfContentLength) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfContentLength));
                String userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                String destinationDirectory = _cursor.getString(_cursorIndexOfDestinationDirectory);
                long createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                // Arguments follow the constructor's order, which matches the column order of the
                // DAO's insert statement.
                items.add(new DownloadItem(id, status, url, fileName, storeFileName, contentType, currentBytesCopied, contentLength, userAgent, destinationDirectory, createTime));
            }

            return items;
        } finally {
            // Only the cursor is closed here; the query object is left for finalize.
            _cursor.close();
        }


    }
}
