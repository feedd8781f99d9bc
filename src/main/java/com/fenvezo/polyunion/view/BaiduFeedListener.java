/*
 * Receives Baidu feed-ad callbacks for a NativeAdLoader and turns each loaded NativeResponse into
 * a NativeAdsResponse kept in the loader's adList. A good batch reports each converted ad to
 * adInfo, fires the response monitor and hands the list to the owning NativeAd's listener. A null,
 * empty or wholly unconvertible batch, or onLoadFail, records a source failure and asks nativeAd
 * for the next DSP. Landing-page close and video download outcomes are only reported as events.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaiduFeedListener implements BaiduNativeManager.NativeLoadListener {

    /**
     * The loader whose context, adInfo, realPkg and nativeAd every callback reads, and whose
     * adList a load replaces.
     */
    public final NativeAdLoader owner;

    public BaiduFeedListener(NativeAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        // With no batch, nothing reaches onAdReady: the failure is recorded and control passes to
        // the next DSP.
        if (list == null || list.size() == 0) {
            owner.adInfo.dispatchSourceFailure(owner.context, null, "Null or empty ad list",
                                               "BaiduSDK FeedAd onNativeLoad null");
            owner.nativeAd.requestNextDsp("BaiduSDK FeedAd onNativeLoad null");
            return;
        }
        Log.i("BaiduSDK FeedAd onNativeLoad");

        // Replaces the loader's list rather than appending, so the ready callback carries only
        // this batch.
        owner.adList = new ArrayList<>();
        for (NativeResponse response: list) {
            if (response == null) {
                continue;
            }
            // Null entries and entries createFromBaidu rejects are skipped, and success is
            // dispatched once per converted ad, so a batch of 3 with one rejected gives 2 success
            // reports.
            NativeAdsResponse resp = NativeAdsResponse.createFromBaidu(owner.context, response,
                                                                       owner.adInfo, owner.realPkg);
            if (resp == null) {
                continue;
            }
            owner.adList.add(resp);
            owner.adInfo.dispatchSourceSuccess(owner.context,
                                               AdReportJson.buildBaiduNativeJson(response));
        }
        // If every entry was skipped, the batch is handled like an empty one and the next DSP is
        // requested.
        if (owner.adList.isEmpty()) {
            owner.adInfo.dispatchSourceFailure(owner.context, null, "No convertible ad",
                                               "BaiduSDK FeedAd onNativeLoad no valid ad");
            owner.nativeAd.requestNextDsp("BaiduSDK FeedAd onNativeLoad no valid ad");
            return;
        }
        owner.nativeAd.sendResMonitor(true, "", "");
        // The cast holds because adList was assigned a new ArrayList above.
        owner.nativeAd.listener.onAdReady((ArrayList<NativeAdsResponse>) owner.adList);
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        Log.i("BaiduSDK FeedAd onNativeFail: "
                         + (nativeErrorCode == null ? "" : nativeErrorCode.name()));
    }

    @Override
    public void onLoadFail(String msg, String code) {
        // Code comes before message, so code "3" with message "no fill" gives "onLoadFail:3,no
        // fill".
        String errorMsg = "onLoadFail:" + code + "," + msg;
        Log.i("BaiduSDK FeedAd onLoadFail: " + errorMsg);
        // String.valueOf turns a null code into the text "null" rather than passing null.
        owner.adInfo.dispatchSourceFailure(owner.context, String.valueOf(code), msg, errorMsg);
        owner.nativeAd.requestNextDsp(errorMsg);
    }

    @Override
    public void onLpClosed() {
        Log.i("BaiduSDK FeedAd onLpClosed");
        AdReportJson.reportAdEvent(owner.context, owner.adInfo, "AD_CLOSE_OVERLAY",
                                   null, null);
    }

    @Override
    public void onVideoDownloadSuccess() {
        HashMap<String, String> feedback = new HashMap<>();
        // Success is flagged with ENABLED_VALUE under key "success"; the failure callback below
        // sends the same event with DISABLED_VALUE.
        feedback.put("success", AdConstants.ENABLED_VALUE);
        AdReportJson.reportAdEvent(owner.context, owner.adInfo,
                                   "VIDEO_LOAD_RESULT", feedback, null);
    }

    @Override
    public void onVideoDownloadFailed() {
        Log.i("BaiduSDK FeedAd onVideoDownloadFailed");
        HashMap<String, String> feedback = new HashMap<>();
        feedback.put("success", AdConstants.DISABLED_VALUE);
        AdReportJson.reportAdEvent(owner.context, owner.adInfo,
                                   "VIDEO_LOAD_RESULT", feedback, null);
    }
}
