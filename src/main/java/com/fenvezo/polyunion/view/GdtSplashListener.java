/*
 * Maps SplashAD callbacks onto tracker reports and the app listener. Click, exposure and dismissal
 * each clear gdtFallbackPending and unregister the loader's home-key receiver through the shared
 * helper, which keeps receiverUnregistered in step. Load success is reported without an app
 * onAdReady, and onADPresent only reports AD_PRESENT.
 */
package com.fenvezo.polyunion.view;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import com.fenvezo.polyunion.util.AdReportJson;

import org.json.JSONObject;

public class GdtSplashListener implements SplashADListener {

	 public final SplashAdLoader owner;

	public GdtSplashListener(SplashAdLoader splashAdLoader) {
		this.owner = splashAdLoader;
	}

	@Override
    public void onADClicked() {
        owner.gdtFallbackPending = false;
        SplashAdLoader.unregisterHomeKeyReceiver(owner);
        owner.adTracker.dispatchClick(owner.context, null);
        owner.adView.getListener().onAdClick("");
    }

    @Override
    public void onADDismissed() {
        Log.i("gdt splashad onAdDismissed");
        owner.gdtFallbackPending = false;
        SplashAdLoader.unregisterHomeKeyReceiver(owner);
        owner.adTracker.dispatchCloseAuto(owner.context, AdReportJson.buildGdtSplashJson(owner.gdtSplashAd), true);
        owner.adView.getListener().onAdDismissed("");
    }

    @Override
    public void onADExposure() {
        owner.gdtFallbackPending = false;
        SplashAdLoader.unregisterHomeKeyReceiver(owner);
        owner.adTracker.dispatchShow(owner.context, (JSONObject) null);
        owner.adView.getListener().onAdShow();
    }

    @Override
    public void onADLoaded(long elapsed) {

        owner.adView.reportResMonitor(true,"","");
        owner.adTracker.dispatchSourceSuccess(owner.context, AdReportJson.buildGdtSplashJson(owner.gdtSplashAd));
        // The null check only guards the eCPM log; the success report above has already passed
        // gdtSplashAd to buildGdtSplashJson.
        if (owner.gdtSplashAd != null) {
            Log.i("GDT SplashAd ecpm: "+owner.gdtSplashAd.getECPMLevel());
        }
    }

    @Override
    public void onADPresent() {

        Log.i("gdt splashad onADPresent");
        AdReportJson.reportAdEvent(owner.context, owner.adTracker, "AD_PRESENT", null, AdReportJson.buildGdtSplashJson(owner.gdtSplashAd));
    }

    @Override
    public void onNoAD(AdError adError) {

        // Error code 4004 with gdtFallbackPending set, which HomeKeyReceiver does on an earlier
        // home-key press, adds a home-quit report before the usual failure handling; any other
        // case goes straight to the failure report and the next source.
        if (adError.getErrorCode() == 4004 && owner.gdtFallbackPending) {
            owner.gdtFallbackPending = false;
            SplashAdLoader.unregisterHomeKeyReceiver(owner);
            owner.adView.reportHomeQuit();
        }
        owner.adTracker.dispatchSourceFailure(owner.context, "" + adError.getErrorCode(),
                adError.getErrorMsg(), "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
        owner.adView.requestNextDsp("onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
    }

    @Override
    public void onADTick(long leftTime) {
    }
}
