package com.fenvezo.union;

import com.fenvezo.union.core.NativeAdResponse;

import java.util.ArrayList;

/** Callbacks of a union native image ad request. */
public interface NativeAdsListener {
    void onAdReady(ArrayList<NativeAdResponse> responses);

    void onAdFailed(String reason);
}
