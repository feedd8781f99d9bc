package com.oblevel.browser.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class SettingsProvider extends ContentProvider {
    private static final String AUTHORITY = "com.oblevel.browser.provider";

    @Override
    public boolean onCreate() {
        Context context = getContext();
        dbHelper = new DatabaseHelper(context);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs,
                        String sortOrder) {
        UriParts parts = new UriParts(uri, selection, selectionArgs);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(parts.table);
        // Strict mode makes the builder check the selection for stray SQL before running the
        // query.
        qb.setStrict(true);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return qb.query(db, projection,
                parts.where, parts.whereArgs, null, null,
                sortOrder);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // No selection is passed, so where is set only for a row URI. .../browser_history gives
        // vnd.android.cursor.dir/browser_history, and .../browser_history/5 gives
        // vnd.android.cursor.item/browser_history.
        UriParts parts = new UriParts(uri, null, null);
        if (TextUtils.isEmpty(parts.where)) {
            return "vnd.android.cursor.dir/" + parts.table;
        } else {
            return "vnd.android.cursor.item/" + parts.table;
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The one-argument UriParts accepts only a table URI, so inserting at a row URI throws
        // IllegalArgumentException.
        UriParts parts = new UriParts(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = insertRow(db, parts.table, null, values);
        // SQLiteDatabase.insert returns -1 on failure, for example a duplicate history_title in
        // browser_history, and the caller then gets null. Otherwise the new id is appended, so id
        // 7 in .../favorite_news returns .../favorite_news/7.
        if (id < 0) return null;
        return Uri.parse(uri.toString().concat("/" + id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        UriParts parts = new UriParts(uri, selection, selectionArgs);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows removed. A table URI with a null selection deletes every row
        // of that table.
        return db.delete(parts.table, parts.where, parts.whereArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        UriParts parts = new UriParts(uri, selection, selectionArgs);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.update(parts.table, values,
                parts.where, parts.whereArgs);
    }

    /**
     * Inserts the values into the table; null values are rejected.
     */
    long insertRow(SQLiteDatabase db, String table,
                   String nullColumnHack, ContentValues values) {
        if (values == null) {
            throw new RuntimeException("Error: attempting to insert null values");
        }
        return db.insert(table, nullColumnHack, values);
    }

    /**
     * Resolves a URI into a table, a where clause and its arguments. A path with other than one or
     * two segments is rejected.
     */
    static class UriParts {
        public final String table;
        public final String where;
        public final String[] whereArgs;

        UriParts(Uri uri) {
            if (uri.getPathSegments().size() == 1) {
                table = tableOf(uri);
                where = null;
                whereArgs = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }

        UriParts(Uri uri, String w, String[] wArgs) {
            if (uri.getPathSegments().size() == 1) {
                table = tableOf(uri);
                where = w;
                whereArgs = wArgs;
            } else if (uri.getPathSegments().size() == 2) {
                // A row URI carries its own filter, so a caller selection is refused, while any
                // caller selectionArgs are dropped.
                if (!TextUtils.isEmpty(w)) {
                    throw new UnsupportedOperationException(
                            "WHERE clause not supported: " + uri);
                }
                table = tableOf(uri);
                where = "_id" + "=" + ContentUris.parseId(uri);
                whereArgs = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }

        /**
         * Only these four names are accepted. Any other first segment throws, so no other table
         * can be reached.
         */
        private static String tableOf(Uri uri) {
            String name = uri.getPathSegments().get(0);
            switch (name) {
                case "channel_settings":
                case "favorite_news":
                case "browser_history":
                case "search_box_settings":
                    return name;
                default:
                    throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }
    }

    /**
     * Each of these holders exposes a content URI for one table and inherits _ID from BaseColumns.
     */
    public static final class FavoriteNewsColumns implements BaseColumns {

        /**
         * The content:// style URL for this table
         */
        public static final Uri contentUri =
                Uri.parse("content://" + SettingsProvider.AUTHORITY + "/favorite_news");
    }

    public static final class BrowserHistoryColumns implements BaseColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri contentUri =
                Uri.parse("content://" + SettingsProvider.AUTHORITY + "/browser_history");
    }

    public static final class SearchBoxSettingsColumns implements BaseColumns {

        /**
         * The content:// style URL for this table
         */
        public static final Uri contentUri =
                Uri.parse("content://" + SettingsProvider.AUTHORITY + "/search_box_settings");
    }

    /**
     * Set in onCreate and used by every operation.
     */
    private DatabaseHelper dbHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context context;

        DatabaseHelper(Context context) {
            // Schema version 1. Raising it sends existing installs through onUpgrade.
            super(context, "droi_search_app.db", null, 1);
            this.context = context;
        }

        private void createChannelSettings(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE channel_settings (_id INTEGER PRIMARY KEY" + "," + "settings TEXT" + ","
                               + "value TEXT" + "," + "last_time LONG"
                               + ");");
        }

        private void createFavoriteNews(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE favorite_news (_id INTEGER PRIMARY KEY" + "," + "news_title TEXT" + ","
                               + "news_auth TEXT" + ","
                               + "news_icon TEXT" + ","
                               + "news_url TEXT" + ","
                               + "news_time LONG"
                               + ");");
        }

        private void createBrowserHistory(SQLiteDatabase db) {
            // history_title is UNIQUE, so a second row with the same title fails to insert.
            db.execSQL("CREATE TABLE browser_history (_id INTEGER PRIMARY KEY" + "," + "history_title TEXT UNIQUE" + ","
                               + "history_content TEXT" + ","
                               + "history_icon TEXT" + ","
                               + "history_url TEXT" + ","
                               + "history_tag INTEGER" + ","
                               + "history_time LONG"
                               + ");");
        }

        private void createSearchBoxSettings(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE search_box_settings (_id INTEGER PRIMARY KEY" + "," + "settings_key TEXT" + ","
                               + "settings_value TEXT"
                               + ");");
        }

        /**
         * Drops all four tables and recreates them empty, discarding every stored row.
         */
        public void dropAllTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS channel_settings");
            db.execSQL("DROP TABLE IF EXISTS favorite_news");
            db.execSQL("DROP TABLE IF EXISTS browser_history");
            db.execSQL("DROP TABLE IF EXISTS search_box_settings");
            onCreate(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createChannelSettings(db);
            createFavoriteNews(db);
            createBrowserHistory(db);
            createSearchBoxSettings(db);
        }

        /**
         * An upgrade wipes the data rather than migrating it.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db);
        }
    }
}
