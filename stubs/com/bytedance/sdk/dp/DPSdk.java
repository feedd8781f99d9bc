// Stand-in for the Pangle content SDK's DPSdk: init succeeds when partner, secure key and app id are given;
// factory() makes the placeholder widgets.
package com.bytedance.sdk.dp;

import android.content.Context;

public final class DPSdk {
    private static DPSdkConfig config;

    private DPSdk() {
    }

    public static void init(Context context, DPSdkConfig sdkConfig) {
        config = sdkConfig;
        boolean ok = sdkConfig.partner != null && sdkConfig.secureKey != null && sdkConfig.appId != null;
        if (sdkConfig.initListener != null) sdkConfig.initListener.onInitComplete(ok);
    }

    public static IDPWidgetFactory factory() {
        return new IDPWidgetFactory();
    }
}
