package com.fenvezo.union.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import org.json.JSONObject;

/** The confirm button of the download confirmation: closes it and starts the download. */
public class PopupActionClickListener implements View.OnClickListener {
    public PopupWindow popupWindow;
    public Context context;
    public JSONObject jsonObject;
    public String url;
    public String clickId;
    public JSONObject downloadMs;
    public String splashPkgName;

    public PopupActionClickListener(PopupWindow popupWindow, Context context, JSONObject jsonObject, String url, String clickId, JSONObject downloadMs, String splashPkgName) {
        this.popupWindow = popupWindow;
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.clickId = clickId;
        this.downloadMs = downloadMs;
        this.splashPkgName = splashPkgName;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        if (context instanceof Activity) {
            AdUtil.undimWindow((Activity) context);
        }
        AdUtil.startDownloadService(context, jsonObject, url, clickId, downloadMs, splashPkgName);
    }
}
