/*
 * Relays Fenvezo reward video callbacks to parentAdView's reward listener, with the controller
 * supplying the shared context and tracker. Not everything runs on the main thread: onAdFailed,
 * reportResMonitor and the close report run on whichever thread delivered the callback. Only the
 * host listener calls are posted through ThreadUtil.runOnMainThread.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.util.ThreadUtil;
import com.fenvezo.union.RewardVideoListener;

/**
 * Posts Fenvezo callbacks to the reward listener on the main thread.
 */
public class FenvezoRewardVideoListener implements RewardVideoListener {

    public final RewardVideoController controller;

    public FenvezoRewardVideoListener(RewardVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdFailed(String s) {
        // The Fenvezo message is handed on unchanged as the reason, and no tracker failure report
        // is sent here, unlike the other network listeners.
        controller.parentAdView.requestNextDsp(s);
    }

    @Override
    public void onAdReady() {
        // Resource monitoring is reported at once; only the host's onAdReady is deferred to the
        // main thread.
        controller.parentAdView.reportResMonitor(true, "", "");
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                controller.parentAdView.getRewardListener().onAdReady();
            }
        });
    }

    @Override
    public void onAdSkip() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A skip reaches the host as a close, the same as onAdDismiss.
                controller.parentAdView.getRewardListener().onAdClose();
            }
        });
        // The close report is sent without waiting for the posted onAdClose to run.
        controller.tracker.reportCloseNoReason(controller.context, null);
    }

    @Override
    public void onAdClick(String s) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                controller.parentAdView.getRewardListener().onAdClick();
            }
        });
    }

    @Override
    public void onAdDismiss() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                controller.parentAdView.getRewardListener().onAdClose();
            }
        });
    }

    @Override
    public void onAdShow() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                controller.parentAdView.getRewardListener().onAdShow();
            }
        });
    }

    @Override
    public void onPlayCompleted() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Both calls share one posted Runnable, so the host sees onVideoComplete and then
                // onAdReward, in that order.
                controller.parentAdView.getRewardListener().onVideoComplete();
                controller.parentAdView.getRewardListener().onAdReward();
            }
        });
    }

}
