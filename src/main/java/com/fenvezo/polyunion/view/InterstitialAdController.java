/*
 * Loads one interstitial ad from the source named by the DSP item, connects that source's
 * callbacks to the AdView listener and the reporting helpers, and shows the ad either when asked
 * or as soon as it is ready. The constructor starts the load at once, while showInterstitial and
 * showPopup either show a loaded ad or record a pending request with a timestamp. When a load
 * completes, the ready path sets loaded and, if a pending request is no more than ten seconds old,
 * shows the ad and clears the flags. Load failures go back to AdView.requestNextDsp so the next
 * source is tried, and destroy releases the first source object it finds and drops queued
 * main-thread work.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenvezo.polyunion.bean.DspRequestInfo;
import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.SdkConfig2;
import com.fenvezo.polyunion.util.ThreadUtil;
import com.fenvezo.union.API;
import com.fenvezo.union.AdSize;
import com.fenvezo.union.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.opensdk.SGAdError;
import com.sogou.feedads.api.opensdk.SGAdNative;
import com.sogou.feedads.api.opensdk.SGInsertAd;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Each instance serves a single load, and the fields showPending, popupPending, loaded,
 * requestTime and shown act as a small state machine. Before load, a show call only records a
 * pending flag and a timestamp. After a show, resetState clears everything except shown, so later
 * show calls on the same instance do nothing.
 */
public class InterstitialAdController {

    // 等待中的展示请求在此时间（毫秒）内有效
    private static final long REQUEST_FRESH_MS = 10000L;

    /**
     * The GDT branch casts this to Activity without a check, so a non-Activity context throws
     * there. BAIDU and SOUGOU test for an Activity and fall through to the next DSP when it is
     * missing, and the show paths for TOUTIAO and KUAISHOU skip showing without one.
     */
    public Context context;
    /**
     * Owner of the listener that every callback is forwarded to; it is also asked for the next DSP
     * on failure and receives the resource-monitor success report.
     */
    public AdView adView;
    /**
     * Carries the source kind, the ids and the slot for this load, and every success, show, click,
     * close and failure is reported through it.
     */
    public DspRequestInfo.DspAdItem adBean;
    /**
     * Read only by the SOUGOU path, for its template ids and extra data.
     */
    public AdRequestConfig requestConfig;

    /**
     * Set only by destroy; the BAIDU ready callback reads it before showing.
     */
    public boolean destroyed = false;

    /**
     * Pixel size derived from the dp size at construction. Only the FENVEZO source uses it, and only
     * when both values are above zero.
     */
    public int pixelWidth = 0;

    public int pixelHeight = 0;

    /**
     * The dp size as passed in; TOUTIAO uses these values, not the pixel fields, as the accepted
     * express view size.
     */
    public int widthDp = 0;

    public int heightDp = 0;

    /**
     * Each source branch of the constructor assigns only its own field here (SOUGOU does so
     * through loadSougouAd), and showInterstitial, showPopup and destroy test the fields in a
     * fixed order and act on the first one that is non-null.
     */
    public com.fenvezo.union.AdView fenvezoAd;

    /**
     * Shown from its own ready callback, so it takes no part in the show chains of
     * showInterstitial and showPopup.
     */
    public InterstitialAd baiduAd;

    public UnifiedInterstitialAD gdtAd;

    /**
     * First ad of the TOUTIAO express load; it becomes showable only after its render succeeds.
     */
    public TTNativeExpressAd expressAd;

    public TTInteractionAd interactionAd;

    public SGInsertAd insertAd;

    /**
     * First ad of the KUAISHOU full-screen video load.
     */
    public KsFullScreenVideoAd fullScreenAd;

    /**
     * Bound to the main looper, so the ready runnables of FENVEZO, TOUTIAO and KUAISHOU change the
     * flags and show on the UI thread, and destroy can remove any that are still queued.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only one pending flag is acted on when the ad becomes ready; if both are set, showPending is
     * preferred by every ready path.
     */
    public boolean showPending = false;
    public boolean popupPending = false;
    /**
     * Set when a source reports the ad ready (for TOUTIAO, after render succeeds) and cleared
     * again by resetState once the ad is shown.
     */
    public boolean loaded = false;

    // 请求时间戳，用于判断请求是否足够近新鲜
    public long requestTime = 0;

    /**
     * Once true, the show methods ignore further calls: resetState leaves loaded false, and the
     * not-loaded branch records a new request only while shown is false.
     */
    public boolean shown = false;

    /**
     * Passed only to the FENVEZO view.
     */
    public String placeId = "";

    /**
     * 下载状态：
     * 没开始、开始下载、下载暂停、下载完成、下载失败、安装成功
     */
    public int downloadState = AdConstants.MODE_NONE;

    /**
     * Converts the size, records a pending show from showMethod, then starts loading from adBean's
     * source. Loads finish through callbacks, which may arrive after the constructor returns. A
     * showMethod of 1 queues showInterstitial, 2 queues showPopup, and any other value waits for a
     * later show call.
     */
    public InterstitialAdController(Context context, AdView adView, AdRequestConfig requestConfig, DspRequestInfo.DspAdItem adBean, int widthDpSet, int heightDpSet, int timeout, int showMethod, String placeId) {

        float density = AdUtils.getDisplayMetrics2(context).density;
        
        this.context = context;
        this.placeId = placeId;
        this.adView = adView;
        this.requestConfig = requestConfig;
        this.adBean = adBean;
        // The cast truncates: with a density of 2.75, a 321 dp width gives (int) 882.75 = 882 px.
        this.pixelWidth = (int) (widthDpSet * density);
        this.pixelHeight = (int) (heightDpSet * density);
        this.widthDp = widthDpSet;
        this.heightDp = heightDpSet;

        // Stamping requestTime here opens the ten-second window. With any other showMethod,
        // requestTime stays 0, so a ready callback shows nothing until showInterstitial or
        // showPopup is called.
        if (showMethod == 1) {
            showPending = true;
            requestTime = System.currentTimeMillis();
        } else if (showMethod == 2) {
            popupPending = true;
            requestTime = System.currentTimeMillis();
        }

        shown = false;

        // Stamped before the switch, so it precedes every source attempt, including those that
        // move straight on to the next DSP.
        adBean.markRequestTime();

        // Each case starts one source. A case that cannot start, and the default for an unknown
        // source, calls requestNextDsp so the owner moves on.
        switch (adBean.getAdSource()) {
            case FENVEZO:

                API api = new API(adBean.getChannel() + "", adBean.getAppId(), adBean.getSlotId(), adBean.getCriteriaId(), adBean.getSearchId());

                // The view gets the NativeInterstial size and the info app and slot ids, which are
                // separate from the ids carried in the API object.
                fenvezoAd = new com.fenvezo.union.AdView(context, AdSize.NativeInterstial, adBean.getInfoAppId(), adBean.getInfoSlotId(), this.placeId, api);

                // A zero or negative size leaves the slot's size as it was; setAdSize is called on
                // the class and keyed by slot id.
                if (pixelWidth > 0 && pixelHeight > 0) {
                    com.fenvezo.union.AdView.setAdSize(adBean.getSlotId(), pixelWidth, pixelHeight);
                }
                
                // Each listener call is routed through ThreadUtil.runOnMainThread, while the flag
                // changes on ready go through handler, so destroy can cancel them.
                fenvezoAd.setListener(new AdViewListener() {
                    @Override
                    public void onAdReady() {
                        // Success goes to resource monitoring on every ready, before the app
                        // listener hears of it.
                        adView.reportResMonitor(true, "", "");

                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                adView.getListener().onAdReady();
                            }
                        });

                        // Posted through handler, so removeCallbacksAndMessages in destroy drops
                        // this update if the instance is destroyed before it runs.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loaded = true;

                                // Example: a request at 1000 ms and a ready at 11500 ms give 10500
                                // > 10000, so the ad is only kept loaded, while a ready at 9000 ms
                                // would show it. A requestTime of 0 means no pending request, so
                                // nothing is shown.
                                long now = System.currentTimeMillis();
                                // 检查请求是否足够新鲜，避免落后请求执行意外操作
                                if (requestTime == 0 || (requestTime > 0 && now - requestTime > REQUEST_FRESH_MS)) {
                                    // 请求不够新鲜，仅缓存结果但不执行等待中的展示/弹窗操作
                                    return;
                                }

                                // With loaded now true, showInterstitial and showPopup show the
                                // ad, reset the state and set shown themselves; the lines after
                                // this leave the same end state.
                                if (showPending) {
                                    showInterstitial();
                                } else if (popupPending) {
                                    showPopup();
                                } else {
                                    // With no pending request, loaded stays true, so a later show
                                    // call displays the ad at once.
                                    return;
                                }

                                resetState();

                                shown = true;
                            }
                        });
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // The failure text is passed straight on to the next DSP; no source
                        // failure is reported to adBean on this path.
                        adView.requestNextDsp(s);
                    }

                    // Show, click, dismiss and switch are forwarded to the app listener unchanged,
                    // with no adBean report on this path.
                    @Override
                    public void onAdShow() {

                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                adView.getListener().onAdShow();
                            }
                        });

                    }

                    @Override
                    public void onAdClick(final String s) {

                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                adView.getListener().onAdClick(s);
                            }
                        });

                    }

                    @Override
                    public void onAdDismissed() {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                adView.getListener().onAdDismissed("");
                            }
                        });
                    }

                    @Override
                    public void onAdSwitch() {

                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                adView.getListener().onAdSwitch();
                            }
                        });

                    }

                    // Skip and play-complete are ignored for this source.
                    @Override
                    public void onAdSkip() {

                    }

                    @Override
                    public void onPlayCompleted() {

                    }
                });

                // The ad is not loaded yet, so this call re-stamps requestTime. It also calls
                // showNativeInterstialAd on the FENVEZO view straight away.
                if (showPending) {
                    showInterstitial();
                } else if (popupPending) {
                    showPopup();
                }

                break;
            case BAIDU:

                // 广告已销毁则不再拉取
                if (destroyed) {
                    break;
                }

                // BAIDU needs an Activity both to build the ad and to show it, so without one the
                // source is skipped.
                if (context instanceof Activity) {
                    baiduAd = new InterstitialAd(context, adBean.getSlotId());
                    baiduAd.setListener(new InterstitialAdListener() {
                        @Override
                        public void onAdReady() {
                            Log.i("BD InterstialAd onAdReady");

                            // Unlike the other sources, BAIDU shows itself as soon as it is ready.
                            // It ignores the pending flags, loaded and requestTime, and it does
                            // not call the listener's onAdReady.
                            adView.reportResMonitor(true, "", "");
                            adBean.dispatchSourceSuccess(context, null);
                            
                            // A destroyed instance or a finishing Activity stops the show, but
                            // success has already been reported by then.
                            if (destroyed) {
                                return;
                            }
                            
                            Activity activity = (Activity) context;
                            if (activity.isFinishing()) {
                                return;
                            }
                            baiduAd.showAd(activity);
                        }

                        @Override
                        public void onAdPresent() {
                            Log.i("BD InterstialAd onAdPresent");

                            adBean.dispatchShow(context, (JSONObject)null);
                            adView.getListener().onAdShow();
                        }

                        @Override
                        public void onAdClick(InterstitialAd ad) {
                            Log.i("SG InterstialAd onAdClick");
                            adBean.dispatchClick(context, null);
                            adView.getListener().onAdClick("");
                        }

                        //关闭窗口回调
                        @Override
                        public void onAdDismissed() {
                            Log.i("BD InterstialAd onAdDismissed");

                            // A close is reported to adBean with no reason before the listener is
                            // told; the other sources follow the same order.
                            adBean.reportCloseNoReason(context, null);
                            adView.getListener().onAdDismissed("");
                        }

                        @Override
                        public void onAdFailed(String err) {
                            Log.i("BD InterstialAd onAdFailed");

                            // The same text goes to the failure report and to requestNextDsp.
                            adBean.dispatchSourceFailure(context, null, err, "onError: " + err);
                            adView.requestNextDsp("onError: " + err);
                        }
                    });

                    baiduAd.loadAd();
                } else {
                    Log.e("百度插屏广告必须传入Activity上下文");
                    adView.requestNextDsp("百度插屏广告必须传入Activity上下文");
                }
                break;
            case GDT:
                // The cast requires context to be an Activity; any other context throws
                // ClassCastException here.
                gdtAd = new UnifiedInterstitialAD((Activity) context, adBean.getSlotId(), new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        Log.i("UnifiedInterstitialAD onADReceive");

                        // Unlike FENVEZO, TOUTIAO and KUAISHOU, this callback updates the flags
                        // directly rather than through handler, so clearing handler in destroy()
                        // does not stop it.
                        adView.reportResMonitor(true, "", "");
                        // gdtAd is already assigned when this runs, because loadAD is called on it
                        // only after construction, so the report JSON can be built from it.
                        adBean.dispatchSourceSuccess(context, AdReportJson.buildGdtInterstitialJson(gdtAd));

                        loaded = true;

                        // This is the same ten-second test as the other sources, but the stale
                        // path still calls onAdReady before returning, so the listener always
                        // hears of a ready ad.
                        long nowR = System.currentTimeMillis();
                        // 检查请求是否足够新鲜，避免落后请求执行意外操作
                        if (requestTime == 0 || (requestTime > 0 && nowR - requestTime > REQUEST_FRESH_MS)) {
                            // 请求不够新鲜，仅缓存结果但不执行等待中的展示/弹窗操作
                            adView.getListener().onAdReady();
                            return;
                        }

                        // A fresh pending request is shown first and onAdReady is called after it,
                        // so the listener learns of readiness once the show call has been made.
                        if (showPending) {
                            showInterstitial();

                            resetState();

                            shown = true;
                        } else if (popupPending) {
                            showPopup();

                            resetState();

                            shown = true;
                        }

                        adView.getListener().onAdReady();

                    }

                    @Override
                    public void onVideoCached() {
                        Log.i("UnifiedInterstitialAD onVideoCached");

                        // A cached video is reported as a successful video load result.
                        HashMap<String, String> extMap = new HashMap<>();
                        extMap.put("success", AdConstants.ENABLED_VALUE);
                        AdReportJson.reportAdEvent(context, adBean, "VIDEO_LOAD_RESULT", extMap, AdReportJson.buildGdtInterstitialJson(gdtAd));
                    }


                    @Override
                    public void onADExposure() {
                        Log.i("UnifiedInterstitialAD onADExposure");

                        adBean.dispatchShow(context, AdReportJson.buildGdtInterstitialJson(gdtAd));
                        adView.getListener().onAdShow();
                    }


                    @Override
                    public void onADClicked() {
                        Log.i("UnifiedInterstitialAD onADClicked");

                        adBean.dispatchClick(context, AdReportJson.buildGdtInterstitialJson(gdtAd));
                        // A click closes the GDT ad before the listener is told.
                        if (gdtAd != null) {
                            gdtAd.close();
                        }
                        adView.getListener().onAdClick("");
                    }


                    @Override
                    public void onADLeftApplication() {
                        Log.i("UnifiedInterstitialAD onADLeftApplication");

                        AdReportJson.reportAdEvent(context, adBean, "AD_LEFT_APP", null, AdReportJson.buildGdtInterstitialJson(gdtAd));

                    }

                    @Override
                    public void onADOpened() {
                        Log.i("UnifiedInterstitialAD onADOpened");

                        AdReportJson.reportAdEvent(context, adBean, "AD_OPEN", null, AdReportJson.buildGdtInterstitialJson(gdtAd));

                    }


                    @Override
                    public void onADClosed() {
                        Log.i("UnifiedInterstitialAD onADClosed");

                        adBean.reportCloseNoReason(context, AdReportJson.buildGdtInterstitialJson(gdtAd));
                        adView.getListener().onAdDismissed("");
                    }


                    @Override
                    public void onNoAD(AdError adError) {
                        Log.i("UnifiedInterstitialAD onNoAD");

                        // A null adError gives a null code and message and the text "null".
                        // Otherwise the code and message are joined with no separator: code 123
                        // with message "empty" gives "onNoAD: 123empty".
                        adBean.dispatchSourceFailure(context, adError == null ? null : adError.getErrorCode() + "", adError == null ? null : adError.getErrorMsg(), "onNoAD: " + (adError == null ? "null" : adError.getErrorCode() + adError.getErrorMsg()));
                        adView.requestNextDsp("onNoAD: " + (adError == null ? "null" : adError.getErrorCode() + adError.getErrorMsg()));
                    }

                });

                // Each video event is forwarded as a named report with the current gdtAd JSON.
                // onVideoReady adds the duration, and onVideoError sends no error details.
                gdtAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoInit() {
                        AdReportJson.reportAdEvent(context, adBean, "VIDEO_INIT", null, AdReportJson.buildGdtInterstitialJson(gdtAd));
                    }

                    @Override
                    public void onVideoLoading() {
                        AdReportJson.reportAdEvent(context, adBean, "VIDEO_LOADING", null, AdReportJson.buildGdtInterstitialJson(gdtAd));
                    }

                    @Override
                    public void onVideoReady(long l) {
                        HashMap<String, String> extMap = new HashMap<>();
                        extMap.put("duration", l + "");
                        AdReportJson.reportAdEvent(context, adBean, "VIDEO_READY", extMap, AdReportJson.buildGdtInterstitialJson(gdtAd));
                    }

                    @Override
                    public void onVideoStart() {
                        AdReportJson.reportAdEvent(context, adBean, "VIDEO_START", null, AdReportJson.buildGdtInterstitialJson(gdtAd));
                    }

                    @Override
                    public void onVideoPause() {
                        AdReportJson.reportAdEvent(context, adBean, "VIDEO_PAUSE", null, AdReportJson.buildGdtInterstitialJson(gdtAd));
                    }

                    @Override
                    public void onVideoComplete() {
                        AdReportJson.reportAdEvent(context, adBean, "VIDEO_COMPLETE", null, AdReportJson.buildGdtInterstitialJson(gdtAd));
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        AdReportJson.reportAdEvent(context, adBean, "VIDEO_ERROR", null, AdReportJson.buildGdtInterstitialJson(gdtAd));
                    }

                    @Override
                    public void onVideoPageOpen() {
                        AdReportJson.reportAdEvent(context, adBean, "VIDEO_PAGE_OPEN", null, AdReportJson.buildGdtInterstitialJson(gdtAd));
                    }

                    @Override
                    public void onVideoPageClose() {
                        AdReportJson.reportAdEvent(context, adBean, "VIDEO_PAGE_CLOSE", null, AdReportJson.buildGdtInterstitialJson(gdtAd));
                    }
                });

                // Loading starts only after both listeners are set, so both are in place when the
                // load begins.
                gdtAd.loadAD();
                break;

            case TOUTIAO:
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                TTAdNative ttAdNative = ttAdManager.createAdNative(context);
                // Asks for one ad. The express size uses the dp fields, the image size is fixed at
                // 640 by 320, and deep links are allowed.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(adBean.getSlotId())
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(widthDp, heightDp)
                        .setImageAcceptedSize(640, 320)
                        .build();
                ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                    @Override
                    public void onError(int code, String err) {
                        adBean.dispatchSourceFailure(context, code + "", err, "onError: " + code + err);
                        adView.requestNextDsp("onError: " + code + err);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // A null list, an empty list and a null first element each report failure
                        // and move on to the next DSP; only the first ad of the list is ever used.
                        if (ads == null || ads.size() == 0) {
                            adBean.dispatchSourceFailure(context, null, "Null or empty ad list", "onNativeExpressAdLoad: ads null");
                            adView.requestNextDsp("onNativeExpressAdLoad: ads null");
                            return;
                        }
                        expressAd = ads.get(0);
                        if (expressAd == null) {
                            adBean.dispatchSourceFailure(context, null, "Null ad", "onNativeExpressAdLoad: ads null");
                            adView.requestNextDsp("onNativeExpressAdLoad: ads null");
                            return;
                        }

                        // The download and video listeners are attached before the success report,
                        // and each one attaches only for the ad kinds it tests for.
                        setExpressAdDownloadListener(expressAd);

                        setExpressAdVideoListener(expressAd);

                        adView.reportResMonitor(true, "", "");
                        adBean.dispatchSourceSuccess(context, AdReportJson.buildTtExpressJson(expressAd));

                        // Loading alone does not set loaded; the ad becomes showable in
                        // onRenderSuccess, which follows the render() call below.
                        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                            @Override
                            public void onAdDismiss() {
                                adBean.reportCloseNoReason(context, AdReportJson.buildTtExpressJson(expressAd));
                                adView.getListener().onAdDismissed("");
                            }

                            @Override
                            public void onAdClicked(View view, int i) {
                                adBean.dispatchClick(context, AdReportJson.buildTtExpressJson(expressAd));
                                adView.getListener().onAdClick("");
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                                adBean.dispatchShow(context, AdReportJson.buildTtExpressJson(expressAd));
                                adView.getListener().onAdShow();
                            }

                            @Override
                            public void onRenderFail(View view, String s, int i) {

                                // A render failure moves on to the next DSP first, then reports
                                // the render result as failed with the code and message.
                                adView.requestNextDsp("TT ExpressInterstialAd onRenderFail");

                                HashMap<String, String> extMap = new HashMap<>();
                                extMap.put("err_msg", s);
                                extMap.put("err_code", i + "");
                                extMap.put("success", AdConstants.DISABLED_VALUE);
                                AdReportJson.reportAdEvent(context, adBean, "AD_RENDER_RESULT", extMap, AdReportJson.buildTtExpressJson(expressAd));

                            }

                            @Override
                            public void onRenderSuccess(View view, float v, float v1) {

                                HashMap<String, String> extMap = new HashMap<>();
                                extMap.put("success", AdConstants.ENABLED_VALUE);
                                AdReportJson.reportAdEvent(context, adBean, "AD_RENDER_RESULT", extMap, AdReportJson.buildTtExpressJson(expressAd));

                                // Here onAdReady is called before the freshness test, so the
                                // listener hears of readiness whether or not a pending show runs.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loaded = true;

                                        long nowR2 = System.currentTimeMillis();
                                        adView.getListener().onAdReady();

                                        // 检查请求是否足够新鲜，避免落后请求执行意外操作
                                        if (requestTime == 0 || (requestTime > 0 && nowR2 - requestTime > REQUEST_FRESH_MS)) {
                                            // 请求不够新鲜，仅缓存结果但不执行等待中的展示/弹窗操作
                                            return;
                                        }

                                        if (showPending) {
                                            showInterstitial();
                                        } else if (popupPending) {
                                            showPopup();
                                        } else {
                                            return;
                                        }

                                        resetState();

                                        shown = true;
                                    }
                                });
                            }
                        });

                        // render() is called only after the interaction listener is set, so both
                        // render outcomes reach it.
                        expressAd.render();

                    }
                });

                break;
            case KUAISHOU:
                KsLoadManager loadManager = KsAdSDK.getLoadManager();
                if (loadManager != null) {

                    // The slot id must parse as a long; a non-numeric id makes Long.parseLong
                    // throw NumberFormatException out of the constructor.
                    KsScene fullScreenVideoScene = new KsScene.Builder(Long.parseLong(adBean.getSlotId())).build();

                    loadManager.loadFullScreenVideoAd(fullScreenVideoScene, new KsLoadManager.FullScreenVideoAdListener() {

                        @Override
                        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
                            // A null list, an empty list and a null first element each report
                            // failure and move on to the next DSP; only the first ad is used.
                            if (adList == null || adList.size() == 0) {
                                adBean.dispatchSourceFailure(context, null, "Null or empty ad list", "onFullScreenVideoAdLoad adList null");
                                adView.requestNextDsp("onFullScreenVideoAdLoad adList null");
                                return;
                            }

                            fullScreenAd = adList.get(0);
                            if (fullScreenAd == null) {
                                adBean.dispatchSourceFailure(context, null, "Null ad", "onFullScreenVideoAdLoad mKsInterstialAd null");
                                adView.requestNextDsp("onFullScreenVideoAdLoad mKsInterstialAd null");
                                return;
                            }

                            fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                                @Override
                                public void onAdClicked() {
                                    Log.i("KS FullScreenAd onAdClicked");
                                    adBean.dispatchClick(context, AdReportJson.buildKsFullScreenJson(fullScreenAd));
                                    adView.getListener().onAdClick("");
                                }

                                @Override
                                public void onPageDismiss() {
                                    adBean.reportCloseNoReason(context, AdReportJson.buildKsFullScreenJson(fullScreenAd));
                                    adView.getListener().onAdDismissed("");
                                }

                                @Override
                                public void onVideoPlayError(int i, int i1) {
                                    // A play error reaches the listener as onAdFailed rather than
                                    // requesting the next DSP. The report takes the first code as
                                    // err_code and the second as err_msg.
                                    adView.getListener().onAdFailed("mKsInterstialAd onVideoPlayError: " + i + "---" + i1);

                                    HashMap<String, String> extMap = new HashMap<>();
                                    extMap.put("err_code", i + "");
                                    extMap.put("err_msg", i1 + "");
                                    AdReportJson.reportAdEvent(context, adBean, "VIDEO_ERROR", extMap, AdReportJson.buildKsFullScreenJson(fullScreenAd));
                                }

                                @Override
                                public void onVideoPlayEnd() {
                                    AdReportJson.reportAdEvent(context, adBean, "VIDEO_COMPLETE", null, AdReportJson.buildKsFullScreenJson(fullScreenAd));
                                }

                                @Override
                                public void onVideoPlayStart() {

                                    // The start of the video counts as the show: it reports the
                                    // impression, tells the listener, and then reports
                                    // VIDEO_START.
                                    adBean.dispatchShow(context, AdReportJson.buildKsFullScreenJson(fullScreenAd));
                                    adView.getListener().onAdShow();

                                    AdReportJson.reportAdEvent(context, adBean, "VIDEO_START", null, AdReportJson.buildKsFullScreenJson(fullScreenAd));
                                }

                                @Override
                                public void onSkippedVideo() {
                                    AdReportJson.reportAdEvent(context, adBean, "VIDEO_SKIP", null, AdReportJson.buildKsFullScreenJson(fullScreenAd));
                                }
                            });

                            adView.reportResMonitor(true, "", "");
                            adBean.dispatchSourceSuccess(context, AdReportJson.buildKsFullScreenJson(fullScreenAd));

                            // The listener is told before the posted runnable sets loaded. A show
                            // call made from inside onAdReady therefore finds loaded false and
                            // becomes a pending request, which the runnable then shows because its
                            // timestamp is fresh.
                            adView.getListener().onAdReady();

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loaded = true;

                                    long nowR3 = System.currentTimeMillis();
                                    // 检查请求是否足够新鲜，避免落后请求执行意外操作
                                    if (requestTime == 0 || (requestTime > 0 && nowR3 - requestTime > REQUEST_FRESH_MS)) {
                                        // 请求不够新鲜，仅缓存结果但不执行等待中的展示/弹窗操作
                                        return;
                                    }

                                    if (showPending) {
                                        showInterstitial();
                                    } else if (popupPending) {
                                        showPopup();
                                    } else {
                                        return;
                                    }

                                    resetState();

                                    shown = true;
                                }
                            });
                        }


                        @Override
                        public void onError(int i, String s) {

                            adBean.dispatchSourceFailure(context, i + "", s, "onError: " + i + s);
                            adView.requestNextDsp("onError: " + i + s);
                        }
                    });
                } else {
                    adView.requestNextDsp("KsAdSDK.getAdManager() == null");
                }
                break;
            case SOUGOU:

                //搜狗模板广告
                if (!(requestConfig.getSougouAdTemplates() == null || requestConfig.getSougouAdTemplates().size() == 0)) {

                    // SOUGOU needs a non-empty template list and an Activity context; if either is
                    // missing, it logs and moves on to the next DSP.
                    if (context instanceof Activity) {
                        loadSougouAd();
                    } else {
                        Log.e("请求搜狗SDK插屏广告必须传入Activity类型Context");
                        adView.requestNextDsp("请求搜狗SDK插屏广告必须传入Activity类型Context");
                    }
                } else {
                    Log.e("请求搜狗SDK插屏广告必须调用new AdRequestConfig.Builder().addSougouAdTemplate设置广告样式，addSougouAdTemplate可以调用多次设置接收多个广告样式");
                    adView.requestNextDsp("请求搜狗SDK插屏广告必须调用new AdRequestConfig.Builder().addSougouAdTemplate设置广告样式");
                }

                break;
            default:
                // An unknown source is skipped straight away.
                adView.requestNextDsp("不可用的dsp广告位");
                break;
        }

    }

    /**
     * Clears both pending flags, loaded and the timestamp, but not shown. Callers set shown after
     * this, which blocks any further show on this instance.
     */
    public void resetState() {
        this.showPending = false;
        this.popupPending = false;
        this.loaded = false;
        this.requestTime = 0;
    }

    /**
     * 展示广告
     */
    public void showInterstitial() {

        // Before load, each call while not shown records a pending request and restarts the
        // window. For example, calls at 0 ms and 8000 ms leave requestTime at 8000, so a ready at
        // 15000 ms is 7000 ms old and still shows.
        if (!loaded) {
            if (!shown) {
                showPending = true;
                requestTime = System.currentTimeMillis();

                if (fenvezoAd != null) {
                    // FENVEZO is asked to show even before it is loaded, with the same value 108
                    // that the loaded branch below uses.
                    fenvezoAd.showNativeInterstialAd(108);
                }
            }

            return;
        }

        // The state is cleared before the source is asked to show, so a branch that ends up
        // showing nothing (no Activity, expired video) still leaves the instance marked shown.
        resetState();

        shown = true;

        // The first non-null source field decides how the ad is shown, and each branch handles
        // only its own source.
        if (fenvezoAd != null) {
            fenvezoAd.showNativeInterstialAd(108);
        } else if (gdtAd != null) {
            gdtAd.show();
        } else if (interactionAd != null) {
            interactionAd.showInteractionAd((Activity) context);
         } else if (expressAd != null) {
            // Without an Activity, the express ad is not shown and no callback is made.
            if (context instanceof Activity) {
                expressAd.showInteractionExpressAd((Activity) context);
            }
        } else if (fullScreenAd != null) {
            if (context instanceof Activity) {
                // An expired full-screen video is not shown; the listener gets onAdFailed instead,
                // if adView is set.
                if (fullScreenAd.isAdEnable()) {
                    fullScreenAd.showFullScreenVideoAd((Activity) context, null);
                } else {
                    if (adView != null) {
                        adView.getListener().onAdFailed("插屏广告已过期");
                    }
                }
            }
        } else if (insertAd != null) {
            insertAd.showSGInsertView();
        }
    }

    /**
     * 展示广告
     */
    public void showPopup() {

        // Same rules as showInterstitial. GDT shows as a popup window and FENVEZO gets 109; the
        // other sources show the same way in both.
        if (!loaded) {
            if (!shown) {
                // If showInterstitial was also called before load, both pending flags end up set
                // and the ready paths run showInterstitial.
                popupPending = true;
                requestTime = System.currentTimeMillis();

                if (fenvezoAd != null) {
                    fenvezoAd.showNativeInterstialAd(109);
                }
            }

            return;
        }

        resetState();

        shown = true;

        if (fenvezoAd != null) {
            fenvezoAd.showNativeInterstialAd(109);
        } else if (gdtAd != null) {
            // GDT is the only source here whose show call differs from showInterstitial apart from
            // FENVEZO's argument.
            gdtAd.showAsPopupWindow();
        } else if (interactionAd != null) {
            interactionAd.showInteractionAd((Activity) context);
         } else if (expressAd != null) {
            if (context instanceof Activity) {
                expressAd.showInteractionExpressAd((Activity) context);
            }
        } else if (fullScreenAd != null) {
            if (context instanceof Activity) {
                if (fullScreenAd.isAdEnable()) {
                    fullScreenAd.showFullScreenVideoAd((Activity) context, null);
                } else {
                    if (adView != null) {
                        adView.getListener().onAdFailed("插屏广告已过期");
                    }
                }
            }
        } else if (insertAd != null) {
            insertAd.showSGInsertView();
        }
    }

    public void destroy() {
        // 标记已销毁，防止源广告返回后继续 show
        destroyed = true;

        // Only the first non-null source in the show-chain order is handled. interactionAd and
        // fullScreenAd are only dropped, while the others get their own release call.
        if (fenvezoAd != null) {
            fenvezoAd.onDestroyAd();
        } else if (gdtAd != null) {
            gdtAd.destroy();
        } else if (interactionAd != null) {
            interactionAd = null;
        } else if (expressAd != null) {
            expressAd.destroy();
        } else if (fullScreenAd != null) {
            fullScreenAd = null;
        } else if (insertAd != null) {
            insertAd.destroy();
        }

        // 清理 handler 中尚未执行的任务
        if (handler != null) {
            // Clearing the handler drops any queued ready runnable, so a late FENVEZO, TOUTIAO or
            // KUAISHOU ready cannot set loaded or show after destroy.
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Attaches only when getInteractionType returns 4. downloadState holds the last reported
     * state, so a callback reports only on a change: a run of onDownloadActive calls sends
     * APP_DOWNLOAD_START once, and again only after a different state came in between.
     */
    private void setExpressAdDownloadListener(final TTNativeExpressAd adObject) {
        if (adObject != null && adObject.getInteractionType() == 4) {
            adObject.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downloadState != AdConstants.MODE_1) {
                        downloadState = AdConstants.MODE_1;
                        HashMap<String, String> extMap = new HashMap<>();
                        if (totalBytes > 0) {
                            // Progress is 100 * current / total in long arithmetic, then
                            // truncated, so 500000 of 2000000 bytes gives 25. A total of zero or
                            // less leaves app_progress out, which also avoids a division by zero.
                            extMap.put("app_progress", String.valueOf((int)(100 * currBytes/totalBytes)));
                        }
                        extMap.put("app_name", appName);
                        AdReportJson.reportAdEvent(context, adBean, "APP_DOWNLOAD_START", extMap, AdReportJson.buildTtExpressJson(adObject));
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downloadState != AdConstants.MODE_2) {
                        downloadState = AdConstants.MODE_2;

                        HashMap<String, String> extMap = new HashMap<>();
                        if (totalBytes > 0) {
                            extMap.put("app_progress", String.valueOf((int)(100 * currBytes/totalBytes)));
                        }
                        extMap.put("app_name", appName);
                        AdReportJson.reportAdEvent(context, adBean, "APP_DOWNLOAD_PAUSE", extMap, AdReportJson.buildTtExpressJson(adObject));
                    }
                }

                @Override
                public void onDownloadFailed(long l, long l1, String s, String s1) {
                    // The first number is used as the total and the second as the current bytes,
                    // and the last string is used as the app name.
                    if (downloadState != AdConstants.MODE_4) {
                        downloadState = AdConstants.MODE_4;

                        HashMap<String, String> extMap = new HashMap<>();
                        if (l > 0) {
                            extMap.put("app_progress", String.valueOf((int)(100 * l1 / l)));
                        }
                        extMap.put("app_name", s1);
                        extMap.put("success", AdConstants.DISABLED_VALUE);
                        AdReportJson.reportAdEvent(context, adBean, "APP_DOWNLOAD_RESULT", extMap, AdReportJson.buildTtExpressJson(adObject));
                    }
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    // Finished and failed both send APP_DOWNLOAD_RESULT and are told apart by the
                    // success value.
                    if (downloadState != AdConstants.MODE_3) {
                        downloadState = AdConstants.MODE_3;

                        HashMap<String, String> extMap = new HashMap<>();
                        extMap.put("app_name", appName);
                        extMap.put("success", AdConstants.ENABLED_VALUE);
                        AdReportJson.reportAdEvent(context, adBean, "APP_DOWNLOAD_RESULT", extMap, AdReportJson.buildTtExpressJson(adObject));
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (downloadState != AdConstants.MODE_5) {
                        downloadState = AdConstants.MODE_5;

                        HashMap<String, String> extMap = new HashMap<>();
                        extMap.put("app_name", appName);
                        AdReportJson.reportAdEvent(context, adBean, "APP_INSTALL_SUCCESS", extMap, AdReportJson.buildTtExpressJson(adObject));
                    }
                }
            });
        }
    }

    /**
     * Attaches only when getImageMode returns 5 or 15. Each video event becomes a named report
     * with the ad's JSON, and progress updates are not reported.
     */
    private void setExpressAdVideoListener(final TTNativeExpressAd adObject) {
        if (adObject != null && (adObject.getImageMode() == 5 || adObject.getImageMode() == 15)) {
            adObject.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {

                    HashMap<String, String> extMap = new HashMap<>();
                    extMap.put("success", AdConstants.ENABLED_VALUE);
                    AdReportJson.reportAdEvent(context, adBean, "VIDEO_LOAD_RESULT", extMap, AdReportJson.buildTtExpressJson(adObject));
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {

                    HashMap<String, String> extMap = new HashMap<>();
                    extMap.put("err_code", String.valueOf(errorCode));
                    extMap.put("err_msg", String.valueOf(extraCode));
                    AdReportJson.reportAdEvent(context, adBean, "VIDEO_ERROR", extMap, AdReportJson.buildTtExpressJson(adObject));
                }

                @Override
                public void onVideoAdStartPlay() {
                    AdReportJson.reportAdEvent(context, adBean, "VIDEO_START", null, AdReportJson.buildTtExpressJson(adObject));
                }

                @Override
                public void onVideoAdPaused() {
                    AdReportJson.reportAdEvent(context, adBean, "VIDEO_PAUSE", null, AdReportJson.buildTtExpressJson(adObject));
                }

                @Override
                public void onVideoAdContinuePlay() {
                    AdReportJson.reportAdEvent(context, adBean, "VIDEO_RESUME", null, AdReportJson.buildTtExpressJson(adObject));
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                }

                @Override
                public void onVideoAdComplete() {
                    AdReportJson.reportAdEvent(context, adBean, "VIDEO_COMPLETE", null, AdReportJson.buildTtExpressJson(adObject));
                }


                @Override
                public void onClickRetry() {
                    AdReportJson.reportAdEvent(context, adBean, "VIDEO_RETRY", null, AdReportJson.buildTtExpressJson(adObject));
                }
            });
        }
    }


    /**
     * Builds a client on the application context with the app id as pid and the slot id as mid,
     * adds every configured template in list order, then fetches one insert ad for the Activity.
     * context must be an Activity here; the constructor checks that before calling.
     */
    public final void loadSougouAd() {

        AdClient.Builder builder = AdClient.newClient(context.getApplicationContext()).pid(adBean.getAppId()).mid(adBean.getSlotId());
        for (Integer i : requestConfig.getSougouAdTemplates()) {
            builder = builder.addAdTemplate(i);
        }

        // Whether the SDK shows download status notifications is read from SdkConfig2 at fetch
        // time.
        builder.create().with((Activity) context).setExtraData(requestConfig.getSougouExtraDatas())
                .isShowNotifyDownLoadStatus(SdkConfig2.isShowSgNotifyDownloadStatus()).fetchSGInsertAd(new SGAdNative.SGInsertAdListener() {

            @Override
            public void onSGInsertLoad(SGInsertAd sgInsertAd) {

                if (sgInsertAd == null) {
                    adBean.dispatchSourceFailure(context, null, "Null ad", "onSGInsertLoad sgInsertAd null");
                    adView.requestNextDsp("onSGInsertLoad sgInsertAd null");
                    return;
                }

                Log.i("SG InterstialAd onSGInsertLoad");

                adView.reportResMonitor(true, "", "");
                adBean.dispatchSourceSuccess(context, null);

                // The ad is made closable before its interaction listener is attached.
                sgInsertAd.setCanClose(true);

                sgInsertAd.setSGInsertInteractionListener(new SGInsertAd.AdInteractionListener() {
                    @Override
                    public void onAdClick() {
                        Log.i("SG InterstialAd onAdClick");
                        adBean.dispatchClick(context, null);
                        adView.getListener().onAdClick("");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i("SG InterstialAd onAdClose");
                        adBean.reportCloseNoReason(context, null);
                        adView.getListener().onAdDismissed("");
                    }

                    @Override
                    public void onAdError(SGAdError sgAdError) {
                        Log.i("SG InterstialAd onAdError");
                        adView.getListener().onAdFailed("onAdError: " + sgAdError.getErrorCode() + sgAdError.getErrorMessage());

                        HashMap<String, String> extMap = new HashMap<>();
                        extMap.put("err_code", sgAdError.getErrorCode() + "");
                        extMap.put("err_msg", sgAdError.getErrorMessage());
                        AdReportJson.reportAdEvent(context, adBean, "AD_ERROR", extMap, null);
                    }

                    @Override
                    public void onAdShow() {
                        Log.i("SG InterstialAd onAdShow");

                        adBean.dispatchShow(context, (JSONObject) null);
                        adView.getListener().onAdShow();
                    }

                    @Override
                    public void onAdClickDownLoad() {
                        Log.i("SG InterstialAd onAdClickDownLoad");
                    }
                });

                // insertAd is stored only after its listener is set, so the show chain never picks
                // up a SOUGOU ad without one.
                insertAd = sgInsertAd;

                // This ready path runs on the callback thread rather than through handler, so
                // clearing the handler in destroy does not stop it.
                loaded = true;

                long nowR4 = System.currentTimeMillis();
                // 检查请求是否足够新鲜，避免落后请求执行意外操作
                if (requestTime == 0 || (requestTime > 0 && nowR4 - requestTime > REQUEST_FRESH_MS)) {
                    // 请求不够新鲜，仅缓存结果但不执行等待中的展示/弹窗操作
                    adView.getListener().onAdReady();
                    return;
                }

                // As with GDT, a fresh pending request is shown before onAdReady, and the stale
                // path above still calls onAdReady before returning.
                if (showPending) {
                    showInterstitial();

                    resetState();

                    shown = true;
                } else if (popupPending) {
                    showPopup();

                    resetState();

                    shown = true;
                }

                adView.getListener().onAdReady();
            }


            @Override
            public void onError(SGAdError sgAdError) {
                Log.i("SG InterstialAd onError");
                // A null error is reported with a null code and message and the text "null".
                // Otherwise the code and message are joined with no separator, as in the other
                // sources.
                adBean.dispatchSourceFailure(context, sgAdError == null ? null : sgAdError.getErrorCode() + "", sgAdError == null ? null : sgAdError.getErrorMessage(), "onError: " + (sgAdError == null ? "null" : sgAdError.getErrorCode() + sgAdError.getErrorMessage()));
                adView.requestNextDsp("onError: " + (sgAdError == null ? "null" : sgAdError.getErrorCode() + sgAdError.getErrorMessage()));
            }

        });

    }

}
