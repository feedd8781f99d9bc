// Stand-in for the Sogou feed ad SDK: SGAdNative, whose fetches return placeholder ads for the slot.
package com.sogou.feedads.api.opensdk;

import android.app.Activity;

import com.sogou.feedads.api.ExtraDatas;

import java.util.ArrayList;
import java.util.List;

public class SGAdNative {
    /** Ads per feed fetch. */
    public static int feedCount = 3;
    private final Activity activity;
    private final String slot;

    public SGAdNative(Activity activity, String slot) { this.activity = activity; this.slot = slot; }

    public SGAdNative setExtraData(ExtraDatas data) { return this; }
    public SGAdNative setVideoOption(VideoOption option) { return this; }
    public SGAdNative isShowNotifyDownLoadStatus(boolean show) { return this; }

    public void fetchSGFeedAd(final SGFeedAdListener listener) {
        adsdk.Placeholder.post(new Runnable() {
            public void run() {
                List<SGFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < feedCount; i++) ads.add(new SGFeedAd(activity, slot));
                listener.onSGFeedLoad(ads);
            }
        });
    }

    public void fetchSGSplashAd(final SGSplashAdListener listener, int timeoutMillis) {
        adsdk.Placeholder.post(new Runnable() { public void run() { listener.onSGSplashLoad(new SGSplashAd(activity, slot)); } });
    }

    public void fetchSGBannerAd(final SGBannerAdListener listener) {
        adsdk.Placeholder.post(new Runnable() { public void run() { listener.onSGBannerLoad(new SGBannerAd(activity, slot)); } });
    }

    public void fetchSGInsertAd(final SGInsertAdListener listener) {
        adsdk.Placeholder.post(new Runnable() { public void run() { listener.onSGInsertLoad(new SGInsertAd()); } });
    }

    public interface SGFeedAdListener {
        void onError(SGAdError error);
        void onSGFeedLoad(List<SGFeedAd> ads);
    }

    public interface SGSplashAdListener {
        void onSGSplashLoad(SGSplashAd ad);
        void onError(SGAdError error);
    }

    public interface SGBannerAdListener {
        void onSGBannerLoad(SGBannerAd ad);
        void onError(SGAdError error);
    }

    public interface SGInsertAdListener {
        void onSGInsertLoad(SGInsertAd ad);
        void onError(SGAdError error);
    }
}
