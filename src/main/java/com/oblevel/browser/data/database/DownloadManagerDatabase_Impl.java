/*
 * Defines a one-table SQLite schema for download records and the plumbing that opens and guards
 * it. createOpenHelper wraps a schema delegate in a RoomOpenHelper. On open, the helper does one
 * of three things: creates download_item, drops it for a destructive migration, or checks that the
 * table on disk matches the expected columns before use. createInvalidationTracker registers
 * download_item so observers learn of writes to it. clearAllTables empties it inside a
 * transaction, and downloadDao lazily builds one shared DAO bound to this database.
 */
package com.oblevel.browser.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.data.dao.BaseDao;
import app.data.dao.DownloadItemDao;

public final class DownloadManagerDatabase_Impl extends DownloadManagerDatabase {
    /**
     * Holds the shared DAO once built; volatile lets the unlocked read in downloadDao see an
     * instance fully constructed by another thread.
     */
    public volatile BaseDao downloadItemDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The open helper compares the 1 given to the delegate with the version stored in the
        // file, and uses the result to choose between creating, migrating and plain opening. Any
        // column change must keep this number, the CREATE statement and onValidateSchema in step.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The columns without NOT NULL (fileName, contentType, contentLength, userAgent)
                // are exactly those onValidateSchema marks with a false not-null flag.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `download_item` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `url` TEXT NOT NULL, `fileName` TEXT, `storeFileName` TEXT NOT NULL, `contentType` TEXT, `currentBytesCopied` INTEGER NOT NULL, `contentLength` INTEGER, `userAgent` TEXT, `destinationDirectory` TEXT NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id keeps a single row, and its hash equals the
                // identity hash handed to RoomOpenHelper below, so a later open can recognise this
                // schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3adf94adcda48f449b838307584d0f55')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `download_item`");
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored and the invalidation tracker set up before user callbacks
                // run, so a callback that queries or observes finds a ready database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsDownloadItem = new HashMap<String, TableInfo.Column>(11);
                _columnsDownloadItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsDownloadItem.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsDownloadItem.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsDownloadItem.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                _columnsDownloadItem.put("storeFileName", new TableInfo.Column("storeFileName", "TEXT", true, 0, null, 1));
                _columnsDownloadItem.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, 1));
                _columnsDownloadItem.put("currentBytesCopied", new TableInfo.Column("currentBytesCopied", "INTEGER", true, 0, null, 1));
                _columnsDownloadItem.put("contentLength", new TableInfo.Column("contentLength", "INTEGER", false, 0, null, 1));
                _columnsDownloadItem.put("userAgent", new TableInfo.Column("userAgent", "TEXT", false, 0, null, 1));
                _columnsDownloadItem.put("destinationDirectory", new TableInfo.Column("destinationDirectory", "TEXT", true, 0, null, 1));
                _columnsDownloadItem.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDownloadItem = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDownloadItem = new TableInfo("download_item", _columnsDownloadItem, _foreignKeysDownloadItem, _indicesDownloadItem);
                // Reads the live table structure from the file. If the table is absent, or any
                // column differs in type, nullability or primary key position, equals fails and
                // the result carries both descriptions for the error text.
                final TableInfo _existingDownloadItem = TableInfo.read(_db, "download_item");
                if (!_infoDownloadItem.equals(_existingDownloadItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "download_item(com.oblevel.browser.data.bean.DownloadItem).\n"
                            + " Expected:\n" + _infoDownloadItem + "\n"
                            + " Found:\n" + _existingDownloadItem);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3adf94adcda48f449b838307584d0f55", "70fa8e906e59ff271806bc942da63dc0");
        // The RoomOpenHelper is installed as the SQLite callback, so create, upgrade and open
        // events from the factory's helper reach the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(roomOpenHelper)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // download_item is the only table watched for changes; there are no shadow tables or
        // views, hence the empty maps.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "download_item");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls from the main thread, since the delete, checkpoint and vacuum below block
        // on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `download_item`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs whether or not the delete committed. The full checkpoint moves write-ahead log
            // pages into the main file, and the cursor is closed at once because only the side
            // effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public BaseDao downloadDao() {
        // Double-checked creation: the unlocked check makes later calls cheap, and the second
        // check under the lock means two threads racing on the first call both get the same
        // DownloadItemDao.
        if (downloadItemDao != null) {
            return downloadItemDao;
        } else {
            synchronized(this) {
                if(downloadItemDao == null) {
                    downloadItemDao = new DownloadItemDao(this);
                }
                return downloadItemDao;
            }
        }
    }
}
