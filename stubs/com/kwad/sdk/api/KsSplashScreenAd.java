// Stand-in for the Kuaishou ad SDK: KsSplashScreenAd, whose fragment shows a placeholder, reports show start and ends after 5 s.
package com.kwad.sdk.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class KsSplashScreenAd {
    private final String slot;

    public KsSplashScreenAd(String slot) { this.slot = slot; }

    public boolean isAdEnable() { return true; }
    public boolean isVideo() { return false; }
    public int getECPM() { return -1; }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment f = new SplashFragment();
        f.slot = slot;
        f.listener = listener;
        return f;
    }

    public static class SplashFragment extends Fragment {
        String slot;
        SplashScreenAdInteractionListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            View view = adsdk.Placeholder.view(inflater.getContext(), slot);
            view.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { if (listener != null) listener.onAdClicked(); } });
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (listener == null) return;
            listener.onAdShowStart();
            handler.postDelayed(new Runnable() { public void run() { if (listener != null) listener.onAdShowEnd(); listener = null; } }, 5000);
        }
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();
        void onAdShowError(int code, String extra);
        void onAdShowStart();
        void onAdShowEnd();
        void onSkippedAd();
    }
}
