package com.tallalix.updateself.download;

import android.content.Context;

import com.tallalix.updateself.helper.Util;

import java.io.File;

/**
 * One update download and its progress state, stored as one string (Util.setDownInfo).
 */
public class DownloadInfo {
    public static final int STATE_NEW = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DOWNLOADED = 3;

    public String md5;
    public String url;
    /** 1 in the foreground, 2 silently in the background. */
    public int downloadType;
    public int baseVersionCode;
    public long fileSize;
    public int state = STATE_NEW;

    public DownloadInfo(String md5, String url, int downloadType, int baseVersionCode, long fileSize) {
        this.md5 = md5;
        this.url = url;
        this.downloadType = downloadType;
        this.baseVersionCode = baseVersionCode;
        this.fileSize = fileSize;
    }

    /** Reads back what toStorageString wrote. */
    public DownloadInfo(String stored) {
        String[] parts = stored.split("\n", -1);
        md5 = parts[0];
        url = parts[1];
        downloadType = Integer.parseInt(parts[2]);
        baseVersionCode = Integer.parseInt(parts[3]);
        fileSize = Long.parseLong(parts[4]);
        state = Integer.parseInt(parts[5]);
    }

    public String toStorageString() {
        return md5 + "\n" + url + "\n" + downloadType + "\n" + baseVersionCode + "\n" + fileSize + "\n" + state;
    }

    public void pause() {
        state = STATE_PAUSED;
    }

    public void setDownloaded(Context context) {
        state = STATE_DOWNLOADED;
        Util.setDownInfo(context, this);
    }

    /** The whole APK, named after its MD5 in the download folder. */
    public File getApkFile(Context context) {
        return Util.getDownloadFile2(context, md5 + ".apk");
    }

    /** A patch against baseVersionCode, beside the APK. */
    public File getPatchFile(Context context) {
        return Util.getDownloadFile2(context, md5 + ".patch");
    }
}
