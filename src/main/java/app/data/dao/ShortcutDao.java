/*
 * Room data-access object for the home_shortcuts table. The constructor creates an
 * insert-or-replace adapter, an update adapter keyed by guid and a delete-by-url statement on one
 * database. It keeps them in final fields that the separate Callable classes read. Each coroutine
 * method builds a pooled query or a Callable and passes it to CoroutinesRoom.execute, which runs
 * it on a Room dispatcher and resumes the continuation with the result. The query callables then
 * close their cursor and release the pooled query.
 */
package app.data.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oblevel.browser.data.bean.ShortcutsEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ShortcutDao extends ShortcutsDao {

    public ShortcutDao(final RoomDatabase __db) {
        this.database = __db;
        // INSERT OR REPLACE: a shortcut that conflicts on a unique key replaces the stored row
        // instead of making the insert fail.
        this.insertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `home_shortcuts` (`guid`,`url`,`title`,`position`) VALUES (?,?,?,?)";
            }

            // Placeholders 1 to 4 follow the column list above. Every field may be null and is
            // then bound as NULL, including position, whose Integer is widened for bindLong.
            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                final ShortcutsEntity _tmpEntity = (ShortcutsEntity) value;
                if (_tmpEntity.getGuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmpEntity.getGuid());
                }
                if (_tmpEntity.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmpEntity.getUrl());
                }
                if (_tmpEntity.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmpEntity.getTitle());
                }
                if (_tmpEntity.getPosition() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmpEntity.getPosition());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `home_shortcuts` WHERE `guid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                final ShortcutsEntity _tmpEntity = (ShortcutsEntity) value;
                if (_tmpEntity.getGuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmpEntity.getGuid());
                }
            }
        };
        // UPDATE OR ABORT changes only rows whose guid matches. Rows with no match are left alone,
        // so this adapter never inserts; UpsertShortcutsCallable runs it over a list.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `home_shortcuts` SET `guid` = ?,`url` = ?,`title` = ?,`position` = ? WHERE `guid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                final ShortcutsEntity _tmpEntity = (ShortcutsEntity) value;
                if (_tmpEntity.getGuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmpEntity.getGuid());
                }
                if (_tmpEntity.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmpEntity.getUrl());
                }
                if (_tmpEntity.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmpEntity.getTitle());
                }
                if (_tmpEntity.getPosition() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmpEntity.getPosition());
                }
                // The fifth placeholder is the WHERE guid, so the entity's own guid locates the
                // row. A null guid matches nothing because NULL = NULL is not true in SQL.
                if (_tmpEntity.getGuid() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmpEntity.getGuid());
                }
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return  "DELETE FROM home_shortcuts" ;
            }
        };
        // Kept for DeleteShortcutByUrlCallable, which acquires it, binds the url at index 1 and
        // releases it.
        this.deleteByUrlStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM home_shortcuts WHERE url = ?";
            }
        };
    }

    /**
     * Suspends, then resumes with the shortcut whose position is highest, or with null when the
     * table is empty.
     */
    @Override
    public Object getFirstInList(final Continuation<? super ShortcutsEntity> $completion) {
        // The SQL has no arguments, so the pooled query is acquired with a count of 0;
        // FirstShortcutQueryCallable releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM home_shortcuts ORDER BY position DESC LIMIT 1", 0);
        // false selects Room's query dispatcher, because a plain read needs no transaction.
        return CoroutinesRoom.execute(this.database, false, new FirstShortcutQueryCallable(this, _statement), $completion);
    }

    /**
     * Suspends until the shortcut has been inserted or has replaced a conflicting row.
     */
    @Override
    public Object insertOrUpdateShortcut(final ShortcutsEntity shortcut, final Continuation<? super Unit> $completion) {
        // true selects Room's transaction dispatcher; InsertShortcutCallable begins and ends the
        // transaction itself.
        return CoroutinesRoom.execute(this.database, true, new InsertShortcutCallable(this, shortcut), $completion);
    }

    /**
     * Resumes with every shortcut whose url equals the argument. The list may be empty.
     */
    @Override
    public Object queryByUrl(final String url, final Continuation<? super List<ShortcutsEntity>> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM home_shortcuts WHERE url = ?", 1);
        // A null url is bound as NULL. Since url = NULL is never true in SQL, the result is then
        // an empty list.
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        // ShortcutListQueryCallable owns the bound query from here on and releases it after
        // reading.
        return CoroutinesRoom.execute(this.database, false, new ShortcutListQueryCallable(this, _statement), $completion);
    }

    /**
     * The database shared by all adapters and statements; the callables use it to run queries and
     * transactions.
     */
    public final RoomDatabase database;
    /**
     * Insert-or-replace adapter, used by InsertShortcutCallable.
     */
    public final EntityInsertionAdapter<ShortcutsEntity> insertAdapter;
    /**
     * Guid-keyed UPDATE OR ABORT adapter, used by UpsertShortcutsCallable.
     */
    public final EntityDeletionOrUpdateAdapter<ShortcutsEntity> updateAdapter;
    /**
     * Shared delete-by-url statement, used by DeleteShortcutByUrlCallable.
     */
    public final SharedSQLiteStatement deleteByUrlStatement;
}
