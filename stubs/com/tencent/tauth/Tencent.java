// Stand-in for QQ's open SDK entry point com.tencent.tauth.Tencent: no QQ here, so a share only reports an error to its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static boolean isSupportShareToQQ(Context context) {
        return true;
    }

    public static boolean isSupportPushToQZone(Context context) {
        return true;
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        report(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        report(listener);
    }

    public void releaseResource() {
    }

    private void report(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not available (app id " + appId + ")", null));
        }
    }
}
