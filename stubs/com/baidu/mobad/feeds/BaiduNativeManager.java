// Stand-in for the Baidu ad SDK: BaiduNativeManager, whose feed load returns placeholder ads for the slot.
package com.baidu.mobad.feeds;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeManager {
    /** Ads per feed load. */
    public static int adCount = 3;
    private final String slot;

    public BaiduNativeManager(Context context, String slot) { this.slot = slot; }

    public void loadFeedAd(RequestParameters params, final NativeLoadListener listener) {
        adsdk.Placeholder.post(new Runnable() {
            public void run() {
                List<NativeResponse> ads = new ArrayList<>();
                for (int i = 0; i < adCount; i++) ads.add(new XAdNativeResponse(slot, i));
                listener.onNativeLoad(ads);
            }
        });
    }

    public interface NativeLoadListener {
        void onNativeLoad(List<NativeResponse> ads);
        void onNativeFail(NativeErrorCode code);
        void onLoadFail(String msg, String code);
        void onLpClosed();
        void onVideoDownloadSuccess();
        void onVideoDownloadFailed();
    }
}
