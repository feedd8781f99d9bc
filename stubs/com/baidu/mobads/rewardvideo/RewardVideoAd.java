// Stand-in for the Baidu ad SDK: rewardvideo.RewardVideoAd, a placeholder reward video that downloads at once and plays through when shown.
package com.baidu.mobads.rewardvideo;

import android.content.Context;

public class RewardVideoAd {
    private final RewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String slot, RewardVideoAdListener listener, boolean useSurfaceView) { this.listener = listener; }

    public void load() {
        adsdk.Placeholder.post(new Runnable() { public void run() { ready = true; listener.onVideoDownloadSuccess(); } });
    }

    public boolean isReady() { return ready; }

    public void show() {
        listener.onAdShow();
        listener.playCompletion();
        listener.onAdClose(1f);
    }

    public interface RewardVideoAdListener {
        void onAdShow();
        void onAdClick();
        void onVideoDownloadSuccess();
        void onVideoDownloadFailed();
        void onAdFailed(String error);
        void playCompletion();
        void onAdClose(float progress);
    }
}
