/*
 * Handles Toutiao express ad callbacks for a NativeAdLoader. A loaded batch replaces adList, fires
 * the response monitor, makes video ads interruptible, wraps and reports each converted ad, then
 * hands adList to the NativeAd listener. onError and empty batches record a source failure and
 * move to the next DSP.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.util.AdReportJson;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

public class TTExpressAdListener implements TTAdNative.NativeExpressAdListener {

    public final NativeAdLoader owner;

    public TTExpressAdListener(NativeAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int code, String msg) {
        Log.i("TT NativeExpressAd onError: " + code + msg);
        // Code and message are joined with no separator, so 20001 with "no ad" gives "onError:
        // 20001no ad".
        owner.adInfo.dispatchSourceFailure(owner.context, String.valueOf(code), msg,
                                           "onError: " + code + msg);
        owner.nativeAd.requestNextDsp("onError: " + code + msg);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads == null || ads.size() == 0) {
            owner.adInfo.dispatchSourceFailure(owner.context, null,
                                               "Null or empty ad list",
                                               "onNativeExpressAdLoad: ads null");
            owner.nativeAd.requestNextDsp("onNativeExpressAdLoad: ads null");
            return;
        }
        Log.i("TT NativeExpressAd onNativeExpressAdLoad");
        owner.adList = new ArrayList<>();
        // The monitor is sent once, before any ad is converted.
        owner.nativeAd.sendResMonitor(true, "", "");
        for (int i = 0; i < ads.size(); i++) {
            TTNativeExpressAd expressAd = ads.get(i);
            if (expressAd == null) {
                continue;
            }
            // Both horizontal and vertical video modes are set interruptible before wrapping;
            // other modes are left as they are.
            if (expressAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO ||
                            expressAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL) {
                expressAd.setCanInterruptVideoPlay(true);
            }
            NativeAdsResponse response = NativeAdsResponse.createFromToutiaoExpress(owner.context, expressAd, owner.adInfo, owner.realPkg);
            if (response != null) {
                owner.adList.add(response);
                owner.adInfo.dispatchSourceSuccess(owner.context,
                                                   AdReportJson.buildTtExpressJson(expressAd));
            }
        }
        // The cast holds because adList was assigned a new ArrayList above.
        owner.nativeAd.listener.onAdReady((ArrayList<NativeAdsResponse>) owner.adList);
    }
}
