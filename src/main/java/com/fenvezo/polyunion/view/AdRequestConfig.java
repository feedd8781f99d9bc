/*
 * Carries per-request ad settings: sizes in pixels and dp, slot id, ad type, timeouts, video and
 * download behaviour, and options handed to third-party ad SDKs. Callers fill it through the
 * nested Builder, whose setters write straight into one AdRequestConfig instance and return the
 * builder for chaining. build() returns that same instance, so setter calls made after build()
 * still change it. Some setters reject out-of-range input by keeping the earlier value, and a few
 * getters normalise what they return, such as the request count and the package name.
 */
package com.fenvezo.polyunion.view;

import android.widget.RelativeLayout;

import com.fenvezo.polyunion.builder.AdRequestConfigBuilder;
import com.fenvezo.polyunion.util.NativeInterstialAdType;
import com.baidu.mobad.feeds.RequestParameters;
import com.sogou.feedads.api.ExtraDatas;

import java.util.ArrayList;

/**
 * 业务配置
 */

public class AdRequestConfig
{
    /**
     * Pixel and dp sizes are kept separately with no conversion between them; both stay 0 when
     * unset.
     */
    public int widthPX;
    public int heightPX;

    public int widthDp;
    public int heightDp;

    public boolean floatWindowAd = false;

    public boolean showCountdown;//是否需要显示倒计时

    public RequestParameters baiduNativeRequestParameters;

    /**
     * This is the raw value as set; getRequestAdCount raises anything below 1 to 1.
     */
    public int requestCount = 1;
    /**
     * The default ALWAYS applies unless videoAutoPlayPolicy is called; that setter stores whatever
     * it is given, null included.
     */
    public VideoAutoPlayPolicy videoAutoPlayPolicy = VideoAutoPlayPolicy.ALWAYS;

    public RelativeLayout splashContainer;
    /**
     * Defaults to empty; getRealPkg also maps a null passed to otaRealPkg back to empty.
     */
    public String realPkg = "";
    public String slotId = "";
    public boolean tryOtherSource = true;
    public boolean videoVoiceOn = false;
    /**
     * In milliseconds. requestTimeOutMillis stores it as given with no range check, unlike the
     * three splash timeouts.
     */
    public long requestTimeout = 5000;//默认5s
    public boolean confirmDownloadWhenNoWifi = false;
    /**
     * Holds one of AdConfig's AD_TYPE_ codes; AdSize stores any int without checking it.
     */
    public int  adSize = AdConfig.AD_TYPE_SPLASH;  //广告类型

    /**
     * In seconds, not milliseconds; the builder only ever stores 0 or a value from 30 to 120.
     */
    public int bannerInterval = 0;  //banner请求广告间隔 0为关闭间隔 可设30-120s

    /**
     * The three splash timeouts start at 3600 ms and are replaced only by values inside each
     * setter's accepted range.
     */
    public long gdtSplashTimeoutMillis = 3600;

    public long toutiaoSplashTimeoutMillis = 3600;

    public long sougouSplashTimeoutMillis = 3600;

    /**
     * Stays null until the first addSougouAdTemplate call creates it, so getSougouAdTemplates can
     * return null.
     */
    public ArrayList<Integer> sougouAdTemplates;

    public ExtraDatas sougouExtraDatas;


    //原生插屏参数
    public int countdownTime = 5;
    /**
     * Holds the int from NativeInterstialAdType.getValue(), not the enum itself.
     */
    public int nativeInterstialAdShowType = 1;  //原生插屏 UI样式 默认1

    public boolean adDetailPageEnabled = true;  //是否允许打开落地页详情 默认true
    public enum VideoAutoPlayPolicy
    {
        WIFI,//仅在wifi下自动播放
        ALWAYS,//总是自动播放
        NEVER,//不允许自动播放
    }

    public AdRequestConfig()
    {

    }

    public static class Builder extends AdRequestConfigBuilder
    {
        /**
         * The single instance that every setter mutates and build returns.
         */
        public AdRequestConfig config;

        public Builder()
        {
            config = new AdRequestConfig();
        }

        @Override
        public Builder widthPX(int widthPX)
        {
            config.widthPX = widthPX;
            return this;
        }

        @Override
        public Builder heightPX(int heightPX)
        {
            config.heightPX = heightPX;
            return this;
        }

        @Override
        public Builder widthDp(int widthDp)
        {
            config.widthDp = widthDp;
            return this;
        }

        @Override
        public Builder heightDp(int heightDp)
        {
            config.heightDp = heightDp;
            return this;
        }

        @Override
        public Builder isFloatWindowAd(boolean isFloatWindowAd)
        {
            config.floatWindowAd = isFloatWindowAd;
            return this;
        }

        @Override
        public Builder setShowCountdown(boolean showCountdown)
        {
            config.showCountdown = showCountdown;
            return this;
        }

        /**
         * 请求广告数量
         * @param count
         * @return
         */
        @Override
        public Builder requestCount(int count)
        {
            config.requestCount = count;
            return this;
        }

        /**
         *  单次请求超时时间，SDK默认配置是5000ms
         */
        @Override
        public Builder requestTimeOutMillis(long requestTimeoutMillis)
        {
            config.requestTimeout = requestTimeoutMillis;
            return this;
        }

        /**
         * 视频自动播放策略
         * @param autoPlayPolicy
         * @return
         */
        @Override
        public Builder videoAutoPlayPolicy(AdRequestConfig.VideoAutoPlayPolicy autoPlayPolicy)
        {
            config.videoAutoPlayPolicy = autoPlayPolicy;
            return this;
        }

        @Override
        public Builder splashContainer(RelativeLayout splashContainer)
        {
            config.splashContainer = splashContainer;
            return this;
        }

        /**
         * 是否尝试其他源 默认true
         * @param tryOtherSource
         * @return
         */
        @Override
        public Builder tryOtherSources(boolean tryOtherSource)
        {
            config.tryOtherSource = tryOtherSource;
            return this;
        }


        @Override
        public Builder otaRealPkg(String realPkg)
        {
            config.realPkg = realPkg;
            return this;
        }

        //请求广告类型 详见AdConfig类
        @Override
        public Builder AdSize(int adSize) {
            config.adSize = adSize;
            return this;
        }

        @Override
        public Builder isVideoVoiceOn(boolean videoVoiceOn)
        {
            config.videoVoiceOn = videoVoiceOn;
            return this;
        }

        //非WIFI网络下载时是否弹窗确认
        @Override
        public Builder showConfirmDownloadNoWifi(boolean showConfirmDownloadNoWifi) {
            config.confirmDownloadWhenNoWifi = showConfirmDownloadNoWifi;
            return this;
        }

        //广告位id
        @Override
        public Builder slotId(String slotId)
        {
            config.slotId = slotId;
            return this;
        }

        //banner广告请求间隔 0 为关闭间隔  30-120秒
        @Override
        public Builder bannerInterval(int bannerInterval) {
            // Out-of-range values are dropped silently: 20 or 150 leave the earlier value (0 by
            // default), while 0, 30, 75 and 120 are stored.
            if (bannerInterval == 0 || (bannerInterval>=30 && bannerInterval<=120))
            {
                config.bannerInterval = bannerInterval;
            }
            return this;
        }


        @Override
        public Builder gdtSplashTimeoutMillis(int gdtSplashTimeoutMillis) {
            // The accepted range is 3000 to 5000, inclusive. 2999 is refused with a log line and
            // the field keeps 3600, while 3000 is stored. Log here resolves to this package's Log,
            // so the message appears only when ERROR passes its level filter.
            if(gdtSplashTimeoutMillis < 3000 || gdtSplashTimeoutMillis > 5000) {
                Log.e("gdtSplashTimeoutMillis只接受3000~5000");
                return this;
            }

            config.gdtSplashTimeoutMillis = gdtSplashTimeoutMillis;
            return this;
        }

        @Override
        public Builder toutiaoSplashTimeoutMillis(int toutiaoSplashTimeoutMillis) {
            if(toutiaoSplashTimeoutMillis < 3000 || toutiaoSplashTimeoutMillis > 5000) {
                Log.e("toutiaoSplashTimeoutMillis只接受3000~5000");
                return this;
            }

            config.toutiaoSplashTimeoutMillis = toutiaoSplashTimeoutMillis;
            return this;
        }

        @Override
        public Builder sougouSplashTimeoutMillis(int sougouSplashTimeoutMillis) {
            // The lower bound here is 2000, unlike the other two splash timeouts, so 2500 is
            // accepted for this field only.
            if(sougouSplashTimeoutMillis < 2000 || sougouSplashTimeoutMillis > 5000) {
                Log.e("sougouSplashTimeoutMillis只接受2000~5000");
                return this;
            }

            config.sougouSplashTimeoutMillis = sougouSplashTimeoutMillis;
            return this;
        }

        /**
         * 搜狗广告模板
         * @param sougouAdTemplate
         * @return
         */
        @Override
        public Builder addSougouAdTemplate(int sougouAdTemplate) {
            // Lazy creation keeps the list null until a template is added. Duplicate template
            // numbers are all kept, since the list is appended to without checks.
            if(config.sougouAdTemplates == null) {
                config.sougouAdTemplates = new ArrayList<>();
            }
            config.sougouAdTemplates.add(sougouAdTemplate);
            return this;
        }

        /**
         * 百度信息流广告请求参数
         * @param baiduNativeRequestParameters
         * @return
         */
        @Override
        public Builder setBaiduNativeRequestParameters(RequestParameters baiduNativeRequestParameters) {
            config.baiduNativeRequestParameters = baiduNativeRequestParameters;
            return this;
        }

        /**
         * 原生插屏参数
         * @param countdownTime
         * @return
         */
        @Override
        public Builder setCountdownTime(int countdownTime)
        {
            config.countdownTime = countdownTime;
            return this;
        }

        /**
         * 原生插屏参数
         * @param interstialAdType
         * @return
         */
        @Override
        public Builder setNativeInterstialAdShowType(NativeInterstialAdType interstialAdType)
        {
            // getValue is called on the argument directly, so passing null throws
            // NullPointerException.
            config.nativeInterstialAdShowType = interstialAdType.getValue();
            return this;
        }

        /**
         * 是否允许打开落地页详情
         * @param enable
         * @return
         */
        @Override
        public Builder setEnableDetailPage(boolean enable)
        {
            config.adDetailPageEnabled = enable;
            return this;
        }

        /**
         * 搜狗广告参数
         * @param extraDatas
         * @return
         */
        @Override
        public Builder setSougouExtraDatas(ExtraDatas extraDatas)
        {
            config.sougouExtraDatas = extraDatas;
            return this;
        }

        @Override
        public AdRequestConfig build()
        {
            // Returns the builder's own instance, not a copy, so calling build twice yields the
            // same object.
            return config;
        }
    }

    public boolean isTryOtherSource() {
        return tryOtherSource;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getWidthPX() {
        return widthPX;
    }

    public int getHeightPX() {
        return heightPX;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public int getHeightDp() {
        return heightDp;
    }

    public boolean isFloatWindowAd() {
        return floatWindowAd;
    }

    public boolean isShowCountdown() {
        return showCountdown;
    }

    public int getRequestAdCount() {
        // A zero or negative count, for example from requestCount(0), is reported as 1; values of
        // 1 and above pass through unchanged.
        if (requestCount < 1) {
            return 1;
        }

        return requestCount;
    }

    public long getRequestTimeout() {
        return requestTimeout;
    }

    public boolean confirmDownloadWhenNoWifi() {
        return confirmDownloadWhenNoWifi;
    }

    public int getAdSize() {
        return adSize;
    }

    public int getBannerInterval() {
        return bannerInterval;
    }

    public long getGdtSplashTimeoutMillis() {
        return gdtSplashTimeoutMillis;
    }

    public int getToutiaoSplashTimeoutMillis() {
        // Narrowed to int. Values stored through the setter lie between 3000 and 5000, so they fit
        // in an int unchanged.
        return (int) toutiaoSplashTimeoutMillis;
    }

    public long getSougouSplashTimeoutMillis() {
        return sougouSplashTimeoutMillis;
    }

    public String getRealPkg() {
        // Maps null to empty, so callers of getRealPkg never receive null.
        if(realPkg == null) return "";

        return realPkg;
    }


    public boolean isVideoVoiceOn() {
        return videoVoiceOn;
    }

    public ArrayList<Integer> getSougouAdTemplates() {
        return sougouAdTemplates;
    }

    public RequestParameters getBaiduNativeRequestParameters() {
        return baiduNativeRequestParameters;
    }

    public RelativeLayout getSplashContainer() {
        return splashContainer;
    }

    public int getCountdownTime() {
        return countdownTime;
    }

    public int getNativeInterstialAdShowType() {
        return nativeInterstialAdShowType;
    }

    public boolean isAdDetailPageEnabled() {
        return adDetailPageEnabled;
    }

    public ExtraDatas getSougouExtraDatas() {
        return sougouExtraDatas;
    }

    public VideoAutoPlayPolicy getVideoAutoPlayPolicy() {
        return videoAutoPlayPolicy;
    }

}
