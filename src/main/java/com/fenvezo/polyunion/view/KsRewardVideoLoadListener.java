/*
 * Handles the Kuaishou reward video load result and, on success, wires up the playback callbacks.
 * The first ad in the returned list is stored in controller.kuaishouAd and given an interaction
 * listener that forwards clicks, dismissal, playback and reward. Only after that is it announced
 * with onAdReady. Load errors, an empty list or a null first entry report a source failure and
 * pass a reason to parentAdView.requestNextDsp. This network's show event is dispatched by
 * RewardVideoController.show, not by a callback here.
 */
package com.fenvezo.polyunion.view;

import androidx.annotation.Nullable;

import com.fenvezo.polyunion.util.AdReportJson;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.HashMap;
import java.util.List;

public class KsRewardVideoLoadListener implements KsLoadManager.RewardVideoAdListener {

    public final RewardVideoController controller;

    public KsRewardVideoLoadListener(RewardVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onError(int i, String msg) {
        // Code and message are concatenated directly, e.g. 7 and "busy" give the reason "onError:
        // 7busy"; the same string goes to the tracker and to requestNextDsp.
        this.controller.tracker.dispatchSourceFailure(this.controller.context, String.valueOf(i), msg, "onError: " + i + msg);
        this.controller.parentAdView.requestNextDsp("onError: " + i + msg);
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        // Null and empty lists take the same failure path; entries after the first are never used.
        if (list == null || list.size() == 0) {
            this.controller.tracker.dispatchSourceFailure(this.controller.context, null, "Null or empty ad list", "onRewardVideoAdLoad adList null");
            this.controller.parentAdView.requestNextDsp("onRewardVideoAdLoad adList null");
            return;
        }
        this.controller.kuaishouAd = list.get(0);
        // The list can hold a null first element, which gets its own failure reason below.
        if (this.controller.kuaishouAd != null) {
            this.controller.kuaishouAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    controller.parentAdView.getRewardListener().onAdClick();
                    controller.tracker.dispatchClick(controller.context, AdReportJson.buildKsRewardJson(controller.kuaishouAd));
                }

                @Override
                public void onPageDismiss() {
                    controller.parentAdView.getRewardListener().onAdClose();
                    controller.tracker.reportCloseNoReason(controller.context, AdReportJson.buildKsRewardJson(controller.kuaishouAd));
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    Log.i("KsRewardVideo onVideoPlayError: " + i + "---" + i1);
                    // A playback error reaches the host as onAdFailed rather than through
                    // requestNextDsp. The two integers are reported as err_code and err_msg.
                    controller.parentAdView.getRewardListener().onAdFailed("KsRewardVideo onVideoPlayError: " + i + "---" + i1);
                    HashMap<String, String> other = new HashMap<>();
                    other.put("err_code", "" + i);
                    other.put("err_msg", "" + i1);
                    AdReportJson.reportAdEvent(controller.context, controller.tracker, "VIDEO_ERROR", other, AdReportJson.buildKsRewardJson(controller.kuaishouAd));
                }

                @Override
                public void onVideoPlayStart() {
                    Log.i("KsRewardVideo onVideoPlayStart");
                    AdReportJson.reportAdEvent(controller.context, controller.tracker, "VIDEO_START", null,
                            AdReportJson.buildKsRewardJson(controller.kuaishouAd));
                }

                @Override
                public void onVideoPlayEnd() {
                    Log.i("KsRewardVideo onVideoPlayEnd");
                    controller.parentAdView.getRewardListener().onVideoComplete();
                    AdReportJson.reportAdEvent(controller.context, controller.tracker, "VIDEO_COMPLETE", null,
                            AdReportJson.buildKsRewardJson(controller.kuaishouAd));
                }

                @Override
                public void onRewardVerify() {
                    Log.i("KsRewardVideo onRewardVerify");
                    controller.parentAdView.getRewardListener().onAdReward();
                    AdReportJson.reportAdEvent(controller.context, controller.tracker, "AD_REWARD", null,
                            AdReportJson.buildKsRewardJson(controller.kuaishouAd));
                }

            });
            // Ready is announced only after the field is set and the listener attached, so isReady
            // can consult kuaishouAd.isAdEnable and show finds the listener in place.
            this.controller.parentAdView.getRewardListener().onAdReady();
            this.controller.parentAdView.reportResMonitor(true, "", "");
            this.controller.tracker.dispatchSourceSuccess(this.controller.context, AdReportJson.buildKsRewardJson(this.controller.kuaishouAd));
        } else {
            this.controller.tracker.dispatchSourceFailure(this.controller.context, null, "Null ad", "onRewardVideoAdLoad mKsRewardVideo null");
            this.controller.parentAdView.requestNextDsp("onRewardVideoAdLoad mKsRewardVideo null");
        }
    }

}
