/*
 * Builds and fires a request-tracking GET for one ad slot. The object is created with slot, app
 * and package, optionally given search info via setSearchInfo, then sendRealReqMonitor resolves
 * the URL template and, on a worker thread, fills placeholders and appends type, search id, SDK
 * version and criteriaId. reqUrl and reqParams persist across sends, and AdUtils.idsJson is shared
 * static state.
 */
package com.fenvezo.polyunion.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvezo.polyunion.view.Log;
import com.fenvezo.union.AdView;

public class RealReqMonitor {


    public String slotId;
    public String appId;
    public String packageName;
    public String sdkSearchId = "";
    /**
     * Stays -99 until setSearchInfo is called and is sent as-is in that case.
     */
    public int criteriaId = -99;
    public String reqUrl = "";
    public String reqParams = "";


    public RealReqMonitor(String slotId, String appId, String packageName) {
        this.slotId = slotId;
        this.appId = appId;
        this.packageName = packageName;
    }

    public void setSearchInfo(int criteriaid, String searchId) {
        sdkSearchId = searchId;
        criteriaId = criteriaid;
    }

    public void sendRealReqMonitor(Context context, int type) {
        sendRealReqMonitor(context, type, "");
    }

    public void sendRealReqMonitor(final Context context, final int type, final String realFinalErrMsg) {
        if (!AdUtils.isNonBlank(reqUrl)) {
            // A blank reqUrl is replaced by a fallback template, which then stays stored for later
            // sends.
            reqUrl = CustomBase64.buildFallbackTrackUrl("REQ", slotId, appId);
        }
        if (!AdUtils.isNonBlank(AdUtils.idsJson)) {
            AdUtils.idsJson = AdView.getOtherSDKCheckJson(context, slotId, appId, 0);
        }
        // Nothing is sent unless the URL, including a fallback, is non-blank and contains "REQ".
        if (!AdUtils.isNonBlank(reqUrl) || !reqUrl.contains("REQ")) {
            return;
        }
        Log.i("sendRealReqMonitor-----errCode= " + type + ",errMsg= " + realFinalErrMsg + ",url= " + reqUrl);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String tempurl = AdUtils.fillIdPlaceholders(reqUrl);
                tempurl = tempurl.replace("packagename", packageName == null ? "" : packageName);
                // reqParams is computed on the first send that finds it blank, then cached by the
                // assignment inside the expression so later sends reuse it.
                tempurl = tempurl.replace("req_param_sub", AdUtils.isNonBlank(reqParams) ? reqParams : (reqParams = AdView.getOtherDspReqparams(context, slotId, appId, packageName)));
                if (!TextUtils.isEmpty(realFinalErrMsg)) {
                    // The message is URL-encoded and appended only when non-empty, so the
                    // two-argument overload adds no reason parameter.
                    tempurl = new StringBuilder().append(tempurl).append("&reason=").append(Uri.encode(realFinalErrMsg)).toString();
                }
                AdUtils.logGetRequest("REQ", new StringBuilder().append(tempurl).append("&type=")
                        .append(type).append("&sdksearchid=").append(sdkSearchId).append("&sdk_ver=").append(com.fenvezo.polyunion.view.AdView.getSDKVersion())
                        .append("&criteriaId=").append(criteriaId).toString());
            }
        });
    }
}
