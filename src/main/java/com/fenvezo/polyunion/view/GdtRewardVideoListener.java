/*
 * Maps GDT reward video callbacks onto the host reward listener and the tracker. Each report
 * carries JSON built from controller.gdtAd, so that field is read again at every callback. Loading
 * and readiness are split: onADLoad only reports source success, and the host hears onAdReady once
 * onVideoCached fires. Errors build a reason string and pass it to parentAdView.requestNextDsp.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class GdtRewardVideoListener implements RewardVideoADListener {

    public final RewardVideoController controller;

    public GdtRewardVideoListener(RewardVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onADClick() {
        Log.i("GDT RewardVideoAd onADClick");
        controller.tracker.dispatchClick(controller.context, AdReportJson.buildGdtRewardJson(controller.gdtAd));
        controller.parentAdView.getRewardListener().onAdClick();
    }

    @Override
    public void onADClose() {
        Log.i("GDT RewardVideoAd onADClose");
        controller.tracker.reportCloseNoReason(controller.context, AdReportJson.buildGdtRewardJson(controller.gdtAd));
        controller.parentAdView.getRewardListener().onAdClose();
    }

    @Override
    public void onADExpose() {
        Log.i("GDT RewardVideoAd onADExpose");
        // Exposure, not onADShow, counts as the show: it dispatches the show event and tells the
        // host onAdShow.
        controller.tracker.dispatchShow(controller.context, AdReportJson.buildGdtRewardJson(controller.gdtAd));
        controller.parentAdView.getRewardListener().onAdShow();
    }

    @Override
    public void onADLoad() {
        Log.i("GDT RewardVideoAd onADLoad");
        controller.parentAdView.reportResMonitor(true, "", "");
        // No onAdReady is sent here; readiness waits for onVideoCached.
        controller.tracker.dispatchSourceSuccess(controller.context, AdReportJson.buildGdtRewardJson(controller.gdtAd));
    }

    @Override
    public void onADShow() {
        Log.i("GDT RewardVideoAd onADShow");
        // This callback only adds an AD_PRESENT report; the show itself was already reported from
        // onADExpose.
        AdReportJson.reportAdEvent(controller.context, controller.tracker, "AD_PRESENT", null,
                AdReportJson.buildGdtRewardJson(controller.gdtAd));
    }

    @Override
    public void onError(AdError adError) {
        Log.i("GDT RewardVideoAd onError");
        // Code and message are joined with no separator, e.g. code 12 and message "timeout" give
        // "12timeout". A null error gives "null", and the tracker then gets a null code and a null
        // message.
        String errorDetail = adError == null ? "null" : adError.getErrorCode() + adError.getErrorMsg();
        controller.tracker.dispatchSourceFailure(controller.context, adError == null ? null : String.valueOf(adError.getErrorCode()), adError == null ? null : adError.getErrorMsg(), "onError: " + errorDetail);
        controller.parentAdView.requestNextDsp("onError: " + errorDetail);
    }

    @Override
    public void onReward() {
        Log.i("GDT RewardVideoAd onReward");
        controller.parentAdView.getRewardListener().onAdReward();
        AdReportJson.reportAdEvent(controller.context, controller.tracker, "AD_REWARD", null,
                AdReportJson.buildGdtRewardJson(controller.gdtAd));
    }

    @Override
    public void onVideoCached() {
        Log.i("GDT RewardVideoAd onVideoCached");
        // The host gets onVideoCached before onAdReady, and the load result is reported as a
        // success.
        controller.parentAdView.getRewardListener().onVideoCached();
        controller.parentAdView.getRewardListener().onAdReady();
        HashMap<String, String> other = new HashMap<>();
        other.put("success", AdConstants.ENABLED_VALUE);
        AdReportJson.reportAdEvent(controller.context, controller.tracker, "VIDEO_LOAD_RESULT", other,
                AdReportJson.buildGdtRewardJson(controller.gdtAd));
    }

    @Override
    public void onVideoComplete() {
        Log.i("GDT RewardVideoAd onVideoComplete");
        controller.parentAdView.getRewardListener().onVideoComplete();
        AdReportJson.reportAdEvent(controller.context, controller.tracker, "VIDEO_COMPLETE", null,
                AdReportJson.buildGdtRewardJson(controller.gdtAd));
    }

}
