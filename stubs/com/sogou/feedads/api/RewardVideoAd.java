// Stand-in for the Sogou feed ad SDK: RewardVideoAd, a placeholder reward video: load reports loaded and cached, showAd plays it through at once.
package com.sogou.feedads.api;

import android.app.Activity;

import java.util.List;

public class RewardVideoAd {
    private final RewardVideoAdViewListener listener;

    public RewardVideoAd(String pid, String mid, List templates, Activity activity, RewardVideoAdViewListener listener) { this.listener = listener; }

    public void loadAd() {
        adsdk.Placeholder.post(new Runnable() { public void run() { listener.onAdLoad(); listener.onVideoCached(); } });
    }

    public void showAd() {
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onReward();
        listener.onAdClose();
    }
}
