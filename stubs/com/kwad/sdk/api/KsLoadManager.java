// Stand-in for the Kuaishou ad SDK: KsLoadManager, whose loads return the count of placeholder ads asked.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KsLoadManager {

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        adsdk.Placeholder.post(new Runnable() {
            public void run() {
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) ads.add(new KsFeedAd(String.valueOf(scene.posId)));
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        adsdk.Placeholder.post(new Runnable() {
            public void run() {
                List<KsNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) ads.add(new KsNativeAd(String.valueOf(scene.posId), i));
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        adsdk.Placeholder.post(new Runnable() { public void run() { listener.onSplashScreenAdLoad(new KsSplashScreenAd(String.valueOf(scene.posId))); } });
    }

    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        adsdk.Placeholder.post(new Runnable() { public void run() { listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd())); } });
    }

    public void loadFullScreenVideoAd(KsScene scene, final FullScreenVideoAdListener listener) {
        adsdk.Placeholder.post(new Runnable() { public void run() { listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd())); } });
    }

    public interface FeedAdListener {
        void onError(int code, String msg);
        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);
        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);
        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }
}
