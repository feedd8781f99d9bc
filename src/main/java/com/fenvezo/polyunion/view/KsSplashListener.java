/*
 * Handles the load result for a KUAISHOU splash. Load errors, a null ad and a missing fragment all
 * ask adView for the next source, the first two after a failure report. A loaded ad reports
 * success, then gets a Fragment from KsSplashScreenAd whose interaction callbacks feed adTracker
 * and the app listener, and that fragment is committed into the loader's container. The context is
 * cast to FragmentActivity, which SplashAdLoader checks before starting the load.
 */
package com.fenvezo.polyunion.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.util.HashMap;

public class KsSplashListener implements KsLoadManager.SplashScreenAdListener {

		public final SplashAdLoader owner;
        @Override
        public void onError(int code, String msg) {
            Log.i("KS SplashAd onError");
            owner.adTracker.dispatchSourceFailure(owner.context, String.valueOf(code), msg, "onError: " + code + msg);
            owner.adView.requestNextDsp("onError: " + code + msg);
        }

        @Override
        public void onSplashScreenAdLoad(@NonNull final KsSplashScreenAd splashScreenAd) {
            // Checked despite @NonNull; a null ad counts as a failed load.
            if (splashScreenAd == null) {
                owner.adTracker.dispatchSourceFailure(owner.context, null, "Null ad", "onSplashScreenAdLoad: null");
                owner.adView.requestNextDsp("onSplashScreenAdLoad: null");
                return;
            }
            Log.i("KS SplashAd onSplashScreenAdLoad");
            owner.adTracker.dispatchSourceSuccess(owner.context, AdReportJson.buildKsSplashJson(splashScreenAd));
            owner.adView.reportResMonitor(true,"","");

            // Four of the five callbacks build their report JSON from this captured
            // splashScreenAd; onAdShowError passes none.
            final Fragment fragment = splashScreenAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    Log.i("KS SplashAd: onAdClicked");
                    owner.adTracker.dispatchClick(owner.context, AdReportJson.buildKsSplashJson(splashScreenAd));
                    owner.adView.getListener().onAdClick("");
                }

                @Override
                public void onAdShowError(int code, String extra) {
                    Log.i("KS SplashAd: onAdShowError");
                    // A show error goes to the app's onAdFailed rather than to the next source,
                    // then AD_ERROR is reported with the code and extra text.
                    owner.adView.getListener().onAdFailed("code: " + code + " extra: " + extra);
                    HashMap<String, String> reportParams = new HashMap<String, String>();
                    reportParams.put("err_code", String.valueOf(code));
                    reportParams.put("err_msg", extra);
                    AdReportJson.reportAdEvent(owner.context, owner.adTracker, "AD_ERROR", reportParams, /*extJson*/ null);
                }

                @Override
                public void onAdShowStart() {
                    Log.i("KS SplashAd: onAdShowStart");
                    owner.adTracker.dispatchShow(owner.context, AdReportJson.buildKsSplashJson(splashScreenAd));
                    owner.adView.getListener().onAdShow();
                }

                @Override
                public void onAdShowEnd() {
                    Log.i("KS SplashAd: onAdShowEnd");
                    // The natural end notifies the app first and then reports AD_CLOSE with isauto
                    // enabled; a skip below reports first and dismisses with its own reason.
                    owner.adView.getListener().onAdDismissed("");
                    HashMap<String, String> reportParams = new HashMap<String, String>();
                    reportParams.put("isauto", AdConstants.ENABLED_VALUE);
                    AdReportJson.reportAdEvent(owner.context, owner.adTracker, "AD_CLOSE", reportParams, AdReportJson.buildKsSplashJson(splashScreenAd));
                }

                @Override
                public void onSkippedAd() {

                    Log.i("kuaishou SplashAd: onSkippedAd");
                    owner.adTracker.reportCloseNoReason(owner.context, AdReportJson.buildKsSplashJson(splashScreenAd));
                    owner.adView.getListener().onAdDismissed("callback:onSkippedAd");
                }
            });

            // 我们将解析出来的fragment 添加到我们指定的布局即可
            final FragmentActivity activity = (FragmentActivity) owner.context;
            // Committing needs a live activity; a finishing activity or no fragment leads to the
            // next source instead.
            if (activity != null && !activity.isFinishing() && fragment != null) {
                Log.i("KS SplashAd addSplashFragment");
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                // replace swaps out any fragment already in the container, which needs an id for
                // the fragment manager to find it; commitAllowingStateLoss avoids the exception a
                // plain commit throws after the activity's state is saved.
                ft.replace(owner.container.getId(), fragment).commitAllowingStateLoss();
            } else {
                // The next source is requested, as on a load error.
                Log.i("Kuaishow SplashAd getFragment == null");
                owner.adView.requestNextDsp("onSplashScreenAdLoad: no fragment");
            }
        }

		public KsSplashListener(SplashAdLoader splashAdLoader) {
			this.owner = splashAdLoader;
		}
    }
