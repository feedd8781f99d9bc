// Stand-in for the Pangle (TT) ad SDK: TTFeedAd, a placeholder feed ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTFeedAd extends TTNativeAd {
    private View adView;

    public TTFeedAd(Context context, String slot, int index) { super(context, slot, index); }

    public void setVideoAdListener(VideoAdListener listener) { }
    public void setActivityForDownloadApp(Activity activity) { }
    public View getAdView() {
        if (adView == null) adView = adsdk.Placeholder.view(context, slot);
        return adView;
    }
    public int getECPM() { return 0; }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);
        void onVideoError(int code, int extra);
        void onVideoAdStartPlay(TTFeedAd ad);
        void onVideoAdPaused(TTFeedAd ad);
        void onVideoAdContinuePlay(TTFeedAd ad);
        void onProgressUpdate(long current, long duration);
        void onVideoAdComplete(TTFeedAd ad);
    }
}
