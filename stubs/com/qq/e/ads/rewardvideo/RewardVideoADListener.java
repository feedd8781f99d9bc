// Stand-in for the GDT (Tencent) ad SDK: RewardVideoADListener.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADClick();
    void onADClose();
    void onADExpose();
    void onADLoad();
    void onADShow();
    void onError(AdError error);
    void onReward();
    void onVideoCached();
    void onVideoComplete();
}
