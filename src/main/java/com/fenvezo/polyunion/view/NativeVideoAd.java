/*
 * Loads a native video ad for one slot: it picks an ad source through AdDispatcher and falls back
 * to further sources when one fails. The constructor selects a bean. A "fenvezo" bean goes to
 * initSdkAndLoad, and any other goes to AdDispatcher.loadOtherSdk, whose result returns through
 * otherSdkListener on the main-thread handler. initSdkAndLoad needs a nonzero request size and
 * otherwise only sets pendingShow, which setListener resumes. setRequestSize never starts a load
 * itself, so it has to come before setListener. Errors raised before a listener exists wait in
 * initError until setListener reports them.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvezo.polyunion.bean.AdBean;
import com.fenvezo.polyunion.listener.NativeVideoAdListener;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;

public final class NativeVideoAd {

    private AdBean adData;
    private AdLoader adLoader;
    NativeVideoAdListener listener;
    private int requestWidth, requestHeight;
    private String slotId = "";
    /**
     * True while an external SDK load is in flight. requestOtherSDK does nothing while it is set,
     * so no second selection starts before that load's callback arrives.
     */
    private boolean otherSdkLoading = false;
    /**
     * Source keys already used. requestOtherSDK appends the current bean's key before each new
     * selection, and the list is passed into every selectAd call.
     */
    private ArrayList<String> triedSdks = new ArrayList<String>();
    private MainHandler handler = new MainHandler(Looper.getMainLooper());
    private boolean pendingShow = false;
    private boolean destroyed = false;
    Context context;
    String extra = "";
    private String initError = "";
    private String appId;
    /**
     * All three callbacks post to the main-thread handler before touching adData or the flags, so
     * that state changes on one thread only.
     */
    private AdView.SdkCallback otherSdkListener = new AdView.SdkCallback() {
        @Override
        public void onOtherSdkFailed(final int status_code) {
            AdLog.logDebug("NativeVideoAd onOtherSDKFailed: error_code: " + status_code);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adData.setStatusCode(status_code);
                    // The flag must be cleared before requestOtherSDK runs, or its queued runnable
                    // would see a load still in flight and skip the fallback.
                    otherSdkLoading =false;
                    requestOtherSDK("error_code: "+status_code);
                }
            });
        }

        @Override
        public void onOtherSdkOk(final int status_code) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdLog.logDebug("NativeVideoAd onOtherSDKOK: ");
                    otherSdkLoading =false;
                    adData.setStatusCode(status_code);
                    initSdkAndLoad();
                }
            });
        }

        @Override
        public void onNetworkFailed() {

            AdLog.logDebug("NativeVideoAd onNetworkFailed: " );
            handler.post(new Runnable() {
                @Override
                public void run() {
                    otherSdkLoading =false;
                    if(listener!=null){
                        listener.onAdFailed("Network Failed");
                    }else{
                        // With no listener yet, the error waits in initError for setListener to
                        // report it.
                        initError = "Network Failed";
                    }

                }
            });


        }


    };

    /**
     * Marks the current source key as tried and selects the next one. If nothing is left, the
     * default "fenvezo" bean is used only while slotId is not among the tried keys; otherwise the
     * failure is reported.
     */
    protected void requestOtherSDK(final String errorMsg){
        AdLog.logInfo("NativeVideoAd requestOtherSDK: " + errorMsg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs one handler hop later. onDestroy clears the queue, and destroyed also stops
                // any runnable posted after that.
                if(adData!=null && !otherSdkLoading && !destroyed){
                    triedSdks.add(adData.getSourceKey());
                    adData = com.fenvezo.polyunion.view.AdDispatcher.selectAd(context, slotId, 20151022, triedSdks, -99, "error");
                    if (adData == null) {
                        if(triedSdks.contains(slotId)) {
                            if(listener!=null){
                                listener.onAdFailed(errorMsg);
                            }else{
                                AdLog.logInfo(errorMsg);
                                initError = errorMsg;
                            }
                            return;
                        }else {
                            adData = new AdBean(appId, slotId, slotId, "error", 1, 0, "fenvezo", "", "", "", "", false);
                        }
                    }
                    if (adData.getSdkName().equals("fenvezo")) {
                        initSdkAndLoad();
                    } else {
                        otherSdkLoading = true;
                        com.fenvezo.polyunion.view.AdDispatcher.loadOtherSdk(context, appId, slotId, adData, otherSdkListener);
                    }
                }

            }
        });
    }

    public void setListener(NativeVideoAdListener listener) {
        this.listener = listener;
        if(com.fenvezo.polyunion.view.AdDispatcher.isNotEmpty(initError)){
            getListener().onAdFailed(initError);
        }
        if (pendingShow) {
            pendingShow = false;
            initSdkAndLoad();
        }
    }



    /**
     * A value of 0 or less on either side is ignored and the previous size is kept.
     */
    public void setRequestSize(int width, int height) {

        if (width > 0 && height > 0) {
            requestWidth = width;
            requestHeight = height;
        }

    }

    public NativeVideoAd(Context context, String slotId) {
        this(context, slotId, "");
    }


    public NativeVideoAd(Context context, String slotId, String extra) {
        appId = AppConfig.getAppId(context);
        // Without an app id the constructor stops here and leaves context, slotId and adData
        // unset. The stored error reaches the caller only through setListener.
        if (!com.fenvezo.polyunion.view.AdDispatcher.isNotEmpty(appId)) {
            initError = "AppId is null!";
            return;
        }


        AppConfig.setAppId(context, appId);
        com.fenvezo.union.AdView.preLoad(context);
        com.fenvezo.union.AdView.setAppId(context, appId);
        this.extra = extra;
        this.context = context;
        this.slotId = slotId;
        adData = com.fenvezo.polyunion.view.AdDispatcher.selectAd(context, slotId, 20151022, triedSdks, -99, "error");
        if (adData == null) {
            adData = new AdBean(appId, slotId, slotId, "error", 1, 0, "fenvezo", "", "", "", "", false);
        }
        // The size is still 0 at this point, so the "fenvezo" path only sets pendingShow; the actual
        // load starts from setListener.
        if (adData.getSdkName().equals("fenvezo")) {
            initSdkAndLoad();
        } else {
            otherSdkLoading = true;
            com.fenvezo.polyunion.view.AdDispatcher.loadOtherSdk(this.context, appId, slotId, adData, otherSdkListener);
        }


    }
    private void initSdkAndLoad(){
        // Example: after setRequestSize(640, 360) both values are nonzero and loading proceeds. If
        // either is still 0, the load is deferred through pendingShow.
        if (requestWidth == 0 || requestHeight == 0){
            pendingShow = true;
            return ;
        }

        // 三方SDK初始化
        if (adData.getSdkName().equals("fenvezo")) {
            // The constructor already set up this SDK with the configured app id, so it is set up
            // again only when the chosen bean carries a different one.
            if(!adData.getAppId().equals(appId)) {
                com.fenvezo.union.AdView.preLoad(context);
                com.fenvezo.union.AdView.setAppId(context, adData.getAppId());
            }
        } else if (adData.getSdkName().equals("baidu") ) {
            com.baidu.mobads.AdView.setAppSid(context, adData.getAppId());
        } else if(adData.getSdkName().equals("toutiao")){

            TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                    .appId(adData.getAppId())
                    .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .appName(AdView.currentAppName)
                    .paid(true)
                    .titleBarTheme(AdView.currentTTPageTheme)
                    .allowShowNotify(false) //是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                    .directDownloadNetworkType(AdView.currentTTAllowNetworkTypes)
                    .supportMultiProcess(false)
                    .build();
            TTAdSdk.init(context, ttAdConfig);

        }
        startLoader();
    }

    /**
     * Returns at once after onDestroy, which also covers success callbacks that arrive late. Any
     * previous loader is released first, so only one AdLoader is held at a time.
     */
    void startLoader() {
        if (destroyed) {
            return;
        }
        if (adLoader != null) {
            adLoader.release();
        }
        adLoader = new AdLoader(context, this, adData, requestWidth, requestHeight, extra);
    }

    /**
     * May return null when no listener has been set.
     */
    NativeVideoAdListener getListener() {
        return listener;
    }


    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
    }


    /**
     * Adds no message handling of its own; the class only uses it to post runnables onto the main
     * looper.
     */
    private static class MainHandler extends Handler {

        public MainHandler(Looper looper) {

            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
        }
    }
}
