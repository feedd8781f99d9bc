// Stand-in for the Pangle (TT) ad SDK: TTAdSdk, the entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager init(Context context, TTAdConfig config) { return manager; }

    public static TTAdManager getAdManager() { return manager; }
}
