/*
 * Serves as a WebView DownloadListener. When a page starts a download, it reads the ad fields from
 * its params, hands the download URL to AdUtil.openUrl in mode 2, and then sends an empty message
 * with what = 0 to the given handler.
 */
package com.fenvezo.union.util;

import android.content.Context;
import android.os.Handler;
import android.webkit.DownloadListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadStarter implements DownloadListener {

    public Context context;
    public JSONObject params = new JSONObject();
    public Handler handler;

    /**
     * A null params leaves the default empty JSONObject in place, so the optString calls in
     * onDownloadStart never see null.
     */
    public DownloadStarter(Context context, JSONObject params, Handler handler) {
        this.context = context;
        if (params != null) {
            this.params = params;
        }
        this.handler = handler;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

        // the ad parameters are read and parsed, but their values are not used
        String title = params.optString("title", "");
        params.optString("pkg", "");
        params.optString("adid", "");
        title.equals("");
        try {
            // Missing keys fall back to "[]". A malformed array is logged and does not stop the
            // URL from being opened.
            new JSONArray(params.optString("durl", "[]"));
            new JSONArray(params.optString("iurl", "[]"));
            new JSONArray(params.optString("aurl", "[]"));
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        AdUtil.openUrl(context, url, 2, null);
        // The handler must be non-null. Message 0 is sent only after openUrl returns.
        handler.sendEmptyMessage(0);
    }
}
