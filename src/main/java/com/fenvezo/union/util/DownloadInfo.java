package com.fenvezo.union.util;

import org.json.JSONObject;

/**
 * One entry of the "DOWNLIST" preference array: a DownloadManager download of the ad layer.
 * A missing id reads as -1, which matches no download.
 */
public class DownloadInfo {
    private final long downloadId;

    public DownloadInfo(JSONObject json) {
        this.downloadId = json.optLong("downloadId", -1L);
    }

    public long getDownloadId() {
        return downloadId;
    }
}
