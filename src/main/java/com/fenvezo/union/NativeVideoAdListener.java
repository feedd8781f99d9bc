package com.fenvezo.union;

import java.util.ArrayList;

/** Callbacks of a union native (video) ad request. */
public interface NativeVideoAdListener {
    void onAdReady(ArrayList<NativeVideoResponse> responses);

    void onAdFailed(String reason);
}
