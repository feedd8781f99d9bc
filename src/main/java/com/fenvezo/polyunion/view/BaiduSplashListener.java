/*
 * Turns SplashLpCloseListener callbacks into tracker reports plus app listener calls, running on
 * the SDK's calling thread with no hop to the main thread. Each event is dispatched to adTracker
 * before the listener hears of it, and a load failure hands control to adView for the next source.
 */
package com.fenvezo.polyunion.view;

import com.baidu.mobads.SplashLpCloseListener;

import com.fenvezo.polyunion.util.AdReportJson;

import org.json.JSONObject;

public class BaiduSplashListener implements SplashLpCloseListener {

	 public final SplashAdLoader owner;
    @Override
    public void onADLoaded() {
        Log.i("BaiduSDK SplashAd onADLoaded");
        owner.adTracker.dispatchSourceSuccess(owner.context, null);
        owner.adView.reportResMonitor(true,"","");
        owner.adView.getListener().onAdReady();
    }

    @Override
    public void onAdFailed(String msg) {
        String error = msg;
        // A null message becomes empty for the log line and the next-source reason, while
        // dispatchSourceFailure still gets the raw msg as its message argument.
        if (error == null) {
            error = "";
        }
        Log.i("BaiduSDK SplashAd onAdFailed: " + error);
        owner.adTracker.dispatchSourceFailure(owner.context, null, msg, error);
        owner.adView.requestNextDsp(error);
    }

    @Override
    public void onAdPresent() {
        Log.i("BaiduSDK SplashAd onAdPresent");
        owner.adTracker.dispatchShow(owner.context, (JSONObject) null);
        owner.adView.getListener().onAdShow();
    }

    @Override
    public void onAdClick() {
        Log.i("BaiduSDK SplashAd onAdClick");
        owner.adTracker.dispatchClick(owner.context, null);
        owner.adView.getListener().onAdClick("");
    }

    @Override
    public void onAdDismissed() {
        Log.i("BaiduSDK SplashAd onAdDismissed");
        owner.adTracker.reportCloseNoReason(owner.context, null);
        owner.adView.getListener().onAdDismissed("");
    }

    @Override
    public void onLpClosed() {
        Log.i("BaiduSDK SplashAd onLpClosed");
        // Closing the landing page is only reported as AD_CLOSE_OVERLAY; the app listener is not
        // told.
        AdReportJson.reportAdEvent(owner.context, owner.adTracker, "AD_CLOSE_OVERLAY", null, null);
    }

	public BaiduSplashListener(SplashAdLoader owner2) {
		this.owner = owner2;
	}
}
