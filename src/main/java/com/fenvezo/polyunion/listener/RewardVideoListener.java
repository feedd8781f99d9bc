package com.fenvezo.polyunion.listener;

/** Callbacks of a poly reward video ad. */
public interface RewardVideoListener {
    void onAdReady();

    void onAdFailed(String reason);

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdReward();

    void onVideoCached();

    void onVideoComplete();
}
