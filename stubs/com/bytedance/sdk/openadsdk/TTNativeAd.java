// Stand-in for the Pangle (TT) ad SDK: TTNativeAd, a placeholder native ad of one slot.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    protected final Context context;
    protected final String slot;
    protected final int index;
    protected TTAppDownloadListener downloadListener;

    public TTNativeAd(Context context, String slot, int index) {
        this.context = context;
        this.slot = slot;
        this.index = index;
    }

    public String getTitle() { return adsdk.Placeholder.title(slot, index); }
    public String getDescription() { return adsdk.Placeholder.desc(slot); }
    public String getSource() { return "广告"; }
    public TTImage getIcon() { return new TTImage(adsdk.Placeholder.imageUrl(slot + "_icon")); }
    public List<TTImage> getImageList() { return Collections.singletonList(new TTImage(adsdk.Placeholder.imageUrl(slot))); }
    public int getImageMode() { return TTAdConstant.IMAGE_MODE_LARGE_IMG; }
    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE; }
    public int getAppSize() { return 0; }
    public int getAppScore() { return 0; }
    public void setDownloadListener(TTAppDownloadListener listener) { downloadListener = listener; }

    /** Shows the ad (onAdShow) and reports a click on any of the clickable views. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) { listener.onAdClicked(view, TTNativeAd.this); }
            });
        }
        adsdk.Placeholder.post(new Runnable() { public void run() { listener.onAdShow(TTNativeAd.this); } });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);
        void onAdCreativeClick(View view, TTNativeAd ad);
        void onAdShow(TTNativeAd ad);
    }
}
