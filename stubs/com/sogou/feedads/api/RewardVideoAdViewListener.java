// Stand-in for the Sogou feed ad SDK: RewardVideoAdViewListener.
package com.sogou.feedads.api;

import com.sogou.feedads.api.opensdk.SGAdError;

public interface RewardVideoAdViewListener {
    void onAdShow();
    void onAdClick();
    void onAdClose();
    void onAdError(SGAdError error);
    void onAdLoad();
    void onReward();
    void onVideoCached();
    void onVideoComplete();
    void onAdClickDownLoad();
}
