/*
 * Room data-access object for the download_item table. The constructor builds an insert adapter, a
 * delete-by-id adapter and single-column update statements on one database and keeps them in final
 * fields. getItem reads one row through DownloadItemsQueryCallable. delete removes a batch of
 * items in one transaction, and updateStatus rewrites one row's status column. The status enum is
 * stored as an integer through statusConverter, which the binding code here and the query callable
 * share.
 */
package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.storage.DownloadStatusConverter;

import com.oblevel.browser.data.bean.DownloadItem;
import com.oblevel.browser.data.bean.DownloadStatus;

import java.util.List;

public final class DownloadItemDao extends BaseDao {

    /**
     * Maps DownloadStatus to and from the integer in the status column; DownloadItemsQueryCallable
     * reads this same field to decode rows, so both directions use one converter instance.
     */
    public final DownloadStatusConverter statusConverter = new DownloadStatusConverter();

    public DownloadItemDao(RoomDatabase __db) {
        this.database = __db;
        // INSERT OR REPLACE means an item that conflicts on a unique key replaces the whole stored
        // row instead of making the insert fail.
        this.insertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `download_item` (`id`,`status`,`url`,`fileName`,`storeFileName`,`contentType`,`currentBytesCopied`,`contentLength`,`userAgent`,`destinationDirectory`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds the eleven placeholders in the column order of the query above. Nullable
            // fields are bound as SQL NULL, while id, currentBytesCopied and createTime go
            // straight to bindLong with no null check.
            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                final DownloadItem _tmpEntity = (DownloadItem) value;
                int _tmp;
                stmt.bindLong(1, _tmpEntity.getId());
                // The status is converted to its stored int and then widened to long, since
                // bindLong is the statement's only integer binding.
                _tmp = statusConverter.fromDownloadStatus(_tmpEntity.getStatus());
                stmt.bindLong(2, (long) _tmp);
                if (_tmpEntity.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmpEntity.getUrl());
                }
                if (_tmpEntity.getFileName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmpEntity.getFileName());
                }
                if (_tmpEntity.getStoreFileName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmpEntity.getStoreFileName());
                }
                if (_tmpEntity.getContentType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmpEntity.getContentType());
                }
                stmt.bindLong(7, _tmpEntity.getCurrentBytesCopied());
                // contentLength is a nullable Long, so a null length is stored as NULL rather than
                // as 0.
                if (_tmpEntity.getContentLength() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmpEntity.getContentLength());
                }
                if (_tmpEntity.getUserAgent() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmpEntity.getUserAgent());
                }
                if (_tmpEntity.getDestinationDirectory() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmpEntity.getDestinationDirectory());
                }
                stmt.bindLong(11, _tmpEntity.getCreateTime());
            }
        };
        // Matches on id alone. The rest of the item is ignored, so any copy with the right id
        // deletes the row.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `download_item` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                final DownloadItem _tmpEntity = (DownloadItem) value;
                stmt.bindLong(1, _tmpEntity.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `download_item` SET `id` = ?,`status` = ?,`url` = ?,`fileName` = ?,`storeFileName` = ?,`contentType` = ?,`currentBytesCopied` = ?,`contentLength` = ?,`userAgent` = ?,`destinationDirectory` = ?,`createTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                final DownloadItem _tmpEntity = (DownloadItem) value;
                int _tmp;
                stmt.bindLong(1, _tmpEntity.getId());
                _tmp = statusConverter.fromDownloadStatus(_tmpEntity.getStatus());
                stmt.bindLong(2, (long) _tmp);
                if (_tmpEntity.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmpEntity.getUrl());
                }
                if (_tmpEntity.getFileName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmpEntity.getFileName());
                }
                if (_tmpEntity.getStoreFileName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmpEntity.getStoreFileName());
                }
                if (_tmpEntity.getContentType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmpEntity.getContentType());
                }
                stmt.bindLong(7, _tmpEntity.getCurrentBytesCopied());
                if (_tmpEntity.getContentLength() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmpEntity.getContentLength());
                }
                if (_tmpEntity.getUserAgent() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmpEntity.getUserAgent());
                }
                if (_tmpEntity.getDestinationDirectory() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmpEntity.getDestinationDirectory());
                }
                stmt.bindLong(11, _tmpEntity.getCreateTime());
                stmt.bindLong(12, _tmpEntity.getId());
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM download_item WHERE id =?";
            }
        };
        // Shared statements are compiled once and reused. A caller acquires one, binds it,
        // executes it and releases it, as updateStatus does.
        this.updateStatusStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE download_item SET status = ? WHERE id = ?";
            }
        };
        // Like the status statement, each of these takes the new value at index 1 and the row id
        // at index 2.
        this.updateBytesCopiedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE download_item SET currentBytesCopied = ? WHERE id = ?";
            }
        };
        this.updateContentLengthStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE download_item SET contentLength = ? WHERE id = ?";
            }
        };
        this.updateFileNameStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE download_item SET fileName = ?  WHERE id = ?";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE download_item SET contentLength = ?, fileName = ? WHERE id = ?";
            }
        };
    }

    /**
     * Returns the row with this id, or null when none matches; the query runs synchronously on the
     * calling thread. If several rows matched, only the first in cursor order would be returned.
     */
    public DownloadItem getItem(long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM download_item WHERE id = ?", 1);
        _statement.bindLong(1, id);
        // call() is declared to return Object, so its result is cast back to the list of items it
        // builds.
        final List<DownloadItem> _items = (List<DownloadItem>) new DownloadItemsQueryCallable(this, _statement).call();
        return _items.isEmpty() ? null : _items.get(0);
    }

    public void delete(List<DownloadItem> items) {
        // Throws when the current thread is inside a suspending Room transaction, where blocking
        // DAO calls like this one are not permitted.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Each item is deleted by its id. All deletions commit together, and if one throws,
            // endTransaction runs without the success mark so none of them are kept.
            deleteAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Sets the status of the row with this id. An id that matches no row changes nothing and
     * raises no error.
     */
    public void updateStatus(long id, DownloadStatus status) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateStatusStatement.acquire();
        // Index 1 takes the converted status and index 2 the id, matching the placeholder order in
        // the SQL.
        _stmt.bindLong(1, statusConverter.fromDownloadStatus(status));
        _stmt.bindLong(2, id);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released after the transaction ends, so the shared statement is returned even when
            // the update throws.
            updateStatusStatement.release(_stmt);
        }
    }

    /**
     * The Room database that every adapter, statement and query in this DAO runs against;
     * DownloadItemsQueryCallable reads it from here.
     */
    public final RoomDatabase database;
    /**
     * Insert-or-replace adapter for whole DownloadItem rows, bound as set up in the constructor.
     */
    public final EntityInsertionAdapter<DownloadItem> insertAdapter;
    /**
     * Delete adapter keyed by id, used by delete for batches.
     */
    public final EntityDeletionOrUpdateAdapter<DownloadItem> deleteAdapter;
    /**
     * Shared UPDATE of the status column by id, used by updateStatus.
     */
    public final SharedSQLiteStatement updateStatusStatement;
    /**
     * Shared UPDATE of currentBytesCopied by id, with the byte count at index 1.
     */
    public final SharedSQLiteStatement updateBytesCopiedStatement;
    /**
     * Shared UPDATE of contentLength by id, with the length at index 1.
     */
    public final SharedSQLiteStatement updateContentLengthStatement;
    /**
     * Shared UPDATE of fileName by id, with the name at index 1.
     */
    public final SharedSQLiteStatement updateFileNameStatement;
}
