/*
 * Declares a fluent builder for AdRequestConfig. Each setter returns the builder so that calls can
 * be chained, and build() produces the configuration. Options cover ad size, slot, request count
 * and timing, video behaviour, splash containers and countdowns, and objects passed through to
 * individual network SDKs.
 */
package com.fenvezo.polyunion.builder;

import android.widget.RelativeLayout;

import com.fenvezo.polyunion.util.NativeInterstialAdType;
import com.fenvezo.polyunion.view.AdRequestConfig;
import com.baidu.mobad.feeds.RequestParameters;
import com.sogou.feedads.api.ExtraDatas;

public abstract class AdRequestConfigBuilder {
    /**
     * Sizes can be given in pixels (heightPX, widthPX) or in dp (heightDp, widthDp).
     */
    public abstract AdRequestConfigBuilder heightPX(int heightPx);

    public abstract AdRequestConfigBuilder widthPX(int widthPx);

    public abstract AdRequestConfigBuilder widthDp(int widthDp);

    public abstract AdRequestConfigBuilder AdSize(int adSize);

    public abstract AdRequestConfigBuilder slotId(String slotId);

    public abstract AdRequestConfigBuilder videoAutoPlayPolicy(AdRequestConfig.VideoAutoPlayPolicy policy);

    public abstract AdRequestConfigBuilder requestCount(int count);

    public abstract AdRequestConfigBuilder bannerInterval(int interval);

    public abstract AdRequestConfigBuilder tryOtherSources(boolean tryOtherSources);

    public abstract AdRequestConfigBuilder setCountdownTime(int countdownTime);

    public abstract AdRequestConfigBuilder setShowCountdown(boolean showCountdown);

    public abstract AdRequestConfigBuilder isFloatWindowAd(boolean floatWindowAd);

    public abstract AdRequestConfigBuilder heightDp(int heightDp);

    public abstract AdRequestConfigBuilder isVideoVoiceOn(boolean voiceOn);

    /**
     * Splash timeouts are set per network as int milliseconds, while requestTimeOutMillis takes a
     * long.
     */
    public abstract AdRequestConfigBuilder gdtSplashTimeoutMillis(int timeoutMillis);

    public abstract AdRequestConfigBuilder toutiaoSplashTimeoutMillis(int timeoutMillis);

    public abstract AdRequestConfigBuilder sougouSplashTimeoutMillis(int timeoutMillis);

    public abstract AdRequestConfigBuilder splashContainer(RelativeLayout container);

    /**
     * These take Baidu's and Sogou's own request types, so this abstract class references those
     * SDKs' classes directly.
     */
    public abstract AdRequestConfigBuilder setBaiduNativeRequestParameters(RequestParameters parameters);

    public abstract AdRequestConfigBuilder setSougouExtraDatas(ExtraDatas extraDatas);

    public abstract AdRequestConfigBuilder addSougouAdTemplate(int template);

    public abstract AdRequestConfigBuilder requestTimeOutMillis(long timeoutMillis);

    public abstract AdRequestConfigBuilder setEnableDetailPage(boolean enable);

    public abstract AdRequestConfigBuilder showConfirmDownloadNoWifi(boolean show);

    public abstract AdRequestConfigBuilder setNativeInterstialAdShowType(NativeInterstialAdType type);

    public abstract AdRequestConfigBuilder otaRealPkg(String pkg);

    /**
     * Ends the chain and returns the assembled configuration.
     */
    public abstract AdRequestConfig build();
}
