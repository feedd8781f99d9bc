/*
 * Handles the result of a toutiao reward video load and, on success, attaches the playback and app
 * download listeners. The loaded ad is stored in controller.toutiaoAd before the host gets
 * onAdReady, and isReady treats a non-null toutiaoAd as ready. Load errors and a null ad report a
 * source failure and pass a reason to parentAdView.requestNextDsp. The download listener shares
 * controller.downloadState, so each download event is sent only when the state changes.
 * onRewardVideoCached reports a separate cache result for the stored ad.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;

public class TTRewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {

    public final RewardVideoController controller;

    public TTRewardVideoLoadListener(RewardVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onError(int i, String s) {
        Log.i("TT RewardVideo onError: " + i + s);
        // The reason joins code and message directly, e.g. 3 and "busy" give "onError: 3busy"; the
        // same string goes to the tracker and to requestNextDsp.
        this.controller.tracker.dispatchSourceFailure(this.controller.context, String.valueOf(i), s, "onError: " + i + s);
        this.controller.parentAdView.requestNextDsp("onError: " + i + s);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Log.i("TT RewardVideo onRewardVideoAdLoad");
        // A null ad is treated as a load failure with its own reason, and nothing is stored on the
        // controller.
        if (ad == null) {
            this.controller.tracker.dispatchSourceFailure(this.controller.context, null, "Null ad", "onRewardVideoAdLoad ad null");
            this.controller.parentAdView.requestNextDsp("onRewardVideoAdLoad ad null");
            return;
        }
        // Resource monitoring and source success are reported before the ad is stored or wired up.
        this.controller.parentAdView.reportResMonitor(true, "", "");
        this.controller.tracker.dispatchSourceSuccess(this.controller.context, AdReportJson.buildTtRewardJson(ad));
        this.controller.toutiaoAd = ad;
        ad.setShowDownLoadBar(true);
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i("TT RewardVideo onAdShow");
                // The inner callbacks build their report JSON from the captured ad parameter, not
                // from controller.toutiaoAd.
                controller.tracker.dispatchShow(controller.context, AdReportJson.buildTtRewardJson(ad));
                controller.parentAdView.getRewardListener().onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i("TT RewardVideo onAdVideoBarClick");
                controller.tracker.dispatchClick(controller.context, AdReportJson.buildTtRewardJson(ad));
                controller.parentAdView.getRewardListener().onAdClick();
            }

            @Override
            public void onAdClose() {
                Log.i("TT RewardVideo onAdClose");
                controller.tracker.reportCloseNoReason(controller.context, AdReportJson.buildTtRewardJson(ad));
                controller.parentAdView.getRewardListener().onAdClose();
            }

            @Override
            public void onVideoComplete() {
                Log.i("TT RewardVideo onVideoComplete");
                controller.parentAdView.getRewardListener().onVideoComplete();
                AdReportJson.reportAdEvent(controller.context, controller.tracker, "VIDEO_COMPLETE", null,
                        AdReportJson.buildTtRewardJson(ad));
            }

            @Override
            public void onVideoError() {
                Log.i("TT RewardVideo onVideoError");
                // A playback error reaches the host as onAdFailed rather than through
                // requestNextDsp, along with a VIDEO_ERROR report.
                controller.parentAdView.getRewardListener().onAdFailed("TT RewardVideo onVideoError");
                AdReportJson.reportAdEvent(controller.context, controller.tracker, "VIDEO_ERROR", null,
                        AdReportJson.buildTtRewardJson(ad));
            }

            @Override
            public void onRewardVerify(boolean b, int i, String s) {
                Log.i("TT RewardVideo onRewardVerify: " + b + "," + i + "," + s);
                // The host reward is granted only when b is true, but AD_REWARD is reported either
                // way; the int and string arguments are only logged.
                if (b) {
                    controller.parentAdView.getRewardListener().onAdReward();
                }
                AdReportJson.reportAdEvent(controller.context, controller.tracker, "AD_REWARD", null,
                        AdReportJson.buildTtRewardJson(ad));
            }

            @Override
            public void onSkippedVideo() {
                Log.i("TTRewardVideo Ad onSkippedVideo");
                // A skip only sends VIDEO_SKIP; the host listener is not called.
                AdReportJson.reportAdEvent(controller.context, controller.tracker, "VIDEO_SKIP", null,
                        AdReportJson.buildTtRewardJson(ad));
            }

        });
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {
                // Repeated active callbacks send APP_DOWNLOAD_START only once until another state
                // is recorded. For example, active, active, paused, active yields start, pause,
                // start.
                if (controller.downloadState != AdConstants.DOWNLOAD_STATE_ACTIVE) {
                    controller.downloadState = AdConstants.DOWNLOAD_STATE_ACTIVE;
                    HashMap<String, String> other = new HashMap<>();
                    if (l > 0) {
                        // app_progress is l1 as a whole percentage of l, computed in long before
                        // the int cast, e.g. l = 200 and l1 = 50 give 25. When l is zero or below,
                        // the key is left out, which avoids a division by zero.
                        other.put("app_progress", String.valueOf((int) ((l1 * 100L) / l)));
                    }
                    other.put("app_name", s1);
                    AdReportJson.reportAdEvent(controller.context, controller.tracker, "APP_DOWNLOAD_START", other,
                            AdReportJson.buildTtRewardJson(ad));
                }
            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {
                // Pause follows the same once-per-change rule and the same progress calculation as
                // the active case.
                if (controller.downloadState != AdConstants.DOWNLOAD_STATE_PAUSED) {
                    controller.downloadState = AdConstants.DOWNLOAD_STATE_PAUSED;
                    HashMap<String, String> other = new HashMap<>();
                    if (l > 0) {
                        other.put("app_progress", String.valueOf((int) ((l1 * 100L) / l)));
                    }
                    other.put("app_name", s1);
                    AdReportJson.reportAdEvent(controller.context, controller.tracker, "APP_DOWNLOAD_PAUSE", other,
                            AdReportJson.buildTtRewardJson(ad));
                }
            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {
                if (controller.downloadState != AdConstants.DOWNLOAD_STATE_FINISHED) {
                    controller.downloadState = AdConstants.DOWNLOAD_STATE_FINISHED;
                    HashMap<String, String> other = new HashMap<>();
                    other.put("app_name", s1);
                    // A finished download sends APP_DOWNLOAD_RESULT with success enabled. The
                    // failure case sends the same event with success disabled and, unlike this
                    // one, a progress value.
                    other.put("success", AdConstants.ENABLED_VALUE);
                    AdReportJson.reportAdEvent(controller.context, controller.tracker, "APP_DOWNLOAD_RESULT", other,
                            AdReportJson.buildTtRewardJson(ad));
                }
            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {
                if (controller.downloadState != AdConstants.DOWNLOAD_STATE_FAILED) {
                    controller.downloadState = AdConstants.DOWNLOAD_STATE_FAILED;
                    HashMap<String, String> other = new HashMap<>();
                    if (l > 0) {
                        other.put("app_progress", String.valueOf((int) ((l1 * 100L) / l)));
                    }
                    other.put("app_name", s1);
                    other.put("success", AdConstants.DISABLED_VALUE);
                    AdReportJson.reportAdEvent(controller.context, controller.tracker, "APP_DOWNLOAD_RESULT", other,
                            AdReportJson.buildTtRewardJson(ad));
                }
            }

            @Override
            public void onInstalled(String s, String s1) {
                // Installation is reported once per change into the installed state, with only the
                // app name attached.
                if (controller.downloadState != AdConstants.DOWNLOAD_STATE_INSTALLED) {
                    controller.downloadState = AdConstants.DOWNLOAD_STATE_INSTALLED;
                    HashMap<String, String> other = new HashMap<>();
                    other.put("app_name", s1);
                    AdReportJson.reportAdEvent(controller.context, controller.tracker, "APP_INSTALL_SUCCESS", other,
                            AdReportJson.buildTtRewardJson(ad));
                }
            }

            // Leaves downloadState unchanged and reports nothing.
            @Override
            public void onIdle() {

            }

        });
        // Sent last, after toutiaoAd is set and both listeners are attached.
        this.controller.parentAdView.getRewardListener().onAdReady();
    }

    @Override
    public void onRewardVideoCached() {
        Log.i("TT RewardVideo onRewardVideoCached");
        // This callback receives no ad, so the report JSON uses controller.toutiaoAd as set in
        // onRewardVideoAdLoad. It sends no onAdReady, which came with the load.
        this.controller.parentAdView.getRewardListener().onVideoCached();
        HashMap<String, String> other = new HashMap<>();
        other.put("success", AdConstants.ENABLED_VALUE);
        AdReportJson.reportAdEvent(controller.context, controller.tracker, "VIDEO_LOAD_RESULT", other,
                AdReportJson.buildTtRewardJson(controller.toutiaoAd));
    }

}
