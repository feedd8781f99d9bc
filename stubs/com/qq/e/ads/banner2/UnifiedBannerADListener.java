// Stand-in for the GDT (Tencent) ad SDK: UnifiedBannerADListener.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onADReceive();
    void onNoAD(AdError error);
    void onADExposure();
    void onADOpenOverlay();
    void onADLeftApplication();
    void onADClosed();
    void onADClicked();
    void onADCloseOverlay();
}
