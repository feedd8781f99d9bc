// Stand-in for the Baidu ad SDK's XAdSDKFoundationFacade: only the ad logger that app.text.StringHelper writes to.
package com.baidu.mobads.utils;

public class XAdSDKFoundationFacade {
    private static final XAdSDKFoundationFacade INSTANCE = new XAdSDKFoundationFacade();
    private final AdLogger adLogger = new AdLogger();

    public static XAdSDKFoundationFacade getInstance() { return INSTANCE; }

    public AdLogger getAdLogger() { return adLogger; }

    public static class AdLogger {
        public int d(Throwable t) { android.util.Log.d("BaiduMobAds", "", t); return 0; }
    }
}
