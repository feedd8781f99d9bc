/*
 * Bridges GDT NativeExpressAD callbacks to the owning NativeAdLoader. onADLoaded drops duplicate
 * views from small batches, wraps each remaining view in a NativeAdsResponse in the loader's
 * adList, reports each to adInfo and hands the list to the NativeAd listener. onNoAD or an empty
 * batch records a failure and moves to the next DSP. Later per-view callbacks (click, exposure,
 * close, render) find the matching response in adList by the identity of its express view, report
 * the event and forward it to that response's action listener. Overlay and leave-app events are
 * only reported, so they need no lookup.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GdtExpressAdListener implements NativeExpressAD.NativeExpressADListener {

    /**
     * Shared loader; the per-view callbacks depend on its adList holding the responses built by
     * the last onADLoaded.
     */
    public final NativeAdLoader owner;

    public GdtExpressAdListener(NativeAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.i("GDT NativeExpressAD onADClicked");
        // Matching uses ==, so only the exact view object that createFromGdtExpress wrapped is
        // found; with no match the click is neither reported nor forwarded, and break stops at the
        // first match.
        for (NativeAdsResponse resp : owner.adList) {
            if (resp.getExpressAdView() == adView) {
                owner.adInfo.dispatchClick(owner.context, AdReportJson.buildGdtAdDataJson(adView.getBoundData()));
                resp.getActionListener().onAdClick();
                break;
            }
        }
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        Log.i("GDT NativeExpressAD onADCloseOverlay");
        // Needs only the view's bound data, so it is reported whether or not the view is in
        // adList.
        AdReportJson.reportAdEvent(owner.context, owner.adInfo, "AD_CLOSE_OVERLAY", null,
                                   AdReportJson.buildGdtAdDataJson(adView.getBoundData()));
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i("GDT NativeExpressAD onADClosed");
        for (NativeAdsResponse resp : owner.adList) {
            if (resp.getExpressAdView() == adView) {
                // The close is reported to adInfo first, then forwarded with an empty reason
                // string.
                owner.adInfo.reportCloseNoReason(owner.context,
                                                   AdReportJson.buildGdtAdDataJson(adView.getBoundData()));
                resp.getActionListener().onAdClose("");
                break;
            }
        }
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i("GDT NativeExpressAD onADExposure");
        for (NativeAdsResponse resp : owner.adList) {
            if (resp.getExpressAdView() == adView) {
                // Exposure is dispatched to adInfo before the response's own onAdShow.
                owner.adInfo.dispatchShow(owner.context, AdReportJson.buildGdtAdDataJson(adView.getBoundData()));
                resp.getActionListener().onAdShow();
                break;
            }
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.i("GDT NativeExpressAD onADLeftApplication");
        AdReportJson.reportAdEvent(owner.context, owner.adInfo, "AD_LEFT_APP", null,
                                   AdReportJson.buildGdtAdDataJson(adView.getBoundData()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        if (adList == null || adList.size() == 0) {
            owner.adInfo.dispatchSourceFailure(owner.context, null,
                                               "Null or empty ad list",
                                               "onADLoaded: list null");
            owner.nativeAd.requestNextDsp("onADLoaded: list null");
            return;
        }
        // remove duplicate ads from small batches
        int size = adList.size();
        // Deduplication runs only for batches of 1 to 10 views; larger batches pass through
        // unchanged.
        if (size > 0 && size <= 10) {
            for (int i = 0; i < size; i++) {
                // A view with null bound data is never used as the reference, and below such views
                // are skipped rather than removed.
                AdData boundData = adList.get(i) == null ? null : adList.get(i).getBoundData();
                if (boundData != null) {
                    int j = i + 1;
                    // After a removal j is not advanced, because the next view has shifted into
                    // index j and size shrinks to match. For views A, B, A2 where A2 equals A: at
                    // i=0, j=1 keeps B, j=2 removes A2, and size becomes 2.
                    while (j < size) {
                        AdData otherData = adList.get(j) == null ? null : adList.get(j).getBoundData();
                        if (otherData == null) {
                            j++;
                            continue;
                        }
                        if (boundData.equalsAdData(otherData)) {
                            // Removes from the SDK-supplied list in place.
                            adList.remove(j);
                            size--;
                            continue;
                        }
                        j++;
                    }
                }
            }
        }
        Log.i("GDT NativeExpressAD onADLoaded");
        // A fresh list per batch, so the identity lookups in later callbacks search only this
        // batch.
        owner.adList = new ArrayList<>();
        // The response monitor is sent once, before the conversion loop.
        owner.nativeAd.sendResMonitor(true, "", "");
        for (NativeExpressADView expressADView: adList) {
            if (expressADView == null) {
                continue;
            }
            AdData adData = expressADView.getBoundData();
            // eCPM is logged only when bound data exists, but adData is passed to
            // createFromGdtExpress and buildGdtAdDataJson either way.
            if (adData != null) {
                Log.i("GDT ExpressNativeAd ecpm: " + adData.getECPMLevel());
            }
            NativeAdsResponse response = NativeAdsResponse.createFromGdtExpress(owner.context, expressADView, owner.adInfo, owner.realPkg);
            if (response == null) {
                continue;
            }
            owner.adList.add(response);
            owner.adInfo.dispatchSourceSuccess(owner.context,
                                               AdReportJson.buildGdtAdDataJson(adData));
        }
        // The cast holds because adList was assigned a new ArrayList above.
        owner.nativeAd.listener.onAdReady((ArrayList<NativeAdsResponse>) owner.adList);
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        Log.i("GDT NativeExpressAD onADOpenOverlay");
        AdReportJson.reportAdEvent(owner.context, owner.adInfo, "AD_OPEN_OVERLAY", null,
                                   AdReportJson.buildGdtAdDataJson(adView.getBoundData()));
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("GDT NativeExpressAD onNoAD");
        // A null error sends null code and message and the detail "onNoAD: null"; otherwise code
        // and message are joined with no separator, so code 5004 with "no ad" gives "onNoAD:
        // 5004no ad".
        owner.adInfo.dispatchSourceFailure(owner.context, error == null ? null : String.valueOf(error.getErrorCode()),
                                           error == null ? null : error.getErrorMsg(),
                                           "onNoAD: " + (error == null ? "null" : error.getErrorCode() + error.getErrorMsg()));
        owner.nativeAd.requestNextDsp("onNoAD: " + (error == null ? "null" : error.getErrorCode() + error.getErrorMsg()));
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.i("GDT NativeExpressAD onRenderFail");
        for (NativeAdsResponse resp : owner.adList) {
            if (resp.getExpressAdView() != adView) {
                continue;
            }
            // The response is marked render-finished before its listener hears of the failure, and
            // then AD_RENDER_RESULT is reported with DISABLED_VALUE.
            resp.setRenderFinished(true);
            resp.getActionListener().onExpressRenderFail("GDT NativeExpressAd onRenderFail");
            HashMap<String, String> feedback = new HashMap<>();
            feedback.put("success", AdConstants.DISABLED_VALUE);
            AdReportJson.reportAdEvent(owner.context, owner.adInfo, "AD_RENDER_RESULT", feedback,
                                       AdReportJson.buildGdtAdDataJson(adView.getBoundData()));
            break;
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.i("GDT NativeExpressAD onRenderSuccess");
        for (NativeAdsResponse resp : owner.adList) {
            if (resp.getExpressAdView() != adView) {
                continue;
            }
            resp.setRenderFinished(true);
            // Mirrors onRenderFail but reports ENABLED_VALUE; the two -1 values are passed to
            // onExpressRenderSuccess as given.
            resp.getActionListener().onExpressRenderSuccess(adView, -1, -1);
            HashMap<String, String> feedback = new HashMap<>();
            feedback.put("success", AdConstants.ENABLED_VALUE);
            AdReportJson.reportAdEvent(owner.context, owner.adInfo, "AD_RENDER_RESULT", feedback,
                                       AdReportJson.buildGdtAdDataJson(adView.getBoundData()));
            break;
        }
    }
}
