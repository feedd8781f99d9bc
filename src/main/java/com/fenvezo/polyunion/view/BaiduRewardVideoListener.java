/*
 * Turns Baidu reward video callbacks into calls on the host's reward listener and into tracker
 * reports. It reads context, tracker and parentAdView from the shared RewardVideoController. A
 * successful video download is the point where the ad counts as ready. Load and download failures
 * pass a reason string to parentAdView.requestNextDsp.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.baidu.mobads.rewardvideo.RewardVideoAd;

import java.util.HashMap;

import org.json.JSONObject;

public class BaiduRewardVideoListener implements RewardVideoAd.RewardVideoAdListener {

    public final RewardVideoController controller;

    public BaiduRewardVideoListener(RewardVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdShow() {
        Log.i("BaiduSDK RewardAd onAdShow");
        this.controller.tracker.dispatchShow(this.controller.context, (JSONObject) null);
        this.controller.parentAdView.getRewardListener().onAdShow();
    }

    @Override
    public void onAdClick() {
        Log.i("BaiduSDK RewardAd onAdClick");
        this.controller.tracker.dispatchClick(this.controller.context, null);
        this.controller.parentAdView.getRewardListener().onAdClick();
    }

    @Override
    public void onVideoDownloadSuccess() {
        Log.i("BaiduSDK RewardAd onVideoDownloadSuccess");
        // Set before the host gets onAdReady, so the adLoaded half of the Baidu check in isReady
        // already passes when the host is told; isReady also needs baiduAd.isReady().
        this.controller.adLoaded = true;
        this.controller.parentAdView.getRewardListener().onVideoCached();
        this.controller.tracker.dispatchSourceSuccess(this.controller.context, null);
        this.controller.parentAdView.reportResMonitor(true, "", "");
        this.controller.parentAdView.getRewardListener().onAdReady();
        HashMap<String, String> other = new HashMap<>();
        other.put("success", AdConstants.ENABLED_VALUE);
        // Reports VIDEO_LOAD_RESULT with success set to the enabled value; the download-failure
        // path sends the same event with the disabled value.
        AdReportJson.reportAdEvent(this.controller.context, this.controller.tracker, "VIDEO_LOAD_RESULT", other, null);
    }

    @Override
    public void onVideoDownloadFailed() {
        Log.i("BaiduSDK RewardAd onVideoDownloadFailed");
        this.controller.tracker.dispatchSourceSuccess(this.controller.context, null);
        // adLoaded is left unchanged and onAdReady is not sent; the reason passed on is the fixed
        // text onVideoDownloadFailed.
        this.controller.parentAdView.requestNextDsp("onVideoDownloadFailed");
        HashMap<String, String> other = new HashMap<>();
        other.put("success", AdConstants.DISABLED_VALUE);
        AdReportJson.reportAdEvent(this.controller.context, this.controller.tracker, "VIDEO_LOAD_RESULT", other, null);
    }

    @Override
    public void onAdFailed(String error) {
        String reason;
        // A null error still gives a readable reason, e.g. null yields "onAdFailed null" and
        // "timeout" yields "onAdFailed: timeout"; the raw error, possibly null, goes to the
        // tracker as the message.
        if (error == null) {
            reason = "onAdFailed null";
        } else {
            reason = "onAdFailed: " + error;
        }
        Log.i("BaiduSDK RewardAd onAdFailed: " + reason);
        this.controller.tracker.dispatchSourceFailure(this.controller.context, null, error, reason);
        this.controller.parentAdView.requestNextDsp(reason);
    }

    @Override
    public void playCompletion() {
        Log.i("BaiduSDK RewardAd playCompletion");
        // The host gets onVideoComplete and then onAdReward, but the reports go out in the reverse
        // order, AD_REWARD before VIDEO_COMPLETE.
        this.controller.parentAdView.getRewardListener().onVideoComplete();
        this.controller.parentAdView.getRewardListener().onAdReward();
        AdReportJson.reportAdEvent(this.controller.context, this.controller.tracker, "AD_REWARD", null, null);
        AdReportJson.reportAdEvent(this.controller.context, this.controller.tracker, "VIDEO_COMPLETE", null, null);
    }

    @Override
    public void onAdClose(float progress) {
        // The progress value is only logged; the close is reported without a reason.
        Log.i("BaiduSDK RewardAd onAdClose: " + progress);
        this.controller.tracker.reportCloseNoReason(this.controller.context, null);
        this.controller.parentAdView.getRewardListener().onAdClose();
    }

}
