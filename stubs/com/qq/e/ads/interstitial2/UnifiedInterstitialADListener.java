// Stand-in for the GDT (Tencent) ad SDK: UnifiedInterstitialADListener.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();
    void onVideoCached();
    void onADExposure();
    void onADClicked();
    void onADLeftApplication();
    void onADOpened();
    void onADClosed();
    void onNoAD(AdError error);
}
