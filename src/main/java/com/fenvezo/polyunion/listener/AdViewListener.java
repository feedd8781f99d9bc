package com.fenvezo.polyunion.listener;

/** Callbacks of a poly AdView (splash, banner, interstitial). */
public interface AdViewListener {
    void onAdReady();

    void onAdFailed(String reason);

    void onAdShow();

    void onAdClick(String url);

    void onAdDismissed(String reason);

    void onAdSwitch();
}
