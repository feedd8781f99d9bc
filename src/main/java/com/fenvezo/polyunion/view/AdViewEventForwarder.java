/*
 * Bridges the union AdView's listener callbacks onto the main thread, where each forwarded event
 * reaches adView's app listener. Ready first reports a successful resource check on the caller's
 * thread. Failure drops the skip label and asks adView for the next source. Show builds the skip
 * TextView, attaches it to the container, starts a SkipCountdown one second later and wires a
 * SkipClickListener. The skip label, countdownSeconds, container and mainHandler all live on the
 * owning SplashAdLoader and are shared with those two helpers.
 */
package com.fenvezo.polyunion.view;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.ThreadUtil;
import com.fenvezo.union.AdViewListener;

/**
 * Relays FENVEZO union view events to the app listener on the main thread. Once the ad shows, it
 * adds the loader's own skip label and countdown.
 */
public class AdViewEventForwarder implements AdViewListener {
	/**
	 * Loader whose fields this forwarder reads and whose skipView it replaces; set once by the
	 * constructor.
	 */
	public final SplashAdLoader owner;

	@Override
    public void onAdReady() {
        // Runs on whatever thread the union SDK calls from, before the app listener is notified on
        // the main thread.
        owner.adView.reportResMonitor(true,"","");
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	owner.adView.getListener().onAdReady();
            }
        });
    }

    @Override
    public void onAdFailed(final String msg) {

        // The skip label is removed on the main thread, and the next-source request follows it
        // there, since it destroys this loader's views.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (owner.skipView != null) {
                	owner.container.removeView(owner.skipView);
                }
                owner.adView.requestNextDsp(msg);
            }
        });
    }

    @Override
    public void onAdClick(final String clickUrl) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	owner.adView.getListener().onAdClick(clickUrl);
            }
        });
    }

    @Override
    public void onAdShow() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	owner.adView.getListener().onAdShow();

                // Density turns dp into pixels: at density 3.0 the padding becomes 36 by 18 px and
                // the top and right margins 48 px, with the int cast dropping any fraction.
                final float mScale = AdUtils.getDisplayMetrics2(owner.context).density;
                // A fresh label replaces owner.skipView on every show, so onAdFailed and
                // SkipCountdown act on the most recent one.
                owner.skipView = new TextView(owner.context);
                owner.skipView.setGravity(Gravity.CENTER);
                // 显示倒计时文字
                owner.skipView.setText("跳过 " + owner.countdownSeconds);
                owner.skipView.setTextColor(Color.WHITE);
                owner.skipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                owner.skipView.setGravity(Gravity.CENTER);
                owner.skipView.setPadding((int) (12 * mScale), (int) (6 * mScale), (int) (12 * mScale), (int) (6 * mScale));
                AdUtils.setGrayRoundBackground(owner.context, owner.skipView);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Pins the label to the container's top-right corner through FrameLayout params.
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.setMargins(0, (int) (mScale * 16), (int) (mScale * 16), 0);
                owner.skipView.setLayoutParams(lp);
                if (owner.skipView.getParent() != null) {
                    ((ViewGroup) owner.skipView.getParent()).removeView(owner.skipView);
                }
                // 将跳过添加到容器中
                if (owner.container != null) {
                	// When container is null the label stays detached, yet the countdown below
                	// still updates its text.
                	owner.container.addView(owner.skipView);
                }

                // The first tick comes a second after show, so for that first second the label
                // reads the full count, 跳过 5 with the default.
                owner.mainHandler.postDelayed(new SkipCountdown(owner), 1000);

                // Tapping posts the loader's dismissTask and reports a close; reaching zero on the
                // countdown does not dismiss.
                owner.skipView.setOnClickListener(new SkipClickListener(owner));
            }
        });
    }

    /**
     * Ignored, as is onPlayCompleted: the app hears of an end only through onAdDismissed or
     * through the loader's own skip label.
     */
    @Override
    public void onAdSkip() {
    }

    @Override
    public void onAdDismissed() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	// Dismissal from the union view carries an empty reason.
            	owner.adView.getListener().onAdDismissed("");
            }
        });

    }

    @Override
    public void onPlayCompleted() {
    }

    @Override
    public void onAdSwitch() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	// Forwarded unchanged; nothing is reported to the tracker for a switch.
            	owner.adView.getListener().onAdSwitch();
            }
        });
    }

	public AdViewEventForwarder(SplashAdLoader splashAdLoader) {
		this.owner = splashAdLoader;
	}
}
