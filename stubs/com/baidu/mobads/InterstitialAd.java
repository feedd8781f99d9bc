// Stand-in for the Baidu ad SDK: InterstitialAd, a placeholder interstitial: load reports ready, show reports present.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String slot) { }

    public void setListener(InterstitialAdListener l) { listener = l; }
    public void loadAd() { adsdk.Placeholder.post(new Runnable() { public void run() { if (listener != null) listener.onAdReady(); } }); }
    public void showAd(Activity activity) { if (listener != null) listener.onAdPresent(); }
    public void destroy() { listener = null; }
}
