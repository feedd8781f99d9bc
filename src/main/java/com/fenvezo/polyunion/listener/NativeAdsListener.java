package com.fenvezo.polyunion.listener;

import com.fenvezo.polyunion.view.NativeAdsResponse;

import java.util.ArrayList;

/** Callbacks of a poly NativeAd request. */
public interface NativeAdsListener {
    void onAdReady(ArrayList<NativeAdsResponse> responses);

    void onAdFailed(String reason);
}
