package com.fenvezo.polyunion.listener;

/** Callbacks of a poly NativeBanner. */
public interface NativeBannerListener {
    void onAdClick();

    void onAdShow();

    void onAdFailed(String reason);

    void onAdDismissed();
}
