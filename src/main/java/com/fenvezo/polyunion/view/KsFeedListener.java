/*
 * Receives Kuaishou config-feed (express) results for a NativeAdLoader. Each loaded KsFeedAd gets
 * the loader's sound setting and is converted to a NativeAdsResponse. It is reported as a source
 * success and stored in a fresh adList, which then goes to the NativeAd listener. Errors, empty
 * batches and batches where nothing converts record a failure and move to the next DSP.
 */
package com.fenvezo.polyunion.view;

import androidx.annotation.Nullable;

import com.fenvezo.polyunion.util.AdReportJson;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.ArrayList;
import java.util.List;

public class KsFeedListener implements KsLoadManager.FeedAdListener {

    public final NativeAdLoader owner;

    public KsFeedListener(NativeAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int code, String msg) {
        // Code and message are joined with no separator, so 40003 with "no ad" gives "onError:
        // 40003no ad".
        owner.adInfo.dispatchSourceFailure(owner.context, String.valueOf(code), msg,
                                           "onError: " + code + msg);
        owner.nativeAd.requestNextDsp("onError: " + code + msg);
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
        if (adList == null || adList.size() == 0) {
            owner.adInfo.dispatchSourceFailure(owner.context, null,
                                               "Null or empty ad list",
                                               "onFeedAdLoad adList null");
            owner.nativeAd.requestNextDsp("onFeedAdLoad adList null");
            return;
        }
        owner.adList = new ArrayList<>();
        for (KsFeedAd ad: adList) {
            // Sound follows videoVoiceOn and is applied to each ad before conversion, including
            // ads that then fail to convert.
            ad.setVideoSoundEnable(owner.videoVoiceOn);
            NativeAdsResponse response = NativeAdsResponse.createFromKsFeed(owner.context, ad, owner.adInfo, owner.realPkg);
            if (response == null) {
                continue;
            }
            // Success is reported before the ad is added, and only for converted ads, so each
            // converted ad gives exactly one report.
            owner.adInfo.dispatchSourceSuccess(owner.context, AdReportJson.buildKsFeedJson(ad));
            owner.adList.add(response);
        }
        if (owner.adList.isEmpty()) {
            owner.adInfo.dispatchSourceFailure(owner.context, null, "No convertible ad",
                                               "onFeedAdLoad no valid ad");
            owner.nativeAd.requestNextDsp("onFeedAdLoad no valid ad");
            return;
        }
        owner.nativeAd.sendResMonitor(true, "", "");
        owner.nativeAd.listener.onAdReady((ArrayList<NativeAdsResponse>) owner.adList);
    }
}
