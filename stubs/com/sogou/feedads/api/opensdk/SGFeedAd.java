// Stand-in for the Sogou feed ad SDK: SGFeedAd, a placeholder feed ad whose view reports show on attach and click on tap.
package com.sogou.feedads.api.opensdk;

import android.content.Context;
import android.view.View;

public class SGFeedAd {
    private final Context context;
    private final String slot;
    private AdInteractionListener listener;
    private View view;

    public SGFeedAd(Context context, String slot) { this.context = context; this.slot = slot; }

    public void setSGFeedInteractionListener(AdInteractionListener l) { listener = l; }

    public View getSGFeedView() {
        if (view == null) {
            view = adsdk.Placeholder.view(context, slot);
            view.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { if (listener != null) listener.onAdClick(); } });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) { if (listener != null) listener.onAdShow(); }
                public void onViewDetachedFromWindow(View v) { }
            });
        }
        return view;
    }

    public void destroy() { listener = null; }

    public interface AdInteractionListener {
        void onAdError(SGAdError error);
        void onAdClick();
        void onAdShow();
        void onAdClose();
        void onAdClickDownLoad();
    }
}
