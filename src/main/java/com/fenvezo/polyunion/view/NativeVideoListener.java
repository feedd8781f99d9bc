/*
 * Converts FenveZo video responses into NativeAdsResponse objects appended to the loader's adList,
 * then delivers the list on the main thread through ThreadUtil. The response monitor is sent
 * before conversion, and no per-ad success or failure is dispatched to adInfo.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.util.ThreadUtil;
import com.fenvezo.union.NativeVideoAdListener;
import com.fenvezo.union.NativeVideoResponse;

import java.util.ArrayList;

/**
 * Passes FenveZo video ad results to the owning loader; a failure moves on to the next DSP.
 */
public class NativeVideoListener implements NativeVideoAdListener {

    public final NativeAdLoader owner;

    public NativeVideoListener(NativeAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailed(String msg) {
        // The SDK message is passed on unchanged as the reason.
        owner.nativeAd.requestNextDsp(msg);
    }

    @Override
    public void onAdReady(ArrayList<NativeVideoResponse> adsList) {
        owner.nativeAd.sendResMonitor(true, "", "");
        // A null adsList skips the loop, and the listener still receives the current adList.
        for (int i = 0; adsList != null && i < adsList.size(); i++) {
            NativeVideoResponse videoResponse = adsList.get(i);
            NativeAdsResponse response = NativeAdsResponse.createFromFenvezo(owner.context, videoResponse, owner.adInfo, owner.realPkg);
            if (response != null) {
                owner.adList.add(response);
            }
        }
        // Delivery is posted to the main thread, while conversion happens on the calling thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                owner.nativeAd.listener.onAdReady((ArrayList<NativeAdsResponse>) owner.adList);
            }
        });
    }
}
