/*
 * Holds the shared state for one reward video slot. The network listeners in this package read
 * context, tracker and parentAdView from it. They write back the loaded ad field, the adLoaded and
 * sougouLoaded flags and downloadState. show runs isReady itself before picking a branch, and
 * destroy ends the slot. Sogou is the one network loaded from inside this class: loadSougouAd's
 * inline listener reports the same way the separate listener classes do.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.fenvezo.polyunion.bean.DspRequestInfo.DspAdItem;
import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.fenvezo.polyunion.util.SdkConfig2;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sogou.feedads.api.RewardVideoAdViewListener;
import com.sogou.feedads.api.opensdk.SGAdError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds the one reward video loaded for this slot, from whichever network was picked. isReady,
 * show and destroy act only on the first non-null network field, checked in the order gdt, fenvezo,
 * toutiao, kuaishou, sougou, baidu.
 */
public class RewardVideoController {

    public AdView parentAdView;
    public Context context;
    public AdRequestConfig requestConfig;
    public String adId;
    public int index, total;
    public DspAdItem tracker;
    /**
     * Sogou readiness rests on sougouLoaded alone, while Baidu needs adLoaded as well as
     * baiduAd.isReady(); each flag is set by its network's load callback.
     */
    public boolean sougouLoaded, adLoaded;
    public String placementId = "";
    /**
     * The last download state seen by TTRewardVideoLoadListener, which uses it to send each
     * download event only once per change of state.
     */
    public int downloadState = AdConstants.DOWNLOAD_STATE_NONE;
    public Handler mainHandler;

    // 广点通
    public RewardVideoAD gdtAd;
    // bd
    public RewardVideoAd baiduAd;
    // 穿山甲
    public TTRewardVideoAd toutiaoAd;
    // 快手
    public KsRewardVideoAd kuaishouAd;
    // 搜狗
    public com.sogou.feedads.api.RewardVideoAd sougouAd;
    // Fenvezo
    public com.fenvezo.union.AdView fenvezoAd;

    /**
     * tracker must be non-null, since adId is taken from its slot id here; mainHandler is bound to
     * the main looper whichever thread builds the controller.
     */
    public RewardVideoController(Context context, AdView adView, AdRequestConfig config, DspAdItem tracker, int index, int total, String placementId) {
        this.placementId = placementId;
        this.context = context;
        this.parentAdView = adView;
        this.requestConfig = config;
        this.tracker = tracker;
        this.adId = tracker.getSlotId();
        this.index = index;
        this.total = total;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public boolean isReady() {
        boolean isOk = false;
        if (gdtAd != null) {
            // A GDT ad that has already been shown is not ready again.
            if (!gdtAd.hasShown()) {
                long delta = 1000;   //提前1秒视为过期
                long cur = SystemClock.elapsedRealtime();
                // Ready only while the current time is more than one second before expiry. For
                // example, an expiry of 50000 ms is ready up to 48999 and not at 49000. The expiry
                // is compared against elapsedRealtime.
                if (cur < (gdtAd.getExpireTimestamp() - delta)) {
                    isOk = true;
                } else {
                    Log.e("GDT RewardVideo is expire");
                }
            } else {
                Log.e("RewardVideo has Shown!");
            }
        } else if (fenvezoAd != null) {
            isOk = fenvezoAd.isVideoAdOk();
        } else if (toutiaoAd != null) {
            // A toutiao ad counts as ready as soon as the field is set, which
            // TTRewardVideoLoadListener does before it sends onAdReady.
            isOk = true;
        } else if (kuaishouAd != null) {
            isOk = kuaishouAd.isAdEnable();
        } else if (sougouAd != null) {
            isOk = sougouLoaded;
        } else if (baiduAd != null) {
            isOk = adLoaded && baiduAd.isReady();
        }
        return isOk;
    }

    public void show() {
        boolean isReady = isReady();
        // When isReady is false, nothing is shown and no callback fires; only a log line marks it.
        if (!isReady) {
            Log.e("RewardVideo is not OK!");
            return;
        }
        if (gdtAd != null) {
            gdtAd.showAD();
        } else if (fenvezoAd != null) {
            fenvezoAd.showVideoAd();
        } else if (toutiaoAd != null) {
            // Without an Activity context the toutiao ad is silently not shown.
            if (context instanceof Activity) {
                toutiaoAd.showRewardVideoAd((Activity) context);
            }
        } else if (kuaishouAd != null) {
            // Landscape is requested by default; when the configured screen direction is 1, a null
            // config is passed instead.
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(true).build();
            if (SdkConfig2.getRewardVideoScreenDirection() == 1) {
                config = null;
            }
            // This cast is unchecked, so context must be an Activity here or a ClassCastException
            // follows.
            kuaishouAd.showRewardVideoAd((Activity) context, config);
            // The Kuaishou interaction listener has no show callback, so the show report and the
            // host's onAdShow are issued here, right after the call.
            if (tracker != null) {
                JSONObject other = AdReportJson.buildKsRewardJson(kuaishouAd);
                tracker.dispatchShow(context, other);
            }
            if (parentAdView != null) {
                parentAdView.getRewardListener().onAdShow();
            }
        } else if (sougouAd != null) {
            sougouAd.showAd();
        } else if (baiduAd != null) {
            baiduAd.show();
        }
    }

    /**
     * Pending main-thread callbacks are cleared first. After that only the first non-null network
     * ad is released. The fenvezo ad gets onDestroyAd; the others are only dereferenced.
     */
    public void destroy() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (gdtAd != null) {
            gdtAd = null;
        } else if (fenvezoAd != null) {
            // fenvezoAd keeps its reference after onDestroyAd, so later isReady and show calls
            // still take this branch.
            fenvezoAd.onDestroyAd();
        } else if (toutiaoAd != null) {
            toutiaoAd = null;
        } else if (kuaishouAd != null) {
            kuaishouAd = null;
        } else if (baiduAd != null) {
            baiduAd = null;
        }
    }

    /**
     * requestConfig must be non-null and context must be an Activity, since both are used without
     * checks. The ad is built with the tracker's app and slot ids and loaded straight away.
     */
    public final void loadSougouAd() {
        ArrayList adTemplates = requestConfig.getSougouAdTemplates();
        sougouAd = new com.sogou.feedads.api.RewardVideoAd(tracker.getAppId(), tracker.getSlotId(), adTemplates, (Activity) context, new RewardVideoAdViewListener() {
            @Override
            public void onAdShow() {
                Log.i("SG RewardVideoAd onAdShow");
                tracker.dispatchShow(context, (JSONObject) null);
                parentAdView.getRewardListener().onAdShow();
            }

            @Override
            public void onAdClick() {
                Log.i("SG RewardVideoAd onAdClick");
                tracker.dispatchClick(context, null);
                parentAdView.getRewardListener().onAdClick();
            }

            @Override
            public void onAdClose() {
                Log.i("SG RewardVideoAd onAdClose");
                tracker.reportCloseNoReason(context, null);
                parentAdView.getRewardListener().onAdClose();
            }

            @Override
            public void onAdError(SGAdError sgAdError) {
                Log.i("SG RewardVideoAd onAdError");
                // Code and message are joined with no separator for the reason. A null error gives
                // "onAdError: null" and hands the tracker a null code and a null message.
                tracker.dispatchSourceFailure(context, sgAdError == null ? null : String.valueOf(sgAdError.getErrorCode()), sgAdError == null ? null : sgAdError.getErrorMessage(), "onAdError: " + (sgAdError == null ? "null" : sgAdError.getErrorCode() + sgAdError.getErrorMessage()));
                parentAdView.requestNextDsp("onAdError: " + (sgAdError == null ? "null" : sgAdError.getErrorCode() + sgAdError.getErrorMessage()));
            }

            @Override
            public void onAdLoad() {
                Log.i("SG RewardVideoAd onAdLoad");
                parentAdView.reportResMonitor(true, "", "");
                tracker.dispatchSourceSuccess(context, null);
                // Set before onAdReady, so the Sogou branch of isReady, which relies on this flag
                // alone, already passes when the host is told.
                sougouLoaded = true;
                parentAdView.getRewardListener().onAdReady();
            }

            @Override
            public void onReward() {
                Log.i("SG RewardVideoAd onReward");
                parentAdView.getRewardListener().onAdReward();
                AdReportJson.reportAdEvent(context, tracker, "AD_REWARD", null, null);
            }

            @Override
            public void onVideoCached() {
                Log.i("SG RewardVideoAd onVideoCached");
                // Caching only informs the host and reports a load success; readiness was already
                // signalled in onAdLoad.
                parentAdView.getRewardListener().onVideoCached();
                HashMap<String, String> other = new HashMap<>();
                other.put("success", AdConstants.ENABLED_VALUE);
                AdReportJson.reportAdEvent(context, tracker, "VIDEO_LOAD_RESULT", other, null);
            }

            @Override
            public void onVideoComplete() {
                Log.i("SG RewardVideoAd onVideoComplete");
                parentAdView.getRewardListener().onVideoComplete();
                AdReportJson.reportAdEvent(context, tracker, "VIDEO_COMPLETE", null, null);
            }

            @Override
            public void onAdClickDownLoad() {
                // Only logged; there is no tracker report and no host call.
                Log.i("SG RewardVideoAd onAdClickDownLoad");
            }
        });
        sougouAd.loadAd();
    }

}
