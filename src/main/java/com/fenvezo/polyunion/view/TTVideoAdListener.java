/*
 * Reports playback events of one Toutiao feed video ad to the loader's adInfo. Each callback sends
 * a named event whose detail is built from the ad captured at construction, not from the ad the
 * SDK passes in. A load reports a success flag, an error reports both codes, and progress updates
 * are not reported.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.HashMap;

public class TTVideoAdListener implements TTFeedAd.VideoAdListener {
    public final NativeAdLoader owner;
    /**
     * The ad whose JSON detail accompanies every event.
     */
    public final TTFeedAd ad;

    public TTVideoAdListener(NativeAdLoader owner, TTFeedAd ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void onVideoLoad(TTFeedAd ttFeedAd) {
        HashMap<String, String> feedback = new HashMap<>();
        // Only a success flag is sent here; failures arrive through onVideoError as a separate
        // event.
        feedback.put("success", AdConstants.ENABLED_VALUE);
        AdReportJson.reportAdEvent(owner.context, owner.adInfo,
                                   "VIDEO_LOAD_RESULT", feedback,
                                   AdReportJson.buildTtNativeJson(this.ad));
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        HashMap<String, String> feedback = new HashMap<>();
        // Both codes are stored as decimal strings, the extra code under err_msg, so errorCode 2
        // with extraCode -1 gives err_code "2" and err_msg "-1".
        feedback.put("err_code", String.valueOf(errorCode));
        feedback.put("err_msg", String.valueOf(extraCode));
        AdReportJson.reportAdEvent(owner.context, owner.adInfo,
                                   "VIDEO_ERROR", feedback,
                                   AdReportJson.buildTtNativeJson(this.ad));
    }

    @Override
    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
        AdReportJson.reportAdEvent(owner.context, owner.adInfo,
                                   "VIDEO_START", null,
                                   AdReportJson.buildTtNativeJson(this.ad));
    }
    
    @Override
    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
        AdReportJson.reportAdEvent(owner.context, owner.adInfo,
                                   "VIDEO_RESUME", null,
                                   AdReportJson.buildTtNativeJson(this.ad));
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
        AdReportJson.reportAdEvent(owner.context, owner.adInfo,
                                   "VIDEO_PAUSE", null,
                                   AdReportJson.buildTtNativeJson(this.ad));
    }

    /**
     * Progress updates produce no report.
     */
    @Override
    public void onProgressUpdate(long loc, long length) {

    }

    @Override
    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
        AdReportJson.reportAdEvent(owner.context, owner.adInfo,
                                   "VIDEO_COMPLETE", null,
                                   AdReportJson.buildTtNativeJson(this.ad));
    }
}
