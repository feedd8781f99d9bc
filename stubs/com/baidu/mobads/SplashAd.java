// Stand-in for the Baidu ad SDK: SplashAd, a placeholder splash shown in the container at once and dismissed after 5 s.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private SplashLpCloseListener listener;

    public SplashAd(Context context, final ViewGroup container, SplashLpCloseListener l, String slot, boolean canClick) {
        this.listener = l;
        final View view = adsdk.Placeholder.view(context, slot);
        view.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { if (listener != null) listener.onAdClick(); } });
        adsdk.Placeholder.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                listener.onADLoaded();
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdPresent();
            }
        });
        adsdk.Placeholder.postDelayed(new Runnable() { public void run() { if (listener != null) listener.onAdDismissed(); } }, 5000);
    }

    public void destroy() { listener = null; }
}
