// Stand-in for the Kuaishou ad SDK: KsNativeAd, a placeholder single-image native ad that reports show when registered and click on its views.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class KsNativeAd {
    public static final int MATERIAL_TYPE_SINGLE_IMAGE = 2;
    private final String slot;
    private final int index;

    public KsNativeAd(String slot, int index) { this.slot = slot; this.index = index; }

    public int getMaterialType() { return MATERIAL_TYPE_SINGLE_IMAGE; }
    public String getActionDescription() { return adsdk.Placeholder.title(slot, index); }
    public String getAdDescription() { return adsdk.Placeholder.desc(slot); }
    public Bitmap getSdkLogo() { return null; }
    public String getAdSource() { return "广告"; }
    public String getAppIconUrl() { return adsdk.Placeholder.imageUrl(slot); }
    public String getAppName() { return ""; }
    public String getAppDownloadCountDes() { return ""; }
    public float getAppScore() { return 0; }
    public int getInteractionType() { return 2; }
    public List<KsImage> getImageList() { return Collections.singletonList(new KsImage(adsdk.Placeholder.imageUrl(slot))); }
    public String getVideoUrl() { return ""; }
    public int getVideoDuration() { return 0; }
    public int getECPM() { return -1; }
    public void setVideoPlayListener(VideoPlayListener l) { }
    public void setDownloadListener(KsAppDownloadListener l) { }
    public View getVideoView(Context context, KsAdVideoPlayConfig config) { return adsdk.Placeholder.view(context, slot); }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener l) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { l.onAdClicked(view, KsNativeAd.this); } });
            }
        }
        adsdk.Placeholder.post(new Runnable() { public void run() { l.onAdShow(KsNativeAd.this); } });
    }

    public interface VideoPlayListener {
        void onVideoPlayStart();
        void onVideoPlayError(int code, int extra);
        void onVideoPlayComplete();
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);
        void onAdShow(KsNativeAd ad);
    }
}
