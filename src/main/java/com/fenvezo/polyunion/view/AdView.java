/*
 * Hosts one ad placement of a given type (banner, splash, interstitial or reward video) and works
 * through a server-supplied list of ad source items until one loads. A caller builds it from an
 * AdRequestConfig and then calls setListener or setRewardVideoListener. Either call runs
 * prepareAd, which arms a request timeout and fetches the item list asynchronously; on the main
 * thread it hands the list's head item to requestAd, which builds the loader for that type. A
 * loader that fails calls requestNextDsp, which records the outcome, drops the item and tries the
 * next one. When the list runs out, the timeout has fired or the view is destroyed, noticeEnd
 * reports failure and clears the listeners, and reportResMonitor sends the collected per-item
 * outcomes as a route string and a JSON array.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.fenvezo.polyunion.bean.AdBrandInfo;
import com.fenvezo.polyunion.bean.AdSource;
import com.fenvezo.polyunion.bean.DspRequestInfo;
import com.fenvezo.polyunion.listener.AdViewListener;
import com.fenvezo.polyunion.listener.DspInfoBack;
import com.fenvezo.polyunion.listener.RewardVideoListener;
import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.fenvezo.polyunion.util.AdSdkInitializer;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.AppListReporter;
import com.fenvezo.polyunion.util.CustomBase64;
import com.fenvezo.polyunion.util.RealReqMonitor;
import com.fenvezo.polyunion.util.SdkConfig2;
import com.fenvezo.polyunion.util.ThreadUtil;
import com.fenvezo.union.API;
import com.fenvezo.union.AdSize;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends RelativeLayout so the banner path can clear child views and react to attach and detach
 * events.
 */
public class AdView extends RelativeLayout{
    /**
     * Mutable static value, sent as the sdk_ver query parameter by both report methods through
     * getSDKVersion.
     */
    public static String SDK_VERSION = "3.5.3";
    /**
     * Ad type code taken from the config; the switches below treat 20151018 as banner, 20151019 as
     * splash, 20151020 and 20151022 as interstitial, and 20151021 as reward video.
     */
    public int adSize = 0;
    //------------------------------
    public Context appContext;
    /**
     * Set only by initSDK, so it stays null until initSDK has run.
     */
    public static Context applicationContext;
    public String appId;
    public String packageName;
    public String slotId = "";
    public BannerAdView bannerAdView;
    public SplashAdLoader splashAd;
    public InterstitialAdController interstitialAd;
    public RewardVideoController rewardVideoAd;
    public AdViewListener listener;
    public RewardVideoListener rewardVideoListener;
    public ViewGroup splashContainer;
    public FrameLayout mSplashRootContainer;
    /**
     * Carries only the request-timeout runnable; prepareAd and onDestroyAd both clear it with
     * removeCallbacksAndMessages(null) to cancel a pending timeout.
     */
    public MainHandler mainHandler = new MainHandler(Looper.getMainLooper());
    /**
     * Candidate items in order; requestAd always loads index 0 and requestNextDsp removes the item
     * just tried, so the list shrinks toward empty.
     */
    public ArrayList<DspRequestInfo.DspAdItem> adList;
    /**
     * Item currently being loaded; requestNextDsp clears it, and onAttachedToWindow reuses it for
     * a deferred banner.
     */
    public DspRequestInfo.DspAdItem currentAds;
    /**
     * Outcome log with one AdBrandInfo per attempted item or stop reason; the channel tag holds
     * "success", an error message or a stop marker.
     */
    public ArrayList<AdBrandInfo> dspResults;
    /**
     * Pending entry for currentAds with an empty tag; it moves into dspResults either tagged
     * success by reportResMonitor(true) or tagged with the error by requestNextDsp.
     */
    public AdBrandInfo currentDspResult;
    public AdRequestConfig config;
    /**
     * Stays -99 until a fetch callback supplies the server value.
     */
    public int criteriaId = -99;
    public String sdkSearchId = "";
    /**
     * Both timestamps use -1 for unset; start is elapsedRealtime when the fetch begins, and
     * request_start is the requestTime the fetch callback passes in.
     */
    public long start = -1;
    public long request_start=-1;
    public RealReqMonitor adRecorder;
    public int interstitialType;
    /**
     * Gate that requestAd and refreshBannerNow check. The timeout, an empty list, a fetch error,
     * stopOrReportAdRequest and onDestroyAd all turn it off.
     */
    public AtomicBoolean isContinueAdRequest = new AtomicBoolean(true);
    public boolean isAdDestroyed = false;
    /**
     * Only the timeout runnable sets this. It makes the next requestAd call report a timeout
     * instead of loading.
     */
    public boolean isTimeout = false;
    public boolean isAttachedToWindow = false;
    /**
     * Cache filled by getAdReqParam; it stays empty until the first report needs it.
     */
    public String adReqParam = "";
    /**
     * Filled lazily with a fallback URL when blank, and must contain "RES" for reportResMonitor to
     * send anything.
     */
    public String resMonitorUrl = "";
    /**
     * Server code passed to both fetch callbacks and appended as the dspCode parameter of the RES
     * report.
     */
    public int dspCode = 0;
    public String homeQuitUrl = "";
    /**
     * Adds no message handling of its own; it exists to post delayed runnables on the main looper.
     */
    public static class MainHandler extends Handler {
        public MainHandler(Looper mainLooper) {
            super(mainLooper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
    /**
     * Only copies configuration; no request starts until a listener setter calls prepareAd.
     */
    public AdView(@NonNull Context paramContext, @NonNull AdRequestConfig paramAdRequestConfig) {
        super(paramContext);
        appContext = paramContext;
        config = paramAdRequestConfig;
        appId = SdkConfig2.getAppId();
        packageName = config.getRealPkg();
        adSize = config.getAdSize();
        slotId = config.getSlotId();
        splashContainer = config.getSplashContainer();
    }
    /**
     * Returns true for every type and source; its arguments are not read.
     */
    public boolean isAdTypeSupportOnAdSource(int paramInt, AdSource paramAdSource) {
        return true;
    }
    /**
     * Posts to the main thread and notifies the general listener if one is set, otherwise the
     * reward listener. It then nulls both, so a later noticeEnd in the same run reaches nobody and
     * each registration sees failure at most once.
     */
    public void noticeEnd(final String paramString) {
        ThreadUtil.runOnMainThread(new Runnable() {
            public void run() {
                try {
                    if (listener != null) {
                        listener.onAdFailed(paramString);
                        // 20151018: banner
                        if (adSize == 20151018 && bannerAdView != null) {
                            // For a banner the failure also removes the shown view and fires
                            // onAdDismissed after onAdFailed.
                            bannerAdView.removeAdView();
                            listener.onAdDismissed("");
                        }
                    } else if (rewardVideoListener != null) {
                        rewardVideoListener.onAdFailed(paramString);
                    }
                    listener = null;
                    rewardVideoListener = null;
                } catch (Exception e) {
                    Log.e(e);
                }
            }
        });
    }

    /**
     * Starts one request cycle: it creates the real-request monitor, prepares the splash
     * container, arms the timeout and fetches the item list.
     */
    public void prepareAd() {
        // A blank appId ends the cycle before the monitor is created or anything is fetched.
        if (!AdUtils.isNonBlank(appId)) {
            noticeEnd("error：应用ID为空");
            return;
        }
        this.adRecorder = new RealReqMonitor(appId, this.slotId,this.packageName);
        // The splash root container must exist before requestAd builds SplashAdLoader, which
        // receives mSplashRootContainer.
        if (config.getSplashContainer() != null) {
            initSplashViewIfNecessary();
        }
        if (isAdDestroyed) return;
        // Clears any timer left by an earlier prepareAd so an old timeout cannot cut short this
        // new cycle.
        mainHandler.removeCallbacksAndMessages(null);
        isTimeout = false;
        isContinueAdRequest.set(true);
        // every type except banner stops requesting once the request timeout has passed
        if (adSize != 20151018) {
            // With a 5000 ms request timeout, both flags flip 5 s after this point. Loads already
            // in flight continue; the effect shows at the next requestAd or requestNextDsp call.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isContinueAdRequest.set(false);
                    isTimeout = true;
                }
            }, this.config.getRequestTimeout());
        }
        // Taken just before the fetch; the timeout report later turns it into elapsed
        // milliseconds.
        start = SystemClock.elapsedRealtime();
        // The callbacks may arrive off the main thread, so each one stores dspCode and then hops
        // to the main thread before touching the list or the listeners.
        AdUtils.requestDspInfoAsync(appContext, appId, slotId
                , config.getRealPkg(), new DspInfoBack() {
            @Override
            public void onDspInfosBack(final DspRequestInfo info, final long requestTime, int dspCode) {
                AdView.this.dspCode = dspCode;
                ThreadUtil.runOnMainThread(new Runnable() {
                    public void run() {
                        criteriaId = info.getCriteriaId();
                        sdkSearchId = info.getSearchId();
                        // The monitor needs the search info before any request or timeout report
                        // is sent through it.
                        adRecorder.setSearchInfo(criteriaId,sdkSearchId);
                        adList = info.getDspAdItems();
                        // A null or empty list ends the cycle with a failed RES report; requestAd
                        // is never reached, so its get(0) only runs on a non-empty list.
                        if (adList == null || adList.size() == 0) {
                            isContinueAdRequest.set(false);
                            reportResMonitor(false, "", "SDK httpGetDspInfo back eror");
                            noticeEnd("SDK error");
                        } else {
                            request_start = requestTime;
                            requestAd();
                        }
                    }
                });
            }

            @Override
            public void onError(final String msg,final String searchId,final int criteriaId,final int dspCode) {
                AdView.this.dspCode = dspCode;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AdView.this.criteriaId = criteriaId;
                        AdView.this.sdkSearchId = searchId;
                        AdView.this.adRecorder.setSearchInfo(AdView.this.criteriaId,AdView.this.sdkSearchId);
                        reportResMonitor(false,"",msg);
                        isContinueAdRequest.set(false);
                        noticeEnd(msg);
                    }
                });
            }
        });
    }

    /**
     * Checks the timeout first, then the continue gate, and only then loads the head item with the
     * loader for this ad type.
     */
    public final void requestAd() {
        if (isTimeout) {
            AdReportJson.reportAdEvent(appContext,currentAds, "AD_REQ_TIMEOUT",null,null);
            adRecorder.sendRealReqMonitor(appContext, 1);
            // With no earlier outcomes the route holds a single merged-call timeout entry, and the
            // timeout parameter carries timings. For example, request_start 800 and 5200 ms since
            // start give "800,5200"; an unset request_start gives ",5200".
            if (dspResults == null || dspResults.size() == 0) {
                dspResults = new ArrayList<>();
                AdBrandInfo adBrandInfo = new AdBrandInfo(appId, config.getSlotId(), "合并接口调用超时", "FenveZoSDK");
                dspResults.add(adBrandInfo);
                String time = "";
                if (request_start != -1){
                    time = time + request_start ;
                }
                if (start != -1) {
                    time = time + "," + (SystemClock.elapsedRealtime() - start);
                }
                reportResMonitor(false,time,"");
            } else {
                // When some items were already tried, an SDK_TIMEOUT entry is added after their
                // outcomes and no timing is sent.
                AdBrandInfo adBrandInfo = new AdBrandInfo(appId, config.getSlotId(), "SDK_TIMEOUT", "FenveZoSDK");
                dspResults.add(adBrandInfo);
                reportResMonitor(false, "","");
            }
            noticeEnd("请求超时");
            return;
        } else if (!isContinueAdRequest.get()) {
            // A stop that is not a timeout records whether onDestroyAd caused it in the route
            // entry.
            AdBrandInfo adBrandInfo = new AdBrandInfo(appId, config.getSlotId(), "STOP_REQUESTAD,isAdDestroyed: " + isAdDestroyed, "FenveZoSDK");
            if (dspResults == null) {
                dspResults = new ArrayList<>();
            }
            dspResults.add(adBrandInfo);
            reportResMonitor(false,"","");
            noticeEnd("请求被中断");
            return;
        }
        // Both callers, the fetch callback and requestNextDsp, reach this line only with a
        // non-empty adList.
        final DspRequestInfo.DspAdItem current = adList.get(0);
        // Tracking URLs for view, click, close and request are built from the item before any
        // loader reads it.
        current.setImpressionUrl(CustomBase64.buildTrackUrl("VIEW", current));
        current.setClickUrl(CustomBase64.buildTrackUrl("CLICK", current));
        current.setCloseUrl(CustomBase64.buildTrackUrl("CLOSE", current));
        current.setRequestUrl(CustomBase64.buildTrackUrl("ADREQ", current));
        currentAds = current;
        // Starts a pending outcome for this item with an empty tag until it succeeds or fails.
        currentDspResult = new AdBrandInfo(current.getAppId(), current.getSlotId(), "", current.getChannel() + "");
        // Initializes the item's ad source SDK before the type-specific loader is built.
        AdSdkInitializer.getInstance(appContext).initSdk(current);
        switch (this.adSize) {
            case 20151019: // splash
                // Any previous splash loader is destroyed so only one loader per type is alive.
                if (this.splashAd != null)
                    this.splashAd.destroy();
                this.splashAd = new SplashAdLoader(this.appContext, this, this.config, current,
                        this.mSplashRootContainer, this.config.getWidthPX(), this.config.getHeightPX(), this.packageName);
                return;
            case 20151018: // banner
                if (this.bannerAdView != null) {
                    // Child views are removed before the old banner is destroyed so the new banner
                    // starts from an empty layout.
                    removeAllViews();
                    this.bannerAdView.destroy();
                }
                // A banner is only built while attached. Otherwise pendingBannerAttach defers it,
                // and onAttachedToWindow builds it later from currentAds.
                if (isAttachedToWindow) {
                    this.bannerAdView = new BannerAdView(this.appContext, this, this.config, current,
                            this.config.isFloatWindowAd(), this.adSize, this.config.getWidthDp(),
                            this.config.getHeightDp(), this.config.getBannerInterval(),this.packageName);
                } else {
                    pendingBannerAttach = true;
                }
                return;
            // Both interstitial codes share one controller. interstitialType is the value last set
            // by a show method, or 0 if neither has run yet.
            case 20151020://插屏
            case 20151022:
                if (this.interstitialAd != null)
                    this.interstitialAd.destroy();
                this.interstitialAd = new InterstitialAdController(this.appContext, this, this.config, current, this.config.getWidthDp(), this.config.getHeightDp(), this.adSize, this.interstitialType,this.packageName);
                return;
            case 20151021://激励视频
                if (this.rewardVideoAd != null)
                    this.rewardVideoAd.destroy();
                // The controller is stored before loading starts so isRewardVideoOk and
                // showRewardVideoAd can see it while the load is still in progress.
                RewardVideoController rewardVideo = new RewardVideoController(this.appContext, this, this.config, current, this.config.getWidthPX(), this.config.getHeightPX(),this.packageName);
                this.rewardVideoAd = rewardVideo;
                // The request time is marked before the source load starts.
                rewardVideo.tracker.markRequestTime();
                // load the reward video through the SDK of the item's ad source
                String loadError;
                // Each case that starts a load returns; cases that cannot start a load set
                // loadError and break to the requestNextDsp call after the switch.
                switch (rewardVideo.tracker.getAdSource()) {
                    case KUAISHOU: {
                        KsLoadManager loadManager = KsAdSDK.getLoadManager();
                        if (loadManager != null) {
                            // The slot id is parsed as a long here, so a non-numeric id throws
                            // NumberFormatException out of requestAd.
                            loadManager.loadRewardVideoAd(new KsScene.Builder(Long.parseLong(rewardVideo.tracker.getSlotId())).build(),
                                    new KsRewardVideoLoadListener(rewardVideo));
                            return;
                        }
                        loadError = "KsAdSDK.getAdManager() == null";
                        break;
                    }
                    case TOUTIAO: {
                        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(rewardVideo.context);
                        // The requested image size is the config's pixel size, and one ad is
                        // requested.
                        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(rewardVideo.tracker.getSlotId())
                                .setSupportDeepLink(true).setAdCount(1).setImageAcceptedSize(this.config.getWidthPX(), this.config.getHeightPX())
                                .setRewardName("金币").setRewardAmount(3).setUserID("")
                                .setOrientation(SdkConfig2.getRewardVideoScreenDirection() != 1 ? 2 : 1)
                                .setMediaExtra("");
                        // Styled items also set a 500 by 500 express view size before the slot is
                        // built.
                        adNative.loadRewardVideoAd((rewardVideo.tracker.isStyled()
                                        ? builder.setExpressViewAcceptedSize(500.0F, 500.0F) : builder).build(),
                                new TTRewardVideoLoadListener(rewardVideo));
                        return;
                    }
                    case FENVEZO: {
                        API api = new API("" + rewardVideo.tracker.getChannel(), rewardVideo.tracker.getAppId(),
                                rewardVideo.tracker.getSlotId(), rewardVideo.tracker.getCriteriaId(), rewardVideo.tracker.getSearchId());
                        rewardVideo.fenvezoAd = new com.fenvezo.union.AdView(rewardVideo.context, AdSize.VideoAd,
                                rewardVideo.tracker.getInfoAppId(), rewardVideo.tracker.getInfoSlotId(), api);
                        // This mapping is the reverse of the TOUTIAO case: direction 1 gives 0
                        // here, and any other value gives 1.
                        rewardVideo.fenvezoAd.setRewardVideoOrientation(SdkConfig2.getRewardVideoScreenDirection() == 1 ? 0 : 1);
                        rewardVideo.fenvezoAd.setRewardVideoListener(new FenvezoRewardVideoListener(rewardVideo));
                        return;
                    }
                    case GDT: {
                        rewardVideo.gdtAd = new RewardVideoAD(rewardVideo.context, rewardVideo.tracker.getSlotId(),
                                new GdtRewardVideoListener(rewardVideo),
                                rewardVideo.requestConfig != null ? rewardVideo.requestConfig.isVideoVoiceOn() : false);
                        rewardVideo.gdtAd.loadAD();
                        return;
                    }
                    case SOUGOU: {
                        // This source needs at least one template in the config and an Activity
                        // context. A non-Activity context skips straight to the next item, and
                        // missing templates fall through with loadError.
                        if (rewardVideo.requestConfig.getSougouAdTemplates() != null
                                && rewardVideo.requestConfig.getSougouAdTemplates().size() != 0) {
                            if (!(rewardVideo.context instanceof Activity)) {
                                Log.e("请求搜狗SDK激励视频广告必须传入activity类型context");
                                rewardVideo.parentAdView.requestNextDsp("请求搜狗SDK激励视频广告必须传入activity类型context");
                                return;
                            }
                            rewardVideo.loadSougouAd();
                            return;
                        }
                        Log.e("请求搜狗SDK激励视频广告必须调用new AdRequestConfig.Builder().addSougouAdTemplate设置广告样式，addSougouAdTemplate可以调用多次设置接收多个广告样式");
                        loadError = "请求搜狗SDK激励视频广告必须调用new AdRequestConfig.Builder().addSougouAdTemplate设置广告样式";
                        break;
                    }
                    case BAIDU: {
                        // The loaded flag is reset before the new load so a result from an earlier
                        // load is not mistaken for this one.
                        rewardVideo.adLoaded = false;
                        rewardVideo.baiduAd = new RewardVideoAd(rewardVideo.context, rewardVideo.tracker.getSlotId(),
                                new BaiduRewardVideoListener(rewardVideo), true);
                        rewardVideo.baiduAd.load();
                        return;
                    }
                    default:
                        loadError = "不可用的dsp广告位";
                        break;
                }
                // Reached only from the break cases; it records loadError against this item and
                // moves on to the next item.
                rewardVideo.parentAdView.requestNextDsp(loadError);
                return;
        }
    }

    /**
     * Sends a HOMEQUIT tracking GET, building a fallback URL when none is set and sending nothing
     * if that is blank too.
     */
    public void reportHomeQuit() {
        if (!AdUtils.isNonBlank(homeQuitUrl)) {
            homeQuitUrl = CustomBase64.buildFallbackTrackUrl("HOMEQUIT", appId, slotId);
        }
        if (!AdUtils.isNonBlank(homeQuitUrl)) return;
        // idsJson is a shared static cache in AdUtils, filled once by whichever report runs first.
        if (!AdUtils.isNonBlank(AdUtils.idsJson)) {
            AdUtils.idsJson = com.fenvezo.union.AdView.getOtherSDKCheckJson(this.appContext, this.appId, this.slotId, 0);
        }
        String baseUrl = AdUtils.fillIdPlaceholders(homeQuitUrl);
        // The package name and request params are substituted only in URLs that carry the HOMEQUIT
        // marker. A blank packageName leaves its placeholder in place.
        if (baseUrl.contains("HOMEQUIT")) {
            if (baseUrl.contains("packagename")) {
                if (AdUtils.isNonBlank(packageName)) {
                    baseUrl = baseUrl.replace("packagename", packageName);
                }
            }
            if (baseUrl.contains("req_param_sub")) {
                baseUrl = baseUrl.replace("req_param_sub", getAdReqParam());
            }
        }
        AdUtils.logGetRequest("HOMEQUIT", baseUrl + "&sdksearchid=" + this.sdkSearchId + "&sdk_ver=" + getSDKVersion()+"&criteriaId="+criteriaId);
    }

    /**
     * Sends the RES report as a GET with the route string, plus a JSON report with the same
     * outcomes. isReturn marks success, time is the timing text, and dspErrorMsg is an optional
     * error.
     */
    public void reportResMonitor(boolean isReturn, String time, String dspErrorMsg){
        if (!AdUtils.isNonBlank(resMonitorUrl)) {
            resMonitorUrl = CustomBase64.buildFallbackTrackUrl("RES", appId, slotId);
        }
        if (!AdUtils.isNonBlank(AdUtils.idsJson)) {
            AdUtils.idsJson = com.fenvezo.union.AdView.getOtherSDKCheckJson(this.appContext, this.appId, this.slotId, 0);
        }
        // On success the pending entry is tagged "success" and moved into dspResults, so it
        // appears last in the route.
        if (isReturn){
            if (currentDspResult != null) {
                currentDspResult.setChannelTag("success");
                if (dspResults == null) {
                    dspResults = new ArrayList<>();
                }
                dspResults.add(currentDspResult);
                currentDspResult = null;
            }
        }

        if (AdUtils.isNonBlank(resMonitorUrl)) {
            // A URL without "RES" sends neither the GET nor the JSON report.
            if (!resMonitorUrl.contains("RES")) return;
            Log.i("sendRealResMonitor-----isReturn= " + isReturn + ",getDspErrorMsg= " + dspErrorMsg +
                    ",timeout= " + time + ",url= " + resMonitorUrl);
            // The URL is assembled on a background thread, which reads dspResults, sdkSearchId and
            // the other fields when it runs, not when the report is queued.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    String url = AdUtils.fillIdPlaceholders(resMonitorUrl);
                    url = url.replace("packagename",packageName == null ? "" : packageName)
                            .replace("req_param_sub",getAdReqParam())
                            .replace("is_return_sub",""+isReturn);
                    // Entries are joined with "__", for example
                    // "[a1_s1_timeout(X)]__[a2_s2_success(Y)]", where each entry is built from the
                    // app key, placement id, tag and SDK name.
                    url += "&route=";
                    if (dspResults != null){
                        for (int i = 0; i < dspResults.size(); i++) {
                            AdBrandInfo info = dspResults.get(i);
                            url += "[" + info.getAppKey() + "_" + info.getPlacementId() + "_" + info.getChannelTag()
                                    + "(" + info.getSdkName() + ")]";
                            if (i < dspResults.size() - 1) {
                                url += "__";
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(time)) {
                        url += "&timeout=" + time;
                    }
                    if (!TextUtils.isEmpty(dspErrorMsg)) {
                        // The error text is URI-encoded because it may hold spaces or non-ASCII
                        // text; the timing text is appended unencoded.
                        url += "&strategyLinkError=" + Uri.encode(dspErrorMsg);
                    }

                    url += "&sdksearchid=" + sdkSearchId + "&sdk_ver=" + getSDKVersion() + "&criteriaId=" + criteriaId+"&dspCode="+dspCode;
                    AdUtils.logGetRequest("RES",url);
                }
            });
            HashMap<String,String> extras = new HashMap<>();
            if (AdUtils.isNonBlank(time))
                extras.put("config_timeout",time);
            if (AdUtils.isNonBlank(dspErrorMsg))
                extras.put("config_error",dspErrorMsg);
            // Stays null when there are no outcomes, so the JSON report then receives no result
            // array.
            JSONArray jsonArray = null;
            if(dspResults != null && !dspResults.isEmpty()) {
                jsonArray = new JSONArray();
                for (AdBrandInfo info : dspResults) {
                    // An entry whose JSON building throws is left out, and the remaining entries
                    // still go into the array.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("third_appid", info.getAppKey());
                        jsonObject.put("third_slotid", info.getPlacementId());
                        jsonObject.put("channel", info.getSdkName());
                        jsonObject.put("result", info.getChannelTag());
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                    }
                }
            }
            // The success flag is always present in extras, while timing and error are added only
            // when non-blank.
            extras.put("success",isReturn ? AdConstants.ENABLED_VALUE : AdConstants.DISABLED_VALUE);
            AdReportJson.reportAdResponse(this.appContext,currentAds,extras, jsonArray);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        if (bannerAdView != null) {
            UnifiedBannerView bannerView = bannerAdView.unifiedBannerView;
            TTNativeExpressAd ttExpressAd = bannerAdView.ttExpressAd;
            if (bannerView != null) {
                bannerView.setRefresh(0);
            }
            if (ttExpressAd != null) {
                ttExpressAd.setSlideIntervalTime(0);
            }
        }
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        if (pendingBannerAttach) {
            pendingBannerAttach = false;
            this.bannerAdView = new BannerAdView(this.appContext, this, this.config, this.currentAds,
                    this.config.isFloatWindowAd(), this.adSize, this.config.getWidthDp(),
                    this.config.getHeightDp(), this.config.getBannerInterval(),this.packageName);
        }
    }
    /**
     * A non-blank cached value is returned as is; a blank result is fetched again on the next
     * call.
     */
    private String getAdReqParam() {
        if (AdUtils.isNonBlank(adReqParam)) return adReqParam;
        adReqParam = com.fenvezo.union.AdView.getOtherDspReqparams(appContext,appId,slotId, packageName);
        return adReqParam;
    }
    /**
     * Set by requestAd when a banner item arrives before attachment; cleared and acted on in
     * onAttachedToWindow.
     */
    public boolean pendingBannerAttach;
    /**
     * Returns false for every type except splash. For splash it adds a FrameLayout with a
     * generated id that fills the caller's container (-1 is MATCH_PARENT), and it returns true
     * even when the container is null.
     */
    public boolean initSplashViewIfNecessary() {
        if (this.adSize != 20151019) {
            return false;
        }
        if (this.splashContainer != null) {
            this.mSplashRootContainer = new FrameLayout(this.appContext);
            this.mSplashRootContainer.setId(AdUtils.nextSeq());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            this.splashContainer.addView(this.mSplashRootContainer, layoutParams);
        }
        return true;
    }

    /**
     * True only for the reward-video type once a controller exists and reports that it is ready.
     */
    public boolean isRewardVideoOk() {
        return this.adSize == 20151021 &&
                this.rewardVideoAd != null && this.rewardVideoAd.isReady();
    }


    /**
     * Banner cycles never arm the timeout, so the gate here only closes after an error, an empty
     * list, a stop or destroy.
     */
    public void refreshBannerNow() {
        if (this.adSize != 20151018) {
            Log.e("仅AdConfig.AD_TYPE_BANNER 广告类型使用");
            return;
        }
        if (this.bannerAdView != null && this.isContinueAdRequest.get()) {
            this.bannerAdView.refresh();
        } else {
            Log.e("banner广告对象不可用。");
        }
    }

    public void showInterstialAd() {
        if (this.adSize != 20151020 && this.adSize != 20151022) {
            Log.e("other type can't show()");
            return;
        }
        // The type is stored before showing; requestAd also passes it to interstitial controllers
        // it builds later.
        interstitialType = 1;
        if (this.interstitialAd != null) {
            this.interstitialAd.showInterstitial();
        }
    }

    public void showInterstialAdByPopup() {
        if (this.adSize != 20151020 &&
                this.adSize != 20151022) {
            Log.e("other type can't show()");
            return;
        }
        // Type 2 marks the popup variant of the interstitial.
        interstitialType = 2;
        if (this.interstitialAd != null) {
            this.interstitialAd.showPopup();
        }
    }

    public void showRewardVideoAd() {
        if (this.adSize == 20151021 && this.rewardVideoAd != null) {
            this.rewardVideoAd.show();
        } else {
            Log.e("only AdConfig.AD_TYPE_REWARDVIDEO can use this");
        }
    }

    /**
     * Values outside 3000 to 5000 ms fall back to 3000. For example, 2000 or 6000 give 3000, while
     * 4000 is kept.
     */
    public long getGdtSplashTimeoutMillis() {
        if (config.getGdtSplashTimeoutMillis() < 3000 || config.getGdtSplashTimeoutMillis() > 5000)
            return 3000;
        return config.getGdtSplashTimeoutMillis();
    }

    /**
     * Returns a throwaway no-op listener when none is set, so callers can notify without a null
     * check; the no-op is not stored.
     */
    public AdViewListener getListener() {
        if (listener == null) {
            return new AdViewListener() {
                @Override
                public void onAdReady() { }

                @Override
                public void onAdFailed(String s) { }

                @Override
                public void onAdShow() { }

                @Override
                public void onAdClick(String downloadUrl) { }

                @Override
                public void onAdDismissed(String s) { }

                @Override
                public void onAdSwitch() { }
            };
        }
        return listener;
    }

    /**
     * Same no-op fallback for the reward listener, which noticeEnd nulls after a failure.
     */
    public RewardVideoListener getRewardListener() {
        if (rewardVideoListener == null) {
            return new RewardVideoListener() {
                @Override
                public void onAdReady() {}

                @Override
                public void onAdFailed(String s) {}

                @Override
                public void onAdShow() {}

                @Override
                public void onAdClick() {}

                @Override
                public void onAdClose() {}

                @Override
                public void onAdReward() {}

                @Override
                public void onVideoCached() {}

                @Override
                public void onVideoComplete() {}
            };
        }
        return rewardVideoListener;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * Stores the application context, applies the config and sets up logging before checking the
     * appId. A blank appId returns before the installed-app report and the union preload; any
     * exception is logged rather than thrown.
     */
    public static void initSDK(@NonNull Context context, @NonNull InitSDKConfig config) {
        Log.d("initPolySDK");
        try {
            applicationContext = context.getApplicationContext();
            SdkConfig2.applyConfig(config);
            Log.init(applicationContext);
            if (!AdUtils.isNonBlank(config.getAppId())) {
                Log.e("initSDK Failed_需要调用AppId()正确设置appid");
                return;
            }
            AppListReporter.reportInstalledApps(context);
            com.fenvezo.union.AdView.preLoad(context, config.getClientId(), config.getChannelId(), config.getOaidProvider());
            com.fenvezo.union.AdView.setLogSwitch(config.isLogSwitchOn());
        } catch (Exception e){
            Log.e("initSDK error",e);
        }
    }

    /**
     * Rejects the reward-video type and ignores null. A splash without a container fails at once
     * through the listener, without fetching; otherwise each call starts a new cycle through
     * prepareAd.
     */
    public void setListener(AdViewListener listener) {
        if (this.adSize == 20151021) {
            Log.e("setListener接口不适用于激励视频广告");
            return;
        }
        if (listener == null) return;
        this.listener = listener;
        if (this.adSize == 20151019) {
            if (this.splashContainer == null) {
                listener.onAdFailed("开屏广告需要先调用setAdContainer()设置容器");
                return;
            }
        }
        prepareAd();
    }

    /**
     * The reward-video counterpart of setListener; any other type is only logged, and null is
     * ignored.
     */
    public void setRewardVideoListener(RewardVideoListener listener) {
        if (this.adSize != 20151021) {
            Log.e("setRewardVideoListener接口只适用于激励视频广告");
            return;
        }
        if (listener == null) return;
        this.rewardVideoListener = listener;
        prepareAd();
    }

    /**
     * A true first argument stops further requests and reports the reason as a failure.
     * Separately, a non-zero errCode is sent to the real-request monitor.
     */
    public void stopOrReportAdRequest(boolean isContinue, String reason, int errCode, String errMsg) {
        if (isContinue) {
            isContinueAdRequest.set(false);
            noticeEnd(reason);
        }
        if (errCode != 0) {
            adRecorder.sendRealReqMonitor(appContext, errCode, errMsg);
        }
    }

    /**
     * Tags the pending outcome with the error, drops the failed item and loads the new head. For
     * example, with three items and a failing first one, two remain and requestAd loads what was
     * the second.
     */
    public void requestNextDsp(String dspErrorMsg) {
        if (currentDspResult != null) {
            currentDspResult.setChannelTag(dspErrorMsg);
            if (dspResults == null) {
                dspResults = new ArrayList<>();
            }
            dspResults.add(currentDspResult);
            currentDspResult = null;
        }
        // Removing by identity matches the item requestAd took from index 0, so a repeated call
        // after currentAds was cleared removes nothing.
        if (adList != null && currentAds != null && adList.contains(currentAds)) {
            adList.remove(currentAds);
            currentAds = null;
        }
        // An exhausted list ends the cycle with a failed RES report, and the last error goes to
        // the listener.
        if (adList == null || adList.size() == 0) {
            isContinueAdRequest.set(false);
            reportResMonitor(false,"","");
            noticeEnd(dspErrorMsg);
            return;
        }
        requestAd();
    }

    /**
     * Closes the request gate and cancels the pending timeout before destroying the loader for
     * this type. Later loader callbacks that reach requestAd then take the stop path and report
     * isAdDestroyed as true.
     */
    public void onDestroyAd() {
        isContinueAdRequest.set(false);
        isAdDestroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        switch (adSize) {
            case 20151018:
                if (this.bannerAdView != null) {
                    this.bannerAdView.removeAdView();
                    this.bannerAdView.destroy();
                    this.bannerAdView = null;
                }
                break;
            case 20151019:
                if (this.splashAd != null) {
                    this.splashAd.destroy();
                    this.splashAd = null;
                }
                break;
            case 20151020://插屏
            case 20151022:
                if (this.interstitialAd != null) {
                    this.interstitialAd.destroy();
                    this.interstitialAd = null;
                }
                break;
            case 20151021://激励视频
                if (this.rewardVideoAd != null) {
                    this.rewardVideoAd.destroy();
                    this.rewardVideoAd = null;
                }
                break;
        }
    }
}
