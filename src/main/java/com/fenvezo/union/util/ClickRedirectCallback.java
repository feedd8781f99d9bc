package com.fenvezo.union.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Follows a download ad's click URL (act 3) and starts the download service with the address it
 * redirects to. On failure the ad's key is released so that a later click may try again.
 */
public class ClickRedirectCallback implements Callback {
    public String url;
    public Context context;
    public String key;
    public JSONObject downloadMs;
    public JSONObject actionJson;
    public String clickId;

    public ClickRedirectCallback(String url, Context context, String key, JSONObject downloadMs, JSONObject actionJson, String clickId) {
        this.url = url;
        this.context = context;
        this.key = key;
        this.downloadMs = downloadMs;
        this.actionJson = actionJson;
        this.clickId = clickId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.error(e);
        fail();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String apkUrl = response.request().url().toString();
        boolean ok = response.isSuccessful();
        response.close();
        if (!ok) {
            fail();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DeviceInfo2.adSlotIds.remove(key);
                AdUtil.startDownloadService(context, actionJson, apkUrl, key, downloadMs, clickId);
            }
        });
    }

    private void fail() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DeviceInfo2.adSlotIds.remove(key);
                ToastUtil.showToast(context, "下载失败", Toast.LENGTH_SHORT);
            }
        });
    }
}
