/*
 * Starts a native ad request for a slot and position and relays its outcome to a caller's listener
 * on the main thread. The constructor builds an AdCallback and then constructs a NativeAdRequest
 * with this loader. AdCallback, reachable through getCallback, posts each failure message or list
 * of ready ads to the main looper and drops it when no listener was given. setAdSize only forwards
 * a position's size to DeviceInfo2.
 */
package com.fenvezo.union;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvezo.union.core.NativeAdRequest;
import com.fenvezo.union.core.NativeAdResponse;
import com.fenvezo.union.util.DeviceInfo2;

import java.util.ArrayList;

public class NativeAdLoader {

    public Context context;
    public String posId, slotId;

    public NativeAdsListener listener;

    public AdCallback callback;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public NativeAdLoader(Context context, NativeAds nativeAds, String slotId, String posId,
                          NativeAdsListener listener, int i, String s1) {
        this.context = context;
        this.slotId = slotId;
        this.posId = posId;
        this.listener = listener;
        // Created before the request, so the callback is already set when the request is handed
        // this loader.
        this.callback = new AdCallback();
        new NativeAdRequest(this.context, this, this.slotId, this.posId, i, s1);
    }

    public static void setAdSize(String posId, int i, int i1) {
        DeviceInfo2.setAdSize(posId, i, i1);
    }

    public AdCallback getCallback() {
        return this.callback;
    }

    public void onDestroy() {

    }

    public class AdCallback {

        public AdCallback() {

        }

        public void onAdFailed(final String s) {
            // Posting moves delivery onto the main thread whatever thread reports the result; the
            // listener is read when the runnable runs, not when it is posted.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdFailed(s);
                    }
                }
            });

        }

        public void onAdReady(final ArrayList<NativeAdResponse> ads) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdReady(ads);
                    }
                }
            });

        }

    }

}
