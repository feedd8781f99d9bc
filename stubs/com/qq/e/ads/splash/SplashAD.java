// Stand-in for the GDT (Tencent) ad SDK: SplashAD, a placeholder splash that loads, shows in the container, ticks and is dismissed after 5 s.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {
    private final Activity activity;
    private final String slot;
    private final SplashADListener listener;
    private boolean dismissed;

    public SplashAD(Activity activity, String slot, SplashADListener listener, int timeoutMillis) {
        this.activity = activity; this.slot = slot; this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        adsdk.Placeholder.post(new Runnable() {
            public void run() {
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
                View view = adsdk.Placeholder.view(activity, slot);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) { listener.onADClicked(); dismiss(); }
                });
                container.removeAllViews();
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                for (int i = 5; i > 0; i--) {
                    final long left = i * 1000L;
                    adsdk.Placeholder.postDelayed(new Runnable() { public void run() { if (!dismissed) listener.onADTick(left); } }, 5000 - left);
                }
                adsdk.Placeholder.postDelayed(new Runnable() { public void run() { dismiss(); } }, 5000);
            }
        });
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        listener.onADDismissed();
    }

    public String getECPMLevel() { return ""; }
}
