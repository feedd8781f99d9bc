// Stand-in for the GDT (Tencent) ad SDK: NativeExpressMediaListener.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeExpressMediaListener {
    void onVideoInit(NativeExpressADView view);
    void onVideoError(NativeExpressADView view, AdError error);
    void onVideoReady(NativeExpressADView view, long duration);
    void onVideoStart(NativeExpressADView view);
    void onVideoPause(NativeExpressADView view);
    void onVideoLoading(NativeExpressADView view);
    void onVideoComplete(NativeExpressADView view);
    void onVideoPageClose(NativeExpressADView view);
    void onVideoPageOpen(NativeExpressADView view);
    void onVideoCached(NativeExpressADView view);
}
