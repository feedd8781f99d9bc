// Stand-in for the Pangle (TT) ad SDK: TTSplashAd, a placeholder splash that shows, and times over after 5 s.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private final Context context;
    private final String slot;
    private View view;
    private AdInteractionListener listener;

    public TTSplashAd(Context context, String slot) { this.context = context; this.slot = slot; }

    public View getSplashView() {
        if (view == null) {
            view = adsdk.Placeholder.view(context, slot);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { if (listener != null) listener.onAdClicked(v, getInteractionType()); }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) listener.onAdShow(v, getInteractionType());
                    adsdk.Placeholder.postDelayed(new Runnable() { public void run() { if (listener != null) listener.onAdTimeOver(); } }, 5000);
                }
                public void onViewDetachedFromWindow(View v) { }
            });
        }
        return view;
    }
    public void setSplashInteractionListener(AdInteractionListener l) { listener = l; }
    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE; }
    public void setDownloadListener(TTAppDownloadListener l) { }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }
}
