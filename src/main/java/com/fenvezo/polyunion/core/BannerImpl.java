package com.fenvezo.polyunion.core;

import android.widget.RelativeLayout;

import com.fenvezo.polyunion.listener.AdViewListener;
import com.fenvezo.polyunion.view.AdRequestConfig;
import com.fenvezo.polyunion.view.AdView;

/**
 * The loader behind a NativeBanner: each run of refreshTask requests the banner through a poly
 * AdView built from the banner's config and reports to the banner's listener. Once a banner is
 * shown, later runs replace it only while interval refresh is enabled.
 */
final class BannerImpl {
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };
    private final NativeBanner banner;
    private final AdRequestConfig config;
    private AdView adView;
    private boolean intervalEnabled = true;

    BannerImpl(NativeBanner banner, AdRequestConfig config) {
        this.banner = banner;
        this.config = config;
    }

    private void load() {
        if (adView != null) {
            if (!intervalEnabled) return;
            destroy();
            banner.removeView(adView);
        }
        adView = new AdView(banner.getMcontext(), config);
        banner.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdFailed(String reason) {
                banner.getListener().onAdFailed(reason);
            }

            @Override
            public void onAdShow() {
                banner.getListener().onAdShow();
            }

            @Override
            public void onAdClick(String url) {
                banner.getListener().onAdClick();
            }

            @Override
            public void onAdDismissed(String reason) {
                banner.getListener().onAdDismissed();
            }

            @Override
            public void onAdSwitch() {
            }
        });
    }

    void setIntervalEnabled(boolean enabled) {
        intervalEnabled = enabled;
    }

    RelativeLayout getTotalView() {
        return adView;
    }

    void destroy() {
        if (adView != null) {
            adView.onDestroyAd();
        }
    }
}
