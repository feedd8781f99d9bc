// Stand-in for the Sogou feed ad SDK: SGSplashAd, a placeholder splash view that reports show on attach, ticks, and times over then goes next after the countdown.
package com.sogou.feedads.api.opensdk;

import android.content.Context;
import android.view.View;

public class SGSplashAd {
    private final Context context;
    private final String slot;
    private int countDown = 5;

    public SGSplashAd(Context context, String slot) { this.context = context; this.slot = slot; }

    public SGSplashAd setCountDownTime(int seconds) { countDown = seconds; return this; }
    public SGSplashAd setCanSkip(boolean canSkip) { return this; }

    public View getSGSplashView(final AdInteractionListener listener) {
        View view = adsdk.Placeholder.view(context, slot);
        view.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { listener.onAdClick(); } });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShow();
                for (int i = countDown; i > 0; i--) {
                    final int left = i;
                    adsdk.Placeholder.postDelayed(new Runnable() { public void run() { listener.onAdTick(left); } }, (countDown - left) * 1000L);
                }
                adsdk.Placeholder.postDelayed(new Runnable() { public void run() { listener.onAdTimeOver(); listener.onAdClose(); listener.onNext(); } }, countDown * 1000L);
            }
            public void onViewDetachedFromWindow(View v) { }
        });
        return view;
    }

    public interface AdInteractionListener {
        void onAdShow();
        void onAdClick();
        void onAdClickDownLoad();
        void onAdClickSkip();
        void onAdClose();
        void onAdError(SGAdError error);
        void onAdTimeOver();
        void onAdTick(int seconds);
        void onNext();
    }
}
