package com.oblevel.browser.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblevel.browser.AppInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * The older app's record of the downloads that DownloadStarter started, one row per download
 * (DownloadModel.toContentValues), so that unfinished ones can be started again and an installed
 * "washed" app can be reported once.
 */
public final class DownloadManager {
    private static DownloadManager instance;

    private final SQLiteOpenHelper helper;

    private DownloadManager(Context context) {
        helper = new SQLiteOpenHelper(context, "search_box_downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE downloads (_id TEXT PRIMARY KEY, url TEXT, path TEXT, status INTEGER,"
                        + " sofar INTEGER, total INTEGER, errMsg TEXT, etag TEXT, connectionCount INTEGER,"
                        + " pathAsDirectory INTEGER, downloaddate INTEGER, filename TEXT, washPkgData TEXT,"
                        + " washPkg TEXT, washPkgState INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager(AppInstance.applicationContext);
        }
        return instance;
    }

    /** The downloads that have not received all their bytes. */
    public List<NewFileDownloadModel> getDownloadModelList() {
        return new ArrayList<NewFileDownloadModel>(query("total <= 0 OR sofar < total", new String[0]));
    }

    /** The download of the app with this package name, or null. */
    public DownloadModel findByPackageName(String packageName) {
        List<DownloadModel> models = query("washPkg = ?", new String[]{packageName});
        return models.isEmpty() ? null : models.get(0);
    }

    /** Stores model, replacing the row with its id. */
    public void update(DownloadModel model) {
        helper.getWritableDatabase().replace("downloads", null, model.toContentValues());
    }

    private List<DownloadModel> query(String selection, String[] args) {
        List<DownloadModel> models = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query("downloads", null, selection, args, null, null, "downloaddate");
        try {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(cursor, row);
                DownloadModel model = new DownloadModel();
                model.setId(row.getAsString("_id"));
                model.setUrl(row.getAsString("url"));
                model.setPath(row.getAsString("path"), row.getAsInteger("pathAsDirectory") == 1);
                model.setStatus(row.getAsByte("status"));
                model.setSofar(row.getAsLong("sofar"));
                model.setTotal(row.getAsLong("total"));
                model.setErrMsg(row.getAsString("errMsg"));
                model.setEtag(row.getAsString("etag"));
                model.setConnectionCount(row.getAsInteger("connectionCount"));
                model.setDownloadDate(row.getAsLong("downloaddate"));
                model.setFilename(row.getAsString("filename"));
                model.setWashPkgData(row.getAsString("washPkgData"));
                model.setWashPkg(row.getAsString("washPkg"));
                model.setWashPkgState(row.getAsInteger("washPkgState"));
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }
}
