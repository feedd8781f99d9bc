package com.fenvezo.union;

/** Callbacks of a union reward video ad. */
public interface RewardVideoListener {
    void onAdClick(String id);

    void onAdDismiss();

    void onAdFailed(String reason);

    void onAdReady();

    void onAdShow();

    void onAdSkip();

    void onPlayCompleted();
}
