// Stand-in for the GDT (Tencent) ad SDK: UnifiedInterstitialAD, a placeholder interstitial: load reports receive, show reports open and exposure, close reports closed.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String slot, UnifiedInterstitialADListener listener) { this.listener = listener; }

    public void setMediaListener(UnifiedInterstitialMediaListener l) { }

    public void loadAD() {
        adsdk.Placeholder.post(new Runnable() { public void run() { listener.onADReceive(); listener.onVideoCached(); } });
    }

    public int getECPM() { return -1; }
    public String getECPMLevel() { return ""; }
    public int getAdPatternType() { return 1; }

    public void show() { listener.onADOpened(); listener.onADExposure(); }
    public void showAsPopupWindow() { show(); }
    public void close() { listener.onADClosed(); }
    public void destroy() { }
}
