/*
 * Stores and reads two tables of articles, read history and read favorites, through Room. The
 * constructor builds all compiled SQL once on the shared database, binding each entity's ten
 * fields in a fixed column order, with the image list flattened to one string by the converter.
 * Every suspend method passes a callable to CoroutinesRoom.execute, with the writes flagged to run
 * in a transaction and the two lookups not. Several callables live in sibling classes and reach
 * the adapters, database and converter through this class's public fields, so those fields must
 * stay in step with the SQL.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.storage.StringListConverter;

import com.oblevel.browser.data.bean.ReadFavoriteEntity;
import com.oblevel.browser.data.bean.ReadHistoryEntity;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Supplies the bodies for ReadHistoryDao's abstract suspend methods.
 */
public final class ReadDao extends ReadHistoryDao {

    /**
     * Shared by every adapter, statement and callable; the sibling callables open and close
     * transactions on it directly.
     */
    public final RoomDatabase database;

    /**
     * INSERT OR REPLACE into read_history, binding all ten columns in the order of its SQL.
     */
    public final EntityInsertionAdapter<ReadHistoryEntity> historyInsertAdapter;

    /**
     * Same ten-column INSERT OR REPLACE, aimed at read_favorite.
     */
    public final EntityInsertionAdapter<ReadFavoriteEntity> favoriteInsertAdapter;

    /**
     * Deletes read_history rows whose id equals the entity's id; no other field is bound.
     */
    public final EntityDeletionOrUpdateAdapter<ReadHistoryEntity> historyDeleteAdapter;

    /**
     * Deletes read_favorite rows matching the entity's id only.
     */
    public final EntityDeletionOrUpdateAdapter<ReadFavoriteEntity> favoriteDeleteAdapter;

    /**
     * Rewrites all ten columns of the read_history row found by the entity's id.
     */
    public final EntityDeletionOrUpdateAdapter<ReadHistoryEntity> historyUpdateAdapter;

    /**
     * Removes every row of read_history; takes no parameters.
     */
    public final SharedSQLiteStatement clearHistoryStatement;
    /**
     * Deletes read_favorite rows whose id equals its single parameter.
     */
    public final SharedSQLiteStatement deleteFavoriteByIdStatement;

    /**
     * Flattens the images list to one string for column 7 on write and rebuilds it on read; the
     * query callables use this same instance.
     */
    public final StringListConverter converter = new StringListConverter();

    public ReadDao(RoomDatabase database) {
        this.database = database;
        this.historyInsertAdapter = new EntityInsertionAdapter<ReadHistoryEntity>(database) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, ReadHistoryEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                if (entity.getAbstractInfo() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAbstractInfo());
                }
                if (entity.getSource() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getSource());
                }
                if (entity.getDetailUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getDetailUrl());
                }
                if (entity.getShareUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getShareUrl());
                }
                // The converter's output may be null, which is then stored as NULL.
                String stringJson2 = ReadDao.this.converter.toJson2(entity.getImages());
                if (stringJson2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, stringJson2);
                }
                // Booleans go in as 1 or 0, matching the non-zero test used when reading.
                statement.bindLong(8, entity.isVideo() ? 1L : 0L);
                statement.bindLong(9, entity.isAd() ? 1L : 0L);
                statement.bindLong(10, entity.getTs());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE means a row conflicting on a unique key is removed and the new one
                // inserted, so this insert does not fail on such a conflict.
                return "INSERT OR REPLACE INTO `read_history` (`id`,`title`,`abstract`,`source`,`detailUrl`,`shareUrl`,`images`,`isVideo`,`isAd`,`ts`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };

        this.favoriteInsertAdapter = new EntityInsertionAdapter<ReadFavoriteEntity>(database) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, ReadFavoriteEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                if (entity.getAbstractInfo() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAbstractInfo());
                }
                if (entity.getSource() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getSource());
                }
                if (entity.getDetailUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getDetailUrl());
                }
                if (entity.getShareUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getShareUrl());
                }
                String stringJson2 = ReadDao.this.converter.toJson2(entity.getImages());
                if (stringJson2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, stringJson2);
                }
                statement.bindLong(8, entity.isVideo() ? 1L : 0L);
                statement.bindLong(9, entity.isAd() ? 1L : 0L);
                statement.bindLong(10, entity.getTs());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // read_favorite gets the same replace-on-conflict rule as read_history.
                return "INSERT OR REPLACE INTO `read_favorite` (`id`,`title`,`abstract`,`source`,`detailUrl`,`shareUrl`,`images`,`isVideo`,`isAd`,`ts`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };

        this.historyDeleteAdapter = new EntityDeletionOrUpdateAdapter<ReadHistoryEntity>(database) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, ReadHistoryEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM `read_history` WHERE `id` = ?";
            }
        };

        this.favoriteDeleteAdapter = new EntityDeletionOrUpdateAdapter<ReadFavoriteEntity>(database) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, ReadFavoriteEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM `read_favorite` WHERE `id` = ?";
            }
        };

        this.historyUpdateAdapter = new EntityDeletionOrUpdateAdapter<ReadHistoryEntity>(database) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, ReadHistoryEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                if (entity.getAbstractInfo() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAbstractInfo());
                }
                if (entity.getSource() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getSource());
                }
                if (entity.getDetailUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getDetailUrl());
                }
                if (entity.getShareUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getShareUrl());
                }
                String stringJson2 = ReadDao.this.converter.toJson2(entity.getImages());
                if (stringJson2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, stringJson2);
                }
                statement.bindLong(8, entity.isVideo() ? 1L : 0L);
                statement.bindLong(9, entity.isAd() ? 1L : 0L);
                statement.bindLong(10, entity.getTs());
                // Example: an entity with id x updates the row whose id is x, and changes nothing
                // if no such row exists; a null id binds NULL, which never matches.
                if (entity.getId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getId());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR ABORT undoes just this statement and raises an error on a constraint
                // violation.
                return "UPDATE OR ABORT `read_history` SET `id` = ?,`title` = ?,`abstract` = ?,`source` = ?,`detailUrl` = ?,`shareUrl` = ?,`images` = ?,`isVideo` = ?,`isAd` = ?,`ts` = ? WHERE `id` = ?";
            }
        };

        // Created but never kept
        new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM read_history WHERE id = ?";
            }
        };

        this.clearHistoryStatement = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM read_history";
            }
        };
        this.deleteFavoriteByIdStatement = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM read_favorite WHERE id = ?";
            }
        };
    }

    /**
     * Returns Object because, by Kotlin's suspend convention, it gives either the result or a
     * marker that the call suspended.
     */
    @Override // app.data.dao.ReadHistoryDao
    public Object getReadHistory(String id, Continuation<? super ReadHistoryEntity> continuation) {
        // Each column is aliased to its plain name so the name lookups below find it; the 1
        // declares one parameter.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `read_history`.`id` AS `id`, `read_history`.`title` AS `title`, `read_history`.`abstract` AS `abstract`, `read_history`.`source` AS `source`, `read_history`.`detailUrl` AS `detailUrl`, `read_history`.`shareUrl` AS `shareUrl`, `read_history`.`images` AS `images`, `read_history`.`isVideo` AS `isVideo`, `read_history`.`isAd` AS `isAd`, `read_history`.`ts` AS `ts` FROM read_history WHERE id = ?", 1);
        // A null id binds NULL, which matches no row, so the lookup yields null.
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        // false: a read, so Room does not wrap it in a transaction; it runs on Room's executor and
        // resumes the continuation with the entity or null.
        return CoroutinesRoom.execute(this.database, false, new Callable<ReadHistoryEntity>() {
            @Override // java.util.concurrent.Callable
            public ReadHistoryEntity call() {
                // No cursor copy and no cancellation signal.
                Cursor cursor = DBUtil.query(ReadDao.this.database, query, false, null);
                try {
                    ReadHistoryEntity readHistoryEntity = null;
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                    // missing, before any value is read.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int abstractIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abstract");
                    int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
                    int detailUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "detailUrl");
                    int shareUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shareUrl");
                    int imagesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "images");
                    int isVideoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isVideo");
                    int isAdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isAd");
                    int tsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ts");
                    // Only the first row is mapped; with no match readHistoryEntity stays null.
                    if (cursor.moveToFirst()) {
                        String entityId = cursor.getString(idIndex);
                        String title = cursor.getString(titleIndex);
                        String abstractInfo = cursor.getString(abstractIndex);
                        String source = cursor.getString(sourceIndex);
                        String detailUrl = cursor.getString(detailUrlIndex);
                        String shareUrl = cursor.getString(shareUrlIndex);
                        // Rebuilds the image list from the stored string with the shared
                        // converter.
                        List<String> images = ReadDao.this.converter.fromJson2(cursor.getString(imagesIndex));
                        // Any non-zero integer reads as true.
                        boolean isVideo = cursor.getInt(isVideoIndex) != 0;
                        boolean isAd = cursor.getInt(isAdIndex) != 0;
                        long ts = cursor.getLong(tsIndex);
                        readHistoryEntity = new ReadHistoryEntity(entityId, title, abstractInfo, source, detailUrl, shareUrl, images, isVideo, isAd, ts);
                    }
                    return readHistoryEntity;
                } finally {
                    // Closes the cursor and returns the query to Room's pool even on failure; the
                    // query cannot run again after this.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertReadHistory(ReadHistoryEntity readingHistory, Continuation<? super Unit> continuation) {
        // true runs the insert in a Room transaction; the callable's own beginTransaction nests
        // inside it.
        return CoroutinesRoom.execute(this.database, true, new InsertReadHistoryCallable2(this, readingHistory), (Continuation) continuation);
    }

    @Override
    public Object updateReadHistory(ReadHistoryEntity readingHistory, Continuation<? super Unit> continuation) {
        // Delegates to InsertReadHistoryCallable with this DAO, inside a transaction; the
        // continuation resumes once it finishes.
        return CoroutinesRoom.execute(this.database, true, new InsertReadHistoryCallable(this, readingHistory), (Continuation) continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        // Hands this DAO to DeleteAllBookmarksCallable and runs it in a transaction.
        return CoroutinesRoom.execute(this.database, true, new DeleteAllBookmarksCallable(this), (Continuation) continuation);
    }

    @Override
    public Object insertReadFavorite(ReadFavoriteEntity readFavorite, Continuation<? super Unit> continuation) {
        // Runs InsertReadFavoriteCallable for the given favorite inside a transaction.
        return CoroutinesRoom.execute(this.database, true, new InsertReadFavoriteCallable(this, readFavorite), (Continuation) continuation);
    }

    @Override
    public Object getReadFavorite(String id, Continuation<? super ReadFavoriteEntity> continuation) {
        // SELECT * relies on read_favorite having the column names QueryReadFavoriteCallable looks
        // up; a missing one throws there.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM read_favorite WHERE id = ?", 1);
        // A null id binds NULL, which matches nothing, so the result is null.
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        // Not a transaction; the callable releases this query when it finishes.
        return CoroutinesRoom.execute(this.database, false, new QueryReadFavoriteCallable(this, query), continuation);
    }

    @Override
    public Object deleteFavoriteById(String id, Continuation<? super Unit> continuation) {
        // Passes the id and this DAO to DeleteByUrlCallable and runs it inside a transaction.
        return CoroutinesRoom.execute(this.database, true, new DeleteByUrlCallable(this, id), (Continuation) continuation);
    }
}
