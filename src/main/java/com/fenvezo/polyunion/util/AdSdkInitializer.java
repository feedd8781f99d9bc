package com.fenvezo.polyunion.util;

import android.content.Context;

import com.fenvezo.polyunion.bean.DspRequestInfo.DspAdItem;
import com.fenvezo.polyunion.view.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Initialises a source's SDK once per app id before its first request. The SDKs present here need
 * no set-up call, so initialising records the source.
 */
public final class AdSdkInitializer {
    private static AdSdkInitializer instance;
    private final Context context;
    private final Set<String> initialized = new HashSet<>();

    private AdSdkInitializer(Context context) {
        this.context = context;
    }

    public static synchronized AdSdkInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AdSdkInitializer(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void initSdk(DspAdItem item) {
        if (item == null) return;
        if (initialized.add(item.getChannel() + ":" + item.getAppId())) {
            Log.i("initSdk channel=" + item.getChannel() + " appId=" + item.getAppId());
        }
    }
}
