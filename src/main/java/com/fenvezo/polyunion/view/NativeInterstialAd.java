/*
 * Turns one native ad response into an interstitial that is shown through the InterstitialAdPopup
 * singleton. When the wrapped NativeAd reports results, only the first response is used.
 * Non-express ads have their image and logo downloaded on a background thread, and a NativeAdInfo
 * is then built on the main thread. Express ads are rendered on the main thread, and
 * actionListener builds the NativeAdInfo when rendering succeeds. Both paths end by setting
 * adReady and calling the listener's onAdReady. showAd consumes that flag once, and onDestroyAd
 * sets the destroyed flag that the background and posted work check.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.fenvezo.polyunion.bean.AdSource;
import com.fenvezo.polyunion.bean.NativeAdInfo;
import com.fenvezo.polyunion.listener.NativeAdsListener;
import com.fenvezo.polyunion.listener.NativeInterstialAdListener;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.InterstitialAdPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NativeInterstialAd {
    public NativeInterstialAdListener adListener;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public Context context;
    public AdRequestConfig requestConfig;

    public NativeAd nativeAd;
    public NativeAdsResponse nativeResponse;
    /**
     * Set true in the constructor and set back to false on each failure or error path below.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);

    public View expressView;
    public Bitmap imageBitmap;
    public Bitmap logoBitmap;
    public NativeAdInfo displayInfo;
    /**
     * Set true only after displayInfo is built; showAd sets it back to false, so each loaded ad
     * can be shown once.
     */
    public boolean adReady = false;
    /**
     * Volatile because onDestroyAd writes it while the download thread and posted runnables read
     * it.
     */
    private volatile boolean destroyed = false;

    public NativeInterstialAd(Context context, AdRequestConfig config){
        this.context = context;
        this.requestConfig = config;

        this.loading.set(true);

        // Copies the caller's config field by field but forces requestCount(1), since onAdReady
        // only ever reads list.get(0).
        AdRequestConfig.Builder builder = new AdRequestConfig.Builder()
                .slotId(requestConfig.getSlotId())
                .widthDp(requestConfig.getWidthDp())
                .heightDp(requestConfig.getHeightDp())
                .widthPX(requestConfig.getWidthPX())
                .heightPX(requestConfig.getHeightPX())
                .requestTimeOutMillis(requestConfig.getRequestTimeout())
                .videoAutoPlayPolicy(requestConfig.getVideoAutoPlayPolicy())
                .showConfirmDownloadNoWifi(requestConfig.confirmDownloadWhenNoWifi())
                .requestCount(1);
        // Templates are copied one by one; a null or empty list adds none.
        List<Integer> sTemplateList = requestConfig.getSougouAdTemplates();
        if(sTemplateList != null && !sTemplateList.isEmpty()){
            for (Integer tepId : sTemplateList) {
                builder.addSougouAdTemplate(tepId);
            }
        }
        AdRequestConfig newConfig = builder.build();

        nativeAd = new NativeAd(this.context, newConfig);
        nativeAd.setListener(new NativeAdsListener() {
            @Override
            public void onAdReady(ArrayList<NativeAdsResponse> list) {
                // A null or empty list falls through to the else branch and is reported as a
                // failure.
                if(null != list && list.size() > 0){
                    nativeResponse = list.get(0);
                    if(nativeResponse == null){
                        loading.set(false);
                        getListener().onAdFailed("onAdReady but data is null.");
                        return;
                    }

                    // Non-express ads only carry URLs and text, so their assets are fetched in
                    // initAd; express ads render their own view.
                    if(!nativeResponse.isExpressAd()){
                        initAd();
                    }else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(nativeResponse == null){
                                    loading.set(false);
                                    getListener().onAdFailed("initAd error: 168");
                                    return;
                                }

                                AdSource adSource = nativeResponse.getAdSource();
                                // The listener is attached before render() so render success,
                                // failure and timeout reach actionListener.
                                nativeResponse.setNativeActionListener(actionListener);
                                nativeResponse.render();
                                if(adSource == AdSource.TOUTIAO){
                                    nativeResponse.setTTDefaultDislikeDialog();
                                }else if(adSource == AdSource.KUAISHOU){
                                }

                                // Kept so onExpressRenderSuccess can fall back to it when it is
                                // handed a null view.
                                expressView = nativeResponse.getExpressAdView();
                                if(expressView == null){
                                    loading.set(false);
                                    getListener().onAdFailed("initAd error 205");
                                    return;
                                }

                                expressView.setBackgroundColor(Color.WHITE);
                            }
                        });
                    }
                }else {
                    loading.set(false);
                    getListener().onAdFailed("onAdReady but data is null.");
                }
            }

            @Override
            public void onAdFailed(String s) {
                loading.set(false);
                getListener().onAdFailed(s);
            }
        });


    }


    private void initAd() {
        // Downloads run on a fresh thread, and each outcome is posted back through mainHandler so
        // listener callbacks arrive on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(nativeResponse == null) {
                    loading.set(false);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getListener().onAdFailed("initAd error 304");
                        }
                    });
                    return;
                }

                String title = nativeResponse.getTitle();
                String desc = nativeResponse.getDesc();
                List<String> imageList = nativeResponse.getImageUrls();
                // With no image URLs, an empty string is passed to the download in place of a URL.
                String urlImage = imageList != null && !imageList.isEmpty() ? imageList.get(0) : "";
                String logo = nativeResponse.getLogoUrl();

                Bitmap imageBitmap = AdUtils.downloadBitmap(urlImage,6000);
                Bitmap logoBitmap = AdUtils.downloadBitmap(logo,6000);
                // Stored on the fields right away so onDestroyAd can recycle them, even if it runs
                // while this thread continues.
                NativeInterstialAd.this.imageBitmap = imageBitmap;
                NativeInterstialAd.this.logoBitmap = logoBitmap;
                // Destroyed during the downloads: the bitmaps are recycled and no callback is
                // sent.
                if(destroyed){
                    if(imageBitmap != null && !imageBitmap.isRecycled()) imageBitmap.recycle();
                    if(logoBitmap != null && !logoBitmap.isRecycled()) logoBitmap.recycle();
                    return;
                }

                // The ad fails only when both downloads return null; one bitmap is enough to
                // continue.
                if(imageBitmap == null && logoBitmap == null){
                    loading.set(false);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getListener().onAdFailed("getnotExpressAdBitmap---error!!!");
                        }
                    });
                    return;
                }

                // 主图加载失败时使用logo
                if (imageBitmap == null) {
                    imageBitmap = logoBitmap;
                    NativeInterstialAd.this.imageBitmap = logoBitmap;
                }

                final String finalUrlImage = urlImage;
                final Bitmap finalBitmap = imageBitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because onDestroyAd may run after this runnable was
                        // posted.
                        if(destroyed) return;
                        int interactionType = nativeResponse.getInteractionType();
                        // Only an interaction type of 2 is kept; any other value, for example 4,
                        // becomes 1.
                        int type = interactionType == 2 ? 2 : 1;

                        displayInfo = new NativeAdInfo(nativeResponse, title, desc, type, finalUrlImage, logo
                                , finalBitmap, logoBitmap
                                , requestConfig.isShowCountdown(), requestConfig.getCountdownTime()
                                , requestConfig.getRealPkg());

                        adReady = true;
                        // The listener is attached only now for non-express ads, so show and click
                        // events are forwarded once the ad is ready.
                        nativeResponse.setNativeActionListener(actionListener);
                        getListener().onAdReady();
                    }
                });
            }
        }).start();
    }

    public boolean isAdReady(){
        return adReady;
    }

    public void closeAd(){
        // Dismisses whatever the shared popup is showing, not only this ad.
        InterstitialAdPopup.getInstance().dismiss();
    }

    public void showAd() {
        // False both before loading completes and after a previous showAd has consumed the ad.
        if(!adReady){
            Log.e("广告未准备就绪或广告已展示，isAdReady()为true时可以调用该接口展现广告");
            return;
        }

        // A call from another thread logs an error and returns with adReady unchanged, so the call
        // can be repeated on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()){
            Log.e("禁止在非主线程调用该接口!!!");
            return;
        }

        if (displayInfo != null) {
            // Cleared before showing, so a second showAd call is ignored.
            adReady = false;
            // Info without a view goes through show() with the configured show type; info carrying
            // a view goes through showSimpleAd().
            if(displayInfo.getView() == null){
                if(requestConfig != null)
                    InterstitialAdPopup.getInstance().show(context, this, requestConfig.getNativeInterstialAdShowType(), displayInfo);
            }else {
                InterstitialAdPopup.getInstance().showSimpleAd(context, this, displayInfo);
            }
        }
    }

    /**
     * Shared by both paths; for express ads its render callbacks complete loading.
     */
    public NativeAdsResponse.NativeActionListener actionListener = new NativeAdsResponse.NativeActionListener() {
        @Override
        public void onExpressRenderSuccess(View view, float v, float v1) {
            Log.i("NativeInterstialAd.NativeActionListener onExpressRenderSuccess!!!");
            // Uses the rendered view if one is passed, otherwise the view fetched right after
            // render().
            displayInfo = new NativeAdInfo(nativeResponse, view == null ? expressView : view
                    , requestConfig.isShowCountdown(), requestConfig.getCountdownTime()
                    , requestConfig.getRealPkg());
            adReady = true;
            getListener().onAdReady();
        }

        @Override
        public void onExpressRenderFail(String s) {
            loading.set(false);
            getListener().onAdFailed("onExpressRenderFail");
        }

        @Override
        public void onAdClose(String s) {
            Log.i("NativeInterstialAd.NativeActionListener onAdClose: " + s);
            // Resets the shared popup's state when the ad SDK reports that the ad was closed.
            InterstitialAdPopup.getInstance().reset();
        }

        @Override
        public void onAdShow() {
            getListener().onAdShow();
        }

        @Override
        public void onAdClick() {
            // Clicks are forwarded with an empty info string.
            getListener().onAdClick("");
        }

        @Override
        public void onExpressRenderTimeout() {
            Log.i("NativeInterstialAd.NativeActionListener onExpressRenderTimeout!!!");
            loading.set(false);
            // A render timeout goes to onError rather than onAdFailed, so listeners must handle
            // both.
            getListener().onError("onExpressRenderTimeout");
        }

        @Override
        public void onError(String s) {
            loading.set(false);
            getListener().onError(s);
        }
    };

    public void onResume(){
        if(nativeResponse != null)
            nativeResponse.onResume();
    }

    public void onDestroyAd(){
        // Set first, so the download thread and any runnable that is already running see it before
        // the bitmaps are recycled.
        destroyed = true;
        if(imageBitmap != null && !imageBitmap.isRecycled()){
            imageBitmap.recycle();
        }
        if(logoBitmap != null && !logoBitmap.isRecycled()){
            logoBitmap.recycle();
        }
        if(nativeResponse != null)
            nativeResponse.onDestroy();
        if(mainHandler != null){
            // Drops every pending post on this handler, including queued onAdReady and onAdFailed
            // callbacks.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setListener(final NativeInterstialAdListener listener) {
        // A null listener is ignored and the previous one is kept.
        if (null != listener) {
            this.adListener = listener;
        }
    }

    public NativeInterstialAdListener getListener() {
        // Without a listener, a new no-op listener is returned on each call, so callers can invoke
        // callbacks without null checks.
        if (null == this.adListener) {
            return new NativeInterstialAdListener() {
                @Override
                public void onAdReady() {};
                @Override
                public void onAdShow() {};
                @Override
                public void onAdClick(String info) {};
                @Override
                public void onAdDismissed(){};
                @Override
                public void onAdFailed(String reason) {};
                @Override
                public void onError(String error){};
            };
        }
        return this.adListener;
    }
}
