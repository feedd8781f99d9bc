/*
 * Handles Toutiao feed ad callbacks by re-posting each one to the loader's main-thread Handler, so
 * reporting, DSP fallback and delivery all run on the main looper. In a loaded batch, video ads
 * get a TTVideoAdListener, and each ad is converted with the application context. Download-type
 * ads get the Activity when the context is one, and converted ads are stored in adList and
 * reported. An empty batch or one where nothing converts moves to the next DSP.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;

import com.fenvezo.polyunion.util.AdReportJson;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;

public class TTFeedListener implements TTAdNative.FeedAdListener {

    public final NativeAdLoader owner;

    public TTFeedListener(NativeAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onError(final int code, final String msg) {
        // The parameters are final so the posted Runnable can capture them.
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                owner.adInfo.dispatchSourceFailure(owner.context, String.valueOf(code), msg,
                                                   "onError: " + code + msg);
                owner.nativeAd.requestNextDsp("onError: " + code + msg);
            }
        });
    }

    @Override
    public void onFeedAdLoad(final List<TTFeedAd> ads) {
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ads == null || ads.isEmpty()) {
                    owner.adInfo.dispatchSourceFailure(owner.context, null,
                                                       "Null or empty ad list",
                                                       "onFeedAdLoad: ads null");
                    owner.nativeAd.requestNextDsp("onFeedAdLoad: ads null");
                    return;
                }
                // Appends to the loader's existing adList rather than replacing it.
                for (int i = 0; i < ads.size(); i++) {
                    TTFeedAd feedAd = ads.get(i);
                    if (feedAd == null) {
                        continue;
                    }
                    // video ads report their playback events
                    if (feedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO ||
                            feedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL) {
                        // Attached before conversion, so an ad that then fails conversion still
                        // has the listener set.
                        feedAd.setVideoAdListener(new TTVideoAdListener(owner, feedAd));
                    }
                    NativeAdsResponse response = NativeAdsResponse.createFromToutiaoFeed(owner.context.getApplicationContext(), feedAd, owner.adInfo, owner.realPkg);
                    if (response != null) {
                        // The download Activity is set only for download-interaction ads and only
                        // when the loader's context is an Activity.
                        if (feedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            if (owner.context instanceof Activity) {
                                feedAd.setActivityForDownloadApp((Activity) owner.context);
                            }
                        }
                        owner.adList.add(response);
                        owner.adInfo.dispatchSourceSuccess(owner.context,
                                                           AdReportJson.buildTtNativeJson(feedAd));
                    }
                }
                // Counts every ad in adList, including any already present before this batch.
                if (owner.adList.isEmpty()) {
                    owner.adInfo.dispatchSourceFailure(owner.context, null, "No convertible ad",
                                                       "onFeedAdLoad no valid ad");
                    owner.nativeAd.requestNextDsp("onFeedAdLoad no valid ad");
                    return;
                }
                owner.nativeAd.sendResMonitor(true, "", "");
                owner.nativeAd.listener.onAdReady((ArrayList<NativeAdsResponse>) owner.adList);
            }
        });
    }
}
