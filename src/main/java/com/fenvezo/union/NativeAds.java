package com.fenvezo.union;

import android.content.Context;

/**
 * 提供原生的入口方法
 *
 */
public final class NativeAds {

    public NativeAdLoader loader;

    public Context context;
    public String appId;
    public String slotId;
    public NativeAdsListener listener;

    public int adType = 1;
    public String extraParams = "";

    /**
     * 原生广告的构造器
     *
     * @param context   用的context
     * @param appId     app-id
     * @param slotId    广告位id
     * @param nativeAds 请求的原生广告的类型
     */
    public NativeAds(Context context, String appId, String slotId, int nativeAds) {
        this(context, appId, slotId, nativeAds, "");
    }

    public NativeAds(Context context, String appId, String slotId, int nativeAds, String extrapParames) {
        this.context = context;
        this.appId = appId;
        this.slotId = slotId;
        this.adType = nativeAds;
        this.extraParams = extrapParames;
    }

    /**
     * 在不需要使用广告的时候，一定要调销毁方法
     */
    public void onDestroyAd() {
        if (loader != null) {
            loader.onDestroy();
            loader = null;
        }
    }

    /**
     * 设置广告尺寸
     */
    public void setAdSize(int adWidth, int adHeight) {
        NativeAdLoader.setAdSize(slotId, adWidth, adHeight);
    }

    public void setListener(NativeAdsListener listener) {
        this.listener = listener;
        loader = new NativeAdLoader(context, this, appId, slotId, this.listener, adType, extraParams);
    }

}
