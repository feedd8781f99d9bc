/*
 * Adds a download date to the base download entity and flattens every persisted field into
 * ContentValues, one key per field, ready for a database insert or update.
 */
package com.oblevel.browser.download;

import android.content.ContentValues;

/**
 * 自定义下载实体类，可转换为 ContentValues
 **/

public class DownloadModel extends NewFileDownloadModel {

    /**
     * Stored under the downloaddate key; its units are whatever the caller passes.
     */
    private long downloadDate;

    public void setDownloadDate(long date) {
        this.downloadDate = date;
    }

    public long getDownloadDate() {
        return this.downloadDate;
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // These keys must match the table's column names exactly; _id takes the string id.
        contentValues.put("_id", getId());
        contentValues.put("url", getUrl());
        contentValues.put("path", getPath());
        contentValues.put("status", getStatus());
        contentValues.put("sofar", getSofar());
        contentValues.put("total", getTotal());
        contentValues.put("errMsg", getErrMsg());
        contentValues.put("etag", getEtag());
        contentValues.put("connectionCount", getConnectionCount());
        // Booleans go in as Boolean values; status goes in as a byte.
        contentValues.put("pathAsDirectory", isPathAsDirectory());
        contentValues.put("downloaddate", getDownloadDate());
        contentValues.put("filename", getFilename());
        contentValues.put("washPkgData", getWashPkgData());
        contentValues.put("washPkg", getWashPkg());
        contentValues.put("washPkgState", getWashPkgState());
        return contentValues;
    }

}
