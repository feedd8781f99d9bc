/*
 * Implements the bookmark DAO on Room: it prepares SQL for the `bookmarks` table, binds arguments
 * and turns result rows into BookmarksEntity objects. Each suspend method binds a pooled query or
 * picks a helper Callable, then hands the work to CoroutinesRoom.execute or
 * RoomDatabaseKt.withTransaction, which run it and resume the given Continuation with the result.
 * Reads pass false as the transaction flag and writes pass true. getBookmarkWithChildren reads one
 * bookmark row and then calls fillChildren, which loads every row whose parentGuid matches, so a
 * parent and its direct children are read together inside one transaction.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oblevel.browser.data.bean.BookmarkWithChildren;
import com.oblevel.browser.data.bean.BookmarksEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every adapter and shared statement is built once in the constructor against the same
 * RoomDatabase. The helper Callable classes in this package receive this DAO and read database
 * through its public field.
 */
public final class BookmarkDaoImpl extends BookmarksDao {
    public final RoomDatabase database;
    public final EntityDeletionOrUpdateAdapter<BookmarksEntity> deleteAdapter;
    public final EntityInsertionAdapter<BookmarksEntity> insertAdapter;
    /**
     * Shared statements are compiled once by Room and handed out through acquire and release, so a
     * caller must release each acquired statement before another caller can reuse it.
     */
    public final SharedSQLiteStatement deleteByGuidStatement;
    public final SharedSQLiteStatement deleteByUrlStatement;
    public final EntityDeletionOrUpdateAdapter<BookmarksEntity> updateAdapter;
    public final SharedSQLiteStatement __preparedStmtOfUpdateParent;

    public BookmarkDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        // Writes all six columns in one row. INSERT OR REPLACE means a row that hits a uniqueness
        // conflict is removed and the new one stored, so inserting a conflicting entity overwrites
        // instead of failing.
        this.insertAdapter = new EntityInsertionAdapter<BookmarksEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `bookmarks` (`guid`,`type`,`url`,`title`,`parentGuid`,`position`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final BookmarksEntity value) {
                // Parameter indexes follow the column list in createQuery, 1 for guid through 6
                // for position, and each nullable field binds SQL NULL rather than a string.
                if (value.getGuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getGuid());
                }
                statement.bindLong(2, value.getType());
                if (value.getUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getUrl());
                }
                if (value.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTitle());
                }
                if (value.getParentGuid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getParentGuid());
                }
                if (value.getPosition() == null) {
                    statement.bindNull(6);
                } else {
                    // position is a nullable Integer and is unboxed only after the null check, so
                    // a bookmark without a position stores NULL while position 3 binds as 3L.
                    statement.bindLong(6, (long) value.getPosition().intValue());
                }
            }
        };
        // Deletes by the entity's guid alone; the other fields are ignored. A null guid binds
        // NULL, and since `guid = NULL` is never true in SQL, such an entity deletes nothing.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<BookmarksEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `bookmarks` WHERE `guid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final BookmarksEntity value) {
                if (value.getGuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getGuid());
                }
            }
        };
        // Parameters 1 to 6 set every column and parameter 7 binds the same guid for the WHERE
        // clause, so the row is found by the entity's own guid. OR ABORT makes a constraint
        // violation stop this statement with an exception.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<BookmarksEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `bookmarks` SET `guid` = ?,`type` = ?,`url` = ?,`title` = ?,`parentGuid` = ?,`position` = ? WHERE `guid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final BookmarksEntity value) {
                if (value.getGuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getGuid());
                }
                statement.bindLong(2, value.getType());
                if (value.getUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getUrl());
                }
                if (value.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTitle());
                }
                if (value.getParentGuid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getParentGuid());
                }
                if (value.getPosition() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, (long) value.getPosition().intValue());
                }
                if (value.getGuid() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getGuid());
                }
            }
        };
        // Removes every row whose guid equals parameter 1; the next statement does the same for
        // url.
        this.deleteByGuidStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM bookmarks WHERE guid = ?";
            }
        };
        this.deleteByUrlStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM bookmarks WHERE url = ?";
            }
        };
        // Moves and edits one row in a single statement: parameters 1 to 4 are the new parentGuid,
        // position, title and url, and parameter 5 is the guid of the row to change.
        this.__preparedStmtOfUpdateParent = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE bookmarks SET parentGuid = ?, position = ?, title = ?, url = ? WHERE guid = ?";
            }
        };
    }

    /**
     * Returns the direct children of parentGuid, highest position first; SQLite sorts NULL lowest,
     * so children without a position come last. Children at positions 0, 2 and 1 come back as 2,
     * 1, 0.
     */
    @Override
    public Object getChildren(final String parentGuid, final Continuation<? super List<BookmarksEntity>> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `bookmarks`.`guid` AS `guid`, `bookmarks`.`type` AS `type`, `bookmarks`.`url` AS `url`, `bookmarks`.`title` AS `title`, `bookmarks`.`parentGuid` AS `parentGuid`, `bookmarks`.`position` AS `position` FROM bookmarks WHERE parentGuid = ? ORDER BY position DESC", 1);
        // A null parentGuid binds NULL, and `parentGuid = NULL` matches no row, so that call
        // yields an empty list.
        if (parentGuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, parentGuid);
        }
        // false means no transaction is opened for this read; the query was bound above, before
        // the callable runs.
        return CoroutinesRoom.execute(this.database, false, new Callable<List<BookmarksEntity>>() {
            @Override
            public List<BookmarksEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(BookmarkDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfParentGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentGuid");
                    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                    // Sizing the list to the row count avoids growth while the rows are copied.
                    final List<BookmarksEntity> _result = new ArrayList<BookmarksEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpGuid;
                        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpParentGuid;
                        _tmpParentGuid = _cursor.getString(_cursorIndexOfParentGuid);
                        final Integer _tmpPosition;
                        // getInt would read a NULL cell as 0, so the check keeps a missing
                        // position distinct from position 0.
                        if (_cursor.isNull(_cursorIndexOfPosition)) {
                            _tmpPosition = null;
                        } else {
                            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                        }
                        final BookmarksEntity _item = new BookmarksEntity(_tmpGuid, _tmpType, _tmpUrl, _tmpTitle, _tmpParentGuid, _tmpPosition);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the pooled query in finally returns both
                    // even when reading a row throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Looks up one bookmark by guid and attaches its direct children. If no row matches, the
     * result is null.
     */
    @Override
    public Object getBookmarkWithChildren(final String guid, final Continuation<? super BookmarkWithChildren> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `bookmarks`.`guid` AS `guid`, `bookmarks`.`type` AS `type`, `bookmarks`.`url` AS `url`, `bookmarks`.`title` AS `title`, `bookmarks`.`parentGuid` AS `parentGuid`, `bookmarks`.`position` AS `position` FROM bookmarks WHERE guid = ? ORDER BY position", 1);
        if (guid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, guid);
        }
        // The body opens its own transaction, so the parent row and the child rows read by
        // fillChildren come from one consistent database state.
        return CoroutinesRoom.execute(this.database, true, new Callable<BookmarkWithChildren>() {
            @Override
            public BookmarkWithChildren call() throws Exception {
                database.beginTransaction();
                try {
                    Cursor _cursor = DBUtil.query(BookmarkDaoImpl.this.database, _statement, true, null);
                    try {
                        int _cursorIndexOfGuid2 = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
                        int _cursorIndexOfType2 = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                        int _cursorIndexOfUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                        int _cursorIndexOfTitle2 = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                        int _cursorIndexOfParentGuid2 = CursorUtil.getColumnIndexOrThrow(_cursor, "parentGuid");
                        int _cursorIndexOfPosition2 = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                        // One child list per bookmark guid, filled by fillChildren
                        ArrayMap<String, ArrayList<BookmarksEntity>> _map = new ArrayMap<>();
                        // First pass: one empty list per distinct guid in the result, with repeats
                        // skipped by the get check. A single matching row gives a map of one key
                        // to an empty list.
                        while (_cursor.moveToNext()) {
                            final String _key = _cursor.getString(_cursorIndexOfGuid2);
                            if (_map.get(_key) == null) {
                                _map.put(_key, new ArrayList<>());
                            }
                        }
                        // Rewinds the cursor after the first pass so the row can be read again
                        // below.
                        _cursor.moveToPosition(-1);
                        // fillChildren appends into the lists already stored in _map, so no map is
                        // returned.
                        fillChildren(_map);
                        BookmarkWithChildren _result = null;
                        // Only the first row becomes the result; when the cursor is empty, _result
                        // stays null.
                        if (_cursor.moveToFirst()) {
                            BookmarksEntity _entity = null;
                            // The entity is built unless every column of the row is NULL; in that
                            // case it stays null while a children list is still attached.
                            if (!(_cursor.isNull(_cursorIndexOfGuid2)
                                    && _cursor.isNull(_cursorIndexOfType2)
                                    && _cursor.isNull(_cursorIndexOfUrl2)
                                    && _cursor.isNull(_cursorIndexOfTitle2)
                                    && _cursor.isNull(_cursorIndexOfParentGuid2)
                                    && _cursor.isNull(_cursorIndexOfPosition2))) {
                                final String _tmpGuid = _cursor.getString(_cursorIndexOfGuid2);
                                final int _tmpType = _cursor.getInt(_cursorIndexOfType2);
                                final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl2);
                                final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle2);
                                final String _tmpParentGuid = _cursor.getString(_cursorIndexOfParentGuid2);
                                final Integer _tmpPosition;
                                if (_cursor.isNull(_cursorIndexOfPosition2)) {
                                    _tmpPosition = null;
                                } else {
                                    _tmpPosition = _cursor.getInt(_cursorIndexOfPosition2);
                                }
                                _entity = new BookmarksEntity(_tmpGuid, _tmpType, _tmpUrl, _tmpTitle, _tmpParentGuid, _tmpPosition);
                            }
                            // Children are found by the row's guid, and the fallback empty list
                            // means the result never carries a null child list.
                            ArrayList<BookmarksEntity> tmpChildren = _map.get(_cursor.getString(_cursorIndexOfGuid2));
                            if (tmpChildren == null) {
                                tmpChildren = new ArrayList<>();
                            }
                            _result = new BookmarkWithChildren(_entity, tmpChildren);
                        }
                        // Marks the transaction for commit just before returning. If anything
                        // above throws, this is skipped and the outer finally ends the transaction
                        // without it.
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // This inner finally runs before endTransaction, so the cursor and pooled
                        // query are released while the transaction is still open.
                        _cursor.close();
                        _statement.release();
                    }
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Schedules BookmarkInsertCallable with the transaction flag set and passes the continuation
     * on; all row writing is done by that class.
     */
    @Override
    public Object insert(final BookmarksEntity bookmark, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new BookmarkInsertCallable(this, bookmark), $completion);
    }

    /**
     * Fetches the one child of parentGuid with the largest position, using the same descending
     * order as getChildren plus LIMIT 1. Children at positions 0, 1 and 4 yield the one at 4.
     * QueryBookmarkCallable receives the bound statement and maps the row.
     */
    @Override
    public Object getLastChild(final String parentGuid, final Continuation<? super BookmarksEntity> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bookmarks WHERE parentGuid = ? ORDER BY position DESC LIMIT 1", 1);
        if (parentGuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, parentGuid);
        }
        return CoroutinesRoom.execute(this.database, false, new QueryBookmarkCallable(this, _statement), $completion);
    }

    @Override
    public Object insertBookmark(final BookmarksEntity bookmark, final Continuation<? super Unit> $completion) {
        // withTransaction runs the whole InsertBookmarkFunction body inside one Room transaction,
        // so everything it does on this database commits or rolls back together.
        return RoomDatabaseKt.withTransaction(this.database, new InsertBookmarkFunction(this, bookmark), $completion);
    }

    @Override
    public Object deleteByUrl(final String url, final Continuation<? super Unit> $completion) {
        // Hands the url to DeleteBookmarkCallable with the transaction flag set. The raw
        // Continuation cast only matches the generic signature of execute.
        return CoroutinesRoom.execute(this.database, true, new DeleteBookmarkCallable(this, url), (Continuation) $completion);
    }

    @Override
    public Object deleteByGuid(final String guid, final Continuation<? super Unit> $completion) {
        // Hands the guid to SetBookmarkStringCallable with the transaction flag set, with the same
        // raw Continuation cast as deleteByUrl.
        return CoroutinesRoom.execute(this.database, true, new SetBookmarkStringCallable(this, guid), (Continuation) $completion);
    }

    @Override
    public Object deleteBookmarks(final List<BookmarksEntity> bookmarks, final Continuation<? super Unit> $completion) {
        // Passes the whole list to BatchUpdateHistoryCallable as one scheduled write.
        return CoroutinesRoom.execute(this.database, true, new BatchUpdateHistoryCallable(this, bookmarks), $completion);
    }

    @Override
    public Object getBookmarksByGuid(final String guid, final Continuation<? super List<BookmarksEntity>> $completion) {
        // Exact match on guid; QueryBookmarkListCallable receives the bound query and maps the
        // rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bookmarks WHERE guid = ?", 1);
        if (guid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, guid);
        }
        return CoroutinesRoom.execute(this.database, false, new QueryBookmarkListCallable(this, _statement), $completion);
    }

    /**
     * Exact match on url, so a url that differs only by a trailing slash is another value.
     * BookmarkRowsCallable maps the rows, then closes the cursor and releases this query.
     */
    @Override
    public Object getBookmarksByUrl(final String url, final Continuation<? super List<BookmarksEntity>> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bookmarks WHERE url = ?", 1);
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        return CoroutinesRoom.execute(this.database, false, new BookmarkRowsCallable(this, _statement), $completion);
    }

    /**
     * Substring search over url and title, returning at most limit rows in no set order. SQLite's
     * LIKE ignores ASCII case by default, so the query "news" matches a title "Daily News" or any
     * url containing "news".
     */
    @Override
    public Object searchBookmarks(final String query, final int limit, final Continuation<? super List<BookmarksEntity>> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bookmarks WHERE url LIKE '%' || ? || '%' OR title LIKE '%' || ? || '%' LIMIT ?", 3);
        // The same text is bound twice, once per LIKE. A null query binds NULL, and '%' || NULL ||
        // '%' is NULL, so no row matches and the list is empty.
        if (query == null) {
            _statement.bindNull(1);
            _statement.bindNull(2);
        } else {
            _statement.bindString(1, query);
            _statement.bindString(2, query);
        }
        // The limit is bound as a long. A limit of 0 returns no rows, and in SQLite a negative
        // limit removes the cap.
        _statement.bindLong(3, limit);
        return CoroutinesRoom.execute(this.database, false, new BookmarkRowsLoader(this, _statement), $completion);
    }

    /**
     * Fills the lists already held in map: for each key it appends every bookmark whose parentGuid
     * equals that key, and keys with no children keep their empty list. It runs on the calling
     * thread and opens no transaction of its own, which is why getBookmarkWithChildren calls it
     * inside one.
     */
    public final void fillChildren(final ArrayMap<String, ArrayList<BookmarksEntity>> map) {
        final Set<String> _keySet = map.keySet();
        // An empty map needs no query, and an empty IN list would not be valid SQL.
        if (_keySet.isEmpty()) {
            return;
        }
        // Large maps are processed in chunks of at most 999 keys
        if (map.size() > 999) {
            // The 999 cap keeps each IN query within SQLite's long-standing default limit on bound
            // parameters. Each chunk map holds the caller's own ArrayList objects, so filling a
            // chunk fills the caller's lists. With 2100 keys, the counter resets at 999 twice and
            // the last 102 keys are sent after the loop.
            ArrayMap<String, ArrayList<BookmarksEntity>> _tmpInnerMap = new ArrayMap<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(map.keyAt(_mapIndex), map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    // A chunk never holds more than 999 keys, so this recursive call goes straight
                    // to the query path below.
                    fillChildren(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                fillChildren(_tmpInnerMap);
            }
            return;
        }
        // Builds one placeholder per key; with 3 keys the clause reads IN (?,?,?).
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `guid`,`type`,`url`,`title`,`parentGuid`,`position` FROM `bookmarks` WHERE `parentGuid` IN (");
        final int _inputSize = _keySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binding follows keySet order; in an IN list the order of values does not change which
        // rows match.
        for (final String _item : _keySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // getColumnIndex returns -1 instead of throwing. Without a parentGuid column no row
            // can be matched to a key, so the lists are left as they were.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parentGuid");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndex(_cursor, "guid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
            final int _cursorIndexOfParentGuid = CursorUtil.getColumnIndex(_cursor, "parentGuid");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(_cursor, "position");
            while (_cursor.moveToNext()) {
                final String _tmpKey = _cursor.getString(_itemKeyIndex);
                // A row whose parentGuid is not a key in this map is skipped rather than creating
                // a new list.
                final ArrayList<BookmarksEntity> _tmpRelation = map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final String _tmpGuid;
                    // A missing column falls back to null, or 0 for type, so a row still becomes
                    // an entity.
                    if (_cursorIndexOfGuid == -1) {
                        _tmpGuid = null;
                    } else {
                        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                    }
                    final int _tmpType;
                    if (_cursorIndexOfType == -1) {
                        _tmpType = 0;
                    } else {
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                    }
                    final String _tmpUrl;
                    if (_cursorIndexOfUrl == -1) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                    }
                    final String _tmpTitle;
                    if (_cursorIndexOfTitle == -1) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    }
                    final String _tmpParentGuid;
                    if (_cursorIndexOfParentGuid == -1) {
                        _tmpParentGuid = null;
                    } else {
                        _tmpParentGuid = _cursor.getString(_cursorIndexOfParentGuid);
                    }
                    final Integer _tmpPosition;
                    if (_cursorIndexOfPosition == -1 || _cursor.isNull(_cursorIndexOfPosition)) {
                        _tmpPosition = null;
                    } else {
                        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                    }
                    final BookmarksEntity _item_1 = new BookmarksEntity(_tmpGuid, _tmpType, _tmpUrl, _tmpTitle, _tmpParentGuid, _tmpPosition);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // The cursor is closed even if building an entity throws.
            _cursor.close();
        }
    }
}
