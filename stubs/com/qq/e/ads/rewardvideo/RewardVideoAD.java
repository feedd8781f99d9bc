// Stand-in for the GDT (Tencent) ad SDK: RewardVideoAD, a placeholder reward video: load reports loaded and cached, showAD plays it through at once.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String slot, RewardVideoADListener listener, boolean volumeOn) { this.listener = listener; }

    public void loadAD() {
        adsdk.Placeholder.post(new Runnable() {
            public void run() {
                expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public int getECPM() { return -1; }
    public String getECPMLevel() { return ""; }
    public int getVideoDuration() { return 0; }
    public boolean hasShown() { return shown; }
    public long getExpireTimestamp() { return expireTimestamp; }

    public void showAD() {
        shown = true;
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward();
        listener.onADClose();
    }
}
