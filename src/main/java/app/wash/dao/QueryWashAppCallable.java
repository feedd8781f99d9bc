/*
 * Executes a prepared Room query on the dao's database and turns the first returned row into a
 * WashAppBean, or returns null when the result is empty. All fifteen wash_app columns are resolved
 * by name before any row is read. Afterwards the cursor is closed and the query object released,
 * so one instance serves one call and the query cannot be run again.
 */
package app.wash.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.utils.data.bean.WashAppBean;

import java.util.concurrent.Callable;

public class QueryWashAppCallable implements Callable<WashAppBean> {
        public final WashAppDaoImpl dao;

        /**
         * This class never binds arguments itself; the query arrives with its SQL and parameters
         * already set.
         */
        public final RoomSQLiteQuery query;

        public QueryWashAppCallable(WashAppDaoImpl dao, RoomSQLiteQuery query) {
            this.dao = dao;
            this.query = query;
        }

        @Override
        public WashAppBean call() throws Exception {
            // Passing false skips Room's optional copying of the cursor, and the null cancellation
            // signal means the read cannot be interrupted.
            final Cursor _cursor = DBUtil.query(dao.__db, query, false, null);
            try {
                // Each lookup throws IllegalArgumentException if the named column is absent from
                // the result, so a query that omits any one of these fifteen fails here.
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrl");
                final int _cursorIndexOfPName = CursorUtil.getColumnIndexOrThrow(_cursor, "pName");
                final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
                final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                final int _cursorIndexOfVerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "verCode");
                final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
                final int _cursorIndexOfApkId = CursorUtil.getColumnIndexOrThrow(_cursor, "apkId");
                final int _cursorIndexOfRecommendId = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendId");
                final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
                final int _cursorIndexOfIsSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isSearch");
                final WashAppBean _result;
                // moveToFirst returns false on an empty result; otherwise only this first row is
                // read, even if more rows matched.
                if (_cursor.moveToFirst()) {
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final String _tmpName;
                    // A NULL text column reads as a null String and is passed to the bean as it
                    // is.
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                    final String _tmpImgUrl;
                    _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                    final String _tmpPName;
                    _tmpPName = _cursor.getString(_cursorIndexOfPName);
                    final String _tmpDownUrl;
                    _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
                    final String _tmpMd5;
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    final int _tmpType;
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    final int _tmpVerCode;
                    _tmpVerCode = _cursor.getInt(_cursorIndexOfVerCode);
                    final long _tmpAppId;
                    _tmpAppId = _cursor.getLong(_cursorIndexOfAppId);
                    final long _tmpApkId;
                    _tmpApkId = _cursor.getLong(_cursorIndexOfApkId);
                    final String _tmpRecommendId;
                    _tmpRecommendId = _cursor.getString(_cursorIndexOfRecommendId);
                    final int _tmpSource;
                    _tmpSource = _cursor.getInt(_cursorIndexOfSource);
                    final String _tmpChannelId;
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                    final Boolean _tmpIsSearch;
                    final Integer _tmp;
                    // NULL must be caught before getInt, which cannot distinguish NULL from 0. The
                    // result is null for NULL, false for 0, and true for any nonzero value, for
                    // example 1 becomes true.
                    if (_cursor.isNull(_cursorIndexOfIsSearch)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getInt(_cursorIndexOfIsSearch);
                    }
                    if (_tmp == null) {
                        _tmpIsSearch = null;
                    } else {
                        _tmpIsSearch = _tmp != 0;
                    }
                    // The argument order matches the insert column order in WashAppDaoImpl, from
                    // id through isSearch.
                    _result = new WashAppBean(_tmpId,_tmpName,_tmpImgUrl,_tmpPName,_tmpDownUrl,_tmpMd5,_tmpType,_tmpFileSize,_tmpVerCode,_tmpAppId,_tmpApkId,_tmpRecommendId,_tmpSource,_tmpChannelId,_tmpIsSearch);
                } else {
                    // An empty result returns null instead of throwing, so callers need a null
                    // check.
                    _result = null;
                }
                return _result;
            } finally {
                // Both clean-up steps run whether mapping succeeds or throws.
                _cursor.close();
                query.release();
            }
        }
    }
