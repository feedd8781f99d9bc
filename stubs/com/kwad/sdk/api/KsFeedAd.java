// Stand-in for the Kuaishou ad SDK: KsFeedAd, a placeholder feed ad whose view reports show on attach and click on tap.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd {
    private final String slot;
    private AdInteractionListener listener;

    public KsFeedAd(String slot) { this.slot = slot; }

    public void setVideoSoundEnable(boolean on) { }
    public void setAdInteractionListener(AdInteractionListener l) { listener = l; }
    public int getECPM() { return -1; }

    public View getFeedView(Context context) {
        View view = adsdk.Placeholder.view(context, slot);
        view.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { if (listener != null) listener.onAdClicked(); } });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) { if (listener != null) listener.onAdShow(); }
            public void onViewDetachedFromWindow(View v) { }
        });
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onDislikeClicked();
    }
}
