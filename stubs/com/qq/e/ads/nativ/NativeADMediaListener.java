// Stand-in for the GDT (Tencent) ad SDK: NativeADMediaListener.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADMediaListener {
    void onVideoInit();
    void onVideoLoading();
    void onVideoReady();
    void onVideoError(AdError error);
    void onVideoLoaded(int duration);
    void onVideoStart();
    void onVideoPause();
    void onVideoResume();
    void onVideoCompleted();
    void onVideoClicked();
    void onVideoStop();
}
