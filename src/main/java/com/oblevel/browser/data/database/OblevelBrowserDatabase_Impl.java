/*
 * Defines a six-table SQLite schema (input_history, visit_history, bookmarks, read_history,
 * read_favorite, home_shortcuts) and the plumbing that opens and guards it. createOpenHelper hands
 * a schema delegate to RoomOpenHelper, which creates every table on a fresh file and drops them
 * all on a destructive migration. Otherwise it compares each table on disk with the expected
 * layout before use. createInvalidationTracker lists the same six tables for change notification,
 * clearAllTables empties them in one transaction, and the DAO accessors lazily create single
 * shared instances. The table names must stay identical across the create, drop, validation,
 * tracker and clear code.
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

import app.data.dao.BookmarkDaoImpl;
import app.data.dao.BookmarksDao;
import app.data.dao.InputHistoryDao;
import app.data.dao.ReadDao;
import app.data.dao.ReadHistoryDao;
import app.data.dao.ShortcutsDao;
import app.data.dao.VisitHistoryDao;

public final class OblevelBrowserDatabase_Impl extends OblevelBrowserDatabase {
    /**
     * Each DAO field stays null until its accessor first runs; volatile lets the unlocked
     * fast-path read see an instance fully built by another thread.
     */
    public volatile InputHistoryDao inputHistoryDao;

    public volatile BookmarksDao bookmarksDao;

    public volatile ReadHistoryDao readHistoryDao;

    public volatile VisitHistoryDao visitHistoryDao;

    public volatile ShortcutsDao shortcutsDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The open helper compares version 2 with the file's stored version to decide between
        // creating, migrating and plain opening.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id has AUTOINCREMENT and no NOT NULL, so SQLite assigns ids that never reuse a
                // deleted row's value; validation therefore expects id with a false not-null flag
                // and key position 1.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `input_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `isSearch` INTEGER NOT NULL, `content` TEXT NOT NULL, `ts` INTEGER NOT NULL)");
                // url is the primary key, so the table holds at most one row per url; a second row
                // with the same url conflicts with the key instead of adding a row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `visit_history` (`url` TEXT NOT NULL, `title` TEXT, `type` INTEGER NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`url`))");
                // Rows point to a parent through parentGuid, but no foreign key is declared (the
                // validation sets are empty), so SQLite does not check that the parent exists.
                // url, title, parentGuid and position may all be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`guid` TEXT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT, `title` TEXT, `parentGuid` TEXT, `position` INTEGER, PRIMARY KEY(`guid`))");
                // read_history and read_favorite (next line) share an identical column layout but
                // are separate tables, each keyed by a text id, so the same id can appear in both.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `read_history` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `abstract` TEXT, `source` TEXT NOT NULL, `detailUrl` TEXT NOT NULL, `shareUrl` TEXT NOT NULL, `images` TEXT NOT NULL, `isVideo` INTEGER NOT NULL, `isAd` INTEGER NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `read_favorite` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `abstract` TEXT, `source` TEXT NOT NULL, `detailUrl` TEXT NOT NULL, `shareUrl` TEXT NOT NULL, `images` TEXT NOT NULL, `isVideo` INTEGER NOT NULL, `isAd` INTEGER NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // home_shortcuts is keyed by guid and requires url, while title and position may
                // be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `home_shortcuts` (`guid` TEXT NOT NULL, `url` TEXT NOT NULL, `title` TEXT, `position` INTEGER, PRIMARY KEY(`guid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the same identity hash passed to RoomOpenHelper below; INSERT OR REPLACE
                // on the fixed id leaves exactly one row, so re-running creation adds no
                // duplicates.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0bc82b1bed7c01a446a08d2424531be3')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // No foreign keys link these tables, so the drop order carries no dependency. IF
                // EXISTS lets the drops succeed on a file where some tables were never created.
                _db.execSQL("DROP TABLE IF EXISTS `input_history`");
                _db.execSQL("DROP TABLE IF EXISTS `visit_history`");
                _db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
                _db.execSQL("DROP TABLE IF EXISTS `read_history`");
                _db.execSQL("DROP TABLE IF EXISTS `read_favorite`");
                _db.execSQL("DROP TABLE IF EXISTS `home_shortcuts`");
                // Listeners learn of the destructive migration only after all six tables are gone.
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs for a fresh file after createAllTables has built the tables, so callbacks
                // may write initial rows.
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored and the invalidation tracker initialised before user onOpen
                // callbacks, so those callbacks can query and observe at once.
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
                // Removes any FTS sync triggers before migration steps run; this schema declares
                // no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Tables are checked one after another and the first mismatch returns at once. For
                // example, if bookmarks on disk lacked parentGuid, input_history and visit_history
                // would pass, bookmarks would fail with its Expected/Found text, and the three
                // later tables would not be read.
                final HashMap<String, TableInfo.Column> _columnsInputHistory = new HashMap<String, TableInfo.Column>(4);
                // Arguments are name, SQL type, not-null flag and primary key position. id gets
                // false because its declaration omits NOT NULL, and 1 marks it as the first key
                // column.
                _columnsInputHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsInputHistory.put("isSearch", new TableInfo.Column("isSearch", "INTEGER", true, 0, null, 1));
                _columnsInputHistory.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsInputHistory.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysInputHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesInputHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoInputHistory = new TableInfo("input_history", _columnsInputHistory, _foreignKeysInputHistory, _indicesInputHistory);
                // TableInfo.read inspects the live table; a missing table or any difference in
                // column type, nullability or key position makes equals false.
                final TableInfo _existingInputHistory = TableInfo.read(_db, "input_history");
                if (!_infoInputHistory.equals(_existingInputHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "input_history(com.oblevel.browser.data.bean.InputHistoryEntity).\n"
                            + " Expected:\n" + _infoInputHistory + "\n"
                            + " Found:\n" + _existingInputHistory);
                }
                final HashMap<String, TableInfo.Column> _columnsVisitHistory = new HashMap<String, TableInfo.Column>(4);
                // url is not-null with key position 1, matching its PRIMARY KEY declaration, while
                // title alone is nullable in this table.
                _columnsVisitHistory.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));
                _columnsVisitHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsVisitHistory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsVisitHistory.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVisitHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVisitHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVisitHistory = new TableInfo("visit_history", _columnsVisitHistory, _foreignKeysVisitHistory, _indicesVisitHistory);
                final TableInfo _existingVisitHistory = TableInfo.read(_db, "visit_history");
                if (!_infoVisitHistory.equals(_existingVisitHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "visit_history(com.oblevel.browser.data.bean.VisitHistoryEntity).\n"
                            + " Expected:\n" + _infoVisitHistory + "\n"
                            + " Found:\n" + _existingVisitHistory);
                }
                final HashMap<String, TableInfo.Column> _columnsBookmarks = new HashMap<String, TableInfo.Column>(6);
                _columnsBookmarks.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, 1));
                _columnsBookmarks.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsBookmarks.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                _columnsBookmarks.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsBookmarks.put("parentGuid", new TableInfo.Column("parentGuid", "TEXT", false, 0, null, 1));
                _columnsBookmarks.put("position", new TableInfo.Column("position", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarks = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookmarks = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBookmarks = new TableInfo("bookmarks", _columnsBookmarks, _foreignKeysBookmarks, _indicesBookmarks);
                final TableInfo _existingBookmarks = TableInfo.read(_db, "bookmarks");
                if (!_infoBookmarks.equals(_existingBookmarks)) {
                    return new RoomOpenHelper.ValidationResult(false, "bookmarks(com.oblevel.browser.data.bean.BookmarksEntity).\n"
                            + " Expected:\n" + _infoBookmarks + "\n"
                            + " Found:\n" + _existingBookmarks);
                }
                final HashMap<String, TableInfo.Column> _columnsReadHistory = new HashMap<String, TableInfo.Column>(10);
                _columnsReadHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsReadHistory.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsReadHistory.put("abstract", new TableInfo.Column("abstract", "TEXT", false, 0, null, 1));
                _columnsReadHistory.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, 1));
                _columnsReadHistory.put("detailUrl", new TableInfo.Column("detailUrl", "TEXT", true, 0, null, 1));
                _columnsReadHistory.put("shareUrl", new TableInfo.Column("shareUrl", "TEXT", true, 0, null, 1));
                _columnsReadHistory.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, 1));
                _columnsReadHistory.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0, null, 1));
                _columnsReadHistory.put("isAd", new TableInfo.Column("isAd", "INTEGER", true, 0, null, 1));
                _columnsReadHistory.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysReadHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesReadHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoReadHistory = new TableInfo("read_history", _columnsReadHistory, _foreignKeysReadHistory, _indicesReadHistory);
                final TableInfo _existingReadHistory = TableInfo.read(_db, "read_history");
                if (!_infoReadHistory.equals(_existingReadHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "read_history(com.oblevel.browser.data.bean.ReadHistoryEntity).\n"
                            + " Expected:\n" + _infoReadHistory + "\n"
                            + " Found:\n" + _existingReadHistory);
                }
                // This map repeats the read_history layout, so a column change to either table
                // must be made in its CREATE statement and in its own map here.
                final HashMap<String, TableInfo.Column> _columnsReadFavorite = new HashMap<String, TableInfo.Column>(10);
                _columnsReadFavorite.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsReadFavorite.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsReadFavorite.put("abstract", new TableInfo.Column("abstract", "TEXT", false, 0, null, 1));
                _columnsReadFavorite.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, 1));
                _columnsReadFavorite.put("detailUrl", new TableInfo.Column("detailUrl", "TEXT", true, 0, null, 1));
                _columnsReadFavorite.put("shareUrl", new TableInfo.Column("shareUrl", "TEXT", true, 0, null, 1));
                _columnsReadFavorite.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, 1));
                _columnsReadFavorite.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0, null, 1));
                _columnsReadFavorite.put("isAd", new TableInfo.Column("isAd", "INTEGER", true, 0, null, 1));
                _columnsReadFavorite.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysReadFavorite = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesReadFavorite = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoReadFavorite = new TableInfo("read_favorite", _columnsReadFavorite, _foreignKeysReadFavorite, _indicesReadFavorite);
                final TableInfo _existingReadFavorite = TableInfo.read(_db, "read_favorite");
                if (!_infoReadFavorite.equals(_existingReadFavorite)) {
                    return new RoomOpenHelper.ValidationResult(false, "read_favorite(com.oblevel.browser.data.bean.ReadFavoriteEntity).\n"
                            + " Expected:\n" + _infoReadFavorite + "\n"
                            + " Found:\n" + _existingReadFavorite);
                }
                final HashMap<String, TableInfo.Column> _columnsHomeShortcuts = new HashMap<String, TableInfo.Column>(4);
                _columnsHomeShortcuts.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, 1));
                _columnsHomeShortcuts.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsHomeShortcuts.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsHomeShortcuts.put("position", new TableInfo.Column("position", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHomeShortcuts = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHomeShortcuts = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHomeShortcuts = new TableInfo("home_shortcuts", _columnsHomeShortcuts, _foreignKeysHomeShortcuts, _indicesHomeShortcuts);
                final TableInfo _existingHomeShortcuts = TableInfo.read(_db, "home_shortcuts");
                if (!_infoHomeShortcuts.equals(_existingHomeShortcuts)) {
                    return new RoomOpenHelper.ValidationResult(false, "home_shortcuts(com.oblevel.browser.data.bean.ShortcutsEntity).\n"
                            + " Expected:\n" + _infoHomeShortcuts + "\n"
                            + " Found:\n" + _existingHomeShortcuts);
                }
                // Reached only when all six tables match, letting the open proceed.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0bc82b1bed7c01a446a08d2424531be3", "13e5ce4cecf8702334acdf44980ce6a4");
        // RoomOpenHelper is the SQLite callback, so the factory's helper routes create, upgrade
        // and open events to the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only these six names are watched; a table added to createAllTables but not listed here
        // would change without notifying observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "input_history","visit_history","bookmarks","read_history","read_favorite","home_shortcuts");
    }

    @Override
    public void clearAllTables() {
        // Rejects main-thread calls, since the work below blocks on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes share one transaction, so a failure part way leaves every table
            // untouched once endTransaction rolls back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `input_history`");
            _db.execSQL("DELETE FROM `visit_history`");
            _db.execSQL("DELETE FROM `bookmarks`");
            _db.execSQL("DELETE FROM `read_history`");
            _db.execSQL("DELETE FROM `read_favorite`");
            _db.execSQL("DELETE FROM `home_shortcuts`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs whether or not the deletes committed. The full checkpoint moves write-ahead log
            // pages into the main file, and the cursor is closed straight away because only the
            // side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so the file is shrunk after the bulk
            // delete only when no outer transaction is open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public BookmarksDao bookmarksDao() {
        // Double-checked creation: after the first call the unlocked check returns the stored
        // instance, and the locked second check means two threads racing on the first call both
        // get the same BookmarkDaoImpl.
        if (bookmarksDao != null) {
            return bookmarksDao;
        } else {
            synchronized(this) {
                if(bookmarksDao == null) {
                    bookmarksDao = new BookmarkDaoImpl(this);
                }
                return bookmarksDao;
            }
        }
    }

    @Override
    public ReadHistoryDao readHistoryFavoriteDao() {
        if (readHistoryDao != null) {
            return readHistoryDao;
        } else {
            synchronized(this) {
                if(readHistoryDao == null) {
                    // A ReadDao bound to this database is built once and kept in readHistoryDao,
                    // so every caller of readHistoryFavoriteDao shares that one instance.
                    readHistoryDao = new ReadDao(this);
                }
                return readHistoryDao;
            }
        }
    }
}
