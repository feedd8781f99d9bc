package com.fenvezo.polyunion.listener;

/** Callbacks of a poly NativeInterstialAd (native interstitial popup). */
public interface NativeInterstialAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick(String info);

    void onAdDismissed();

    void onAdFailed(String reason);

    void onError(String error);
}
