// Stand-in for the Pangle (TT) ad SDK: TTRewardVideoAd, a placeholder reward video that shows, completes, rewards and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) { listener = l; }
    public void setDownloadListener(TTAppDownloadListener l) { }
    public void setShowDownLoadBar(boolean b) { }
    public int getRewardVideoAdType() { return 0; }
    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE; }

    public void showRewardVideoAd(Activity activity) {
        adsdk.Placeholder.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "金币");
                listener.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean verify, int amount, String name);
        void onSkippedVideo();
    }
}
