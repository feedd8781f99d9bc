/*
 * Handles GDT unified (self-render) ad callbacks for a NativeAdLoader. A loaded batch is
 * deduplicated when small and converted, using the loader's videoOption, into NativeAdsResponse
 * entries in adList. Each converted entry is reported as a source success, and the list then goes
 * to the NativeAd listener after the response monitor. An empty batch, a batch where nothing
 * converts, or onNoAD records a source failure and asks for the next DSP.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.util.AdReportJson;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtUnifiedAdListener implements NativeADUnifiedListener {

    public final NativeAdLoader owner;

    public GdtUnifiedAdListener(NativeAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        Log.i("GDT NativeSelfRenderAD onADLoaded");
        if (list == null || list.size() == 0) {
            owner.adInfo.dispatchSourceFailure(owner.context, null,
                                               "Null or empty ad list",
                                               "onADLoaded: list null");
            owner.nativeAd.requestNextDsp("onADLoaded: list null");
            return;
        }
        // remove duplicate ads from small batches
        int size = list.size();
        // Same in-place removal as the express listener: j stays put after a removal because later
        // items shift down. With [A, A2, B] where A2 equals A, i=0 removes index 1, size becomes
        // 2, then j=1 keeps B. Only a null reference item is skipped, and a null later item is
        // still passed to equalsAdData.
        if (size > 0 && size <= 10) {
            for (int i = 0; i < size; i++) {
                NativeUnifiedADData first = list.get(i);
                if (first == null) continue;
                int j = i + 1;
                while (j < size) {
                    if (first.equalsAdData(list.get(j))) {
                        list.remove(j);
                        size--;
                        continue;
                    }
                    j++;
                }
            }
        }
        owner.adList = new ArrayList<>();

        for (NativeUnifiedADData adData: list) {
            if (adData == null) {
                continue;
            }
            Log.i("GDT NativeSelfRenderAd ECPM: " + adData.getECPMLevel());
            // Conversion uses the application context and owner.videoOption, which NativeAdLoader
            // builds in its unified branch before calling loadData.
            NativeAdsResponse nativeAdsResponse = NativeAdsResponse.createFromGdtUnified(
                    owner.context.getApplicationContext(), adData, owner.videoOption, owner.adInfo, owner.realPkg);
            if (nativeAdsResponse == null) {
                continue;
            }
            owner.adList.add(nativeAdsResponse);
            owner.adInfo.dispatchSourceSuccess(owner.context,
                                               AdReportJson.buildYlhNativeJson(adData));
        }

        // A batch where nothing converts is also a failure, so the next DSP is tried.
        if (owner.adList.isEmpty()) {
            owner.adInfo.dispatchSourceFailure(owner.context, null,
                                               "Null or empty ad list",
                                               "onADLoaded: list null");
            owner.nativeAd.requestNextDsp("onADLoaded: list null");
            return;
        }
        owner.nativeAd.sendResMonitor(true, "", "");
        owner.nativeAd.listener.onAdReady((ArrayList<NativeAdsResponse>) owner.adList);
    }

    @Override
    public void onNoAD(final AdError error) {
        Log.i("GDT SelfRender onNoAD");
        // A null error gives null code and message and "onNoAD: null"; otherwise code and message
        // are joined with no separator.
        owner.adInfo.dispatchSourceFailure(owner.context, error == null ? null : String.valueOf(error.getErrorCode()),
                                           error == null ? null : error.getErrorMsg(),
                                           "onNoAD: " + (error == null ? "null" : error.getErrorCode() + error.getErrorMsg()));
        owner.nativeAd.requestNextDsp("onNoAD: " + (error == null ? "null" : error.getErrorCode() + error.getErrorMsg()));
    }
}
