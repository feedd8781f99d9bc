/*
 * Handles a TOUTIAO splash load. Errors, a timeout and a null ad report failure and hand over to
 * the next source. A loaded ad reports success and is placed in the container after the app gets
 * onAdReady, then gets an interaction listener and, for download ads, a TtDownloadListener. The
 * loader's shown flag lets only the first show through.
 */
package com.fenvezo.polyunion.view;

import android.view.View;

import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.HashMap;

import org.json.JSONObject;

public class TtSplashListener implements TTAdNative.SplashAdListener {

	 public final SplashAdLoader owner;

    public TtSplashListener(SplashAdLoader splashAdLoader) {
		this.owner = splashAdLoader;
	}

	@Override
    public void onError(int code, String message) {
        Log.i("TT SplashAd onError: " + code + message);
        owner.adTracker.dispatchSourceFailure(owner.context, String.valueOf(code), message, "onError: " + code + message);
        owner.adView.requestNextDsp("onError: " + code + message);

    }

    @Override
    public void onSplashAdLoad(final TTSplashAd ttSplashAd) {
        if (ttSplashAd == null) {
        	owner.adTracker.dispatchSourceFailure(owner.context, null, "Null ad", "onSplashAdLoad: ttSplashAd null");
        	owner.adView.requestNextDsp("onSplashAdLoad: ttSplashAd null");
            return;
        }
        Log.i("TT SplashAd onSplashAdLoad");
        owner.adView.reportResMonitor(true,"","");
        owner.adTracker.dispatchSourceSuccess(owner.context, AdReportJson.buildTtSplashJson(ttSplashAd));

        View ttSplashView = ttSplashAd.getSplashView();

        // 如果传入的是containerView则将广告添加到你准备好的容器中
        if (owner.container != null) {
        	// onAdReady fires only when there is a container. Without one, the ad is not shown
        	// and the next source is requested.
        	owner.adView.getListener().onAdReady();
        	// Clears any earlier view so the splash view is the container's only child.
        	owner.container.removeAllViews();
        	owner.container.addView(ttSplashView);
        } else {
        	// The interaction listener below is still attached even when this branch hands over to
        	// the next source.
        	owner.adView.requestNextDsp("onSplashAdLoad: container null");
        }

        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("TT SplashAd onAdClicked");
                owner.adTracker.dispatchClick(owner.context, null);
                owner.adView.getListener().onAdClick("");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("TT SplashAd onAdShow");
                // shown is set once and not cleared here, so only the first call reaches the
                // tracker and the app.
                if (!owner.shown) {
                	owner.shown = true;
                	owner.adTracker.dispatchShow(owner.context, (JSONObject) null);
                	owner.adView.getListener().onAdShow();
                }
            }

            @Override
            public void onAdSkip() {
                Log.i("TT SplashAd onAdSkip");
                // A skip reports the close before dismissing; a time-over below dismisses first
                // and then reports AD_CLOSE with isauto enabled.
                owner.adTracker.reportCloseNoReason(owner.context, AdReportJson.buildTtSplashJson(ttSplashAd));
                owner.adView.getListener().onAdDismissed("");
            }

            @Override
            public void onAdTimeOver() {
                Log.i("TT SplashAd onAdTimeOver");
                owner.adView.getListener().onAdDismissed("");
                HashMap<String, String> reportParams = new HashMap<String, String>();
                reportParams.put("isauto", AdConstants.ENABLED_VALUE);
                AdReportJson.reportAdEvent(owner.context, owner.adTracker, "AD_CLOSE", reportParams, AdReportJson.buildTtSplashJson(ttSplashAd));
            }
        });
        // Only download-type ads track download phases.
        if (ttSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ttSplashAd.setDownloadListener(new TtDownloadListener(owner, ttSplashAd));
        }
    }

    @Override
    public void onTimeout() {
        Log.i("TT SplashAd onTimeout");
        // A timeout is reported like a failure, with no code.
        owner.adTracker.dispatchSourceFailure(owner.context, null, "onTimeout", "onTimeout");
        owner.adView.requestNextDsp("onTimeout");
    }
}
