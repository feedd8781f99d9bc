/*
 * Receives Kuaishou self-render native results for a NativeAdLoader. Each KsNativeAd is converted
 * with its own video play configuration and, when conversion succeeds, is stored in adList and
 * reported. The list then goes to the NativeAd listener. Errors, empty batches and batches where
 * nothing converts record a failure and ask for the next DSP.
 */
package com.fenvezo.polyunion.view;

import androidx.annotation.Nullable;

import com.fenvezo.polyunion.util.AdReportJson;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAdListener implements KsLoadManager.NativeAdListener {

    public final NativeAdLoader owner;

    public KsNativeAdListener(NativeAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int code, String msg) {
        // Code and message are joined with no separator, as in the other listeners.
        owner.adInfo.dispatchSourceFailure(owner.context, String.valueOf(code), msg,
                                           "onError: " + code + msg);
        owner.nativeAd.requestNextDsp("onError: " + code + msg);
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> adList) {
        if (adList == null || adList.size() == 0) {
            owner.adInfo.dispatchSourceFailure(owner.context, null,
                                               "Null or empty ad list",
                                               "onNativeAdLoad adList null");
            owner.nativeAd.requestNextDsp("onNativeAdLoad adList null");
            return;
        }
        // Appends to the adList that NativeAdLoader created empty in its constructor, rather than
        // replacing it as the feed listener does.
        for (int i = 0; i < adList.size(); i++) {
            // A new config is built for each ad: sound follows videoVoiceOn, and dataFlowAutoStart
            // is false.
            KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(owner.videoVoiceOn).dataFlowAutoStart(false).build();
            NativeAdsResponse response = NativeAdsResponse.createFromKsNative(
                    owner.context, adList.get(i), config, owner.adInfo, owner.realPkg);
            // Only converted ads are stored and reported, so the empty check below sees the
            // converted count.
            if (response != null) {
                owner.adList.add(response);
                owner.adInfo.dispatchSourceSuccess(owner.context,
                                                   AdReportJson.buildKsNativeJson(adList.get(i)));
            }
        }
        if (owner.adList.isEmpty()) {
            owner.adInfo.dispatchSourceFailure(owner.context, null, "No convertible ad",
                                               "onNativeAdLoad no valid ad");
            owner.nativeAd.requestNextDsp("onNativeAdLoad no valid ad");
            return;
        }
        owner.nativeAd.sendResMonitor(true, "", "");
        owner.nativeAd.listener.onAdReady((ArrayList<NativeAdsResponse>) owner.adList);
    }
}
