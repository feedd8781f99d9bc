package com.fenvezo.union;

/** Callbacks of a union AdView (splash, banner, interstitial, native ads of the own server). */
public interface AdViewListener {
    void onAdReady();

    void onAdFailed(String reason);

    void onAdShow();

    void onAdClick(String id);

    void onAdDismissed();

    void onAdSwitch();

    void onAdSkip();

    void onPlayCompleted();
}
