/*
 * Starts one splash ad request from the source adTracker names and shares its state with the
 * per-source listeners. The constructor marks the request time, then either sets up that source's
 * ad with a listener built around this loader or calls adView.requestNextDsp when a precondition
 * fails or the source is unknown. Listeners read context, container, adView and adTracker and
 * write skipView, countdownSeconds, shown, downloadState and the home-key fields, while
 * mainHandler runs the skip countdown and dismissTask. destroy releases the receiver, pending
 * callbacks and source objects; unregisterHomeKeyReceiver is the shared way to drop the receiver
 * once.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvezo.polyunion.bean.AdSource;
import com.fenvezo.polyunion.bean.DspRequestInfo.DspAdItem;
import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.fenvezo.polyunion.util.SdkConfig2;
import com.fenvezo.union.API;
import com.fenvezo.union.AdSize;
import com.baidu.mobads.SplashAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.splash.SplashAD;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.opensdk.SGAdError;
import com.sogou.feedads.api.opensdk.SGAdNative;
import com.sogou.feedads.api.opensdk.SGSplashAd;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 开屏adloader
 */
public class SplashAdLoader  {

    /**
     * Must be an Activity for GDT and SOUGOU and a FragmentActivity for KUAISHOU; the other
     * sources take it as a plain Context.
     */
    public Context context;
    /**
     * Taken from the application context; HomeKeyReceiver removes detailLayout through it.
     */
    public WindowManager windowManager;
    /**
     * Bound to the main looper so SkipCountdown and dismissTask run on the UI thread; clearing it
     * also stops the countdown.
     */
    public Handler mainHandler;
    /**
     * Slot item that supplies the ids and the source and receives the tracking reports.
     */
    public DspAdItem adTracker;
    /**
     * Owning view that holds the app listener and moves on to the next source through
     * requestNextDsp.
     */
    public AdView adView;
    /**
     * Host for the shown ad: the union view, the SplashAD and SplashAd splashes, the SOUGOU and
     * TOUTIAO views, the KUAISHOU fragment and the skip label go into it.
     */
    public FrameLayout container;
    /**
     * Current skip label for the FENVEZO source, recreated on each show by AdViewEventForwarder.
     */
    public TextView skipView;
    public com.fenvezo.union.AdView unionAdView;
    /**
     * Registered only for GDT.
     */
    public BroadcastReceiver homeKeyReceiver;
    /**
     * Seconds left on the skip label; SkipCountdown decrements it to zero.
     */
    public int countdownSeconds = 5;
    /**
     * Zero width or height means no size is forced for the FENVEZO source. Only two positive values
     * lead to setAdSize.
     */
    public int imageWidth = 0;
    /**
     * Also passed, with imageWidth, as the accepted image size for TOUTIAO.
     */
    public int imageHeight=0;
    public AdRequestConfig requestConfig;
    /**
     * Checked by destroy and unregisterHomeKeyReceiver so the receiver is released once; reset to
     * false only right after a successful registration.
     */
    public boolean receiverUnregistered = false;
    /**
     * Last reported download phase for TOUTIAO ads; TtDownloadListener uses it to report each
     * phase change once.
     */
    public int downloadState = AdConstants.MODE_NONE;
    public String extraData = "";
    /**
     * Clears every pending mainHandler callback, the countdown included, before telling the app
     * the splash is dismissed; a failure is logged rather than thrown.
     */
    public Runnable dismissTask = new Runnable() {
        
        @Override
        public void run() {
            try {
                mainHandler.removeCallbacksAndMessages(null);
                adView.getListener().onAdDismissed("");
            } catch (Exception e) {
                Log.e(e);
            }
        }
    };

    public SplashAdLoader(Context context, AdView adView, AdRequestConfig requestConfig, DspAdItem tracker,
                          final FrameLayout container, int imageWidth, int imageHeight, String extraData2) {
        this.context = context;
        this.requestConfig = requestConfig;
        this.extraData = extraData2;
        this.adView = adView;
        this.adTracker = tracker;
        this.container = container;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
       
        mainHandler = new Handler(Looper.getMainLooper());
        windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Marked before the switch, so it precedes every load and every requestNextDsp below.
        adTracker.markRequestTime();

            switch (adTracker.getAdSource()) {

                // 快手SDK开屏广告
                case KUAISHOU:
                    // An unsupported ad type for KUAISHOU hands over to the next source; the
                    // return ends the constructor just as break would.
                    if(!adView.isAdTypeSupportOnAdSource(20151019,AdSource.KUAISHOU)){
                        String error = "快手开屏不支持OTA开屏场景";
                        Log.e(error);
                        adView.requestNextDsp(error);
                        return;
                    }
                    // KsSplashListener later casts context to FragmentActivity to commit its
                    // fragment, so other contexts are refused here.
                    if (this.context instanceof FragmentActivity) {
                        KsLoadManager mAdManager = KsAdSDK.getLoadManager();
                        if (mAdManager != null) {
                            // The slot id must be numeric text, or Long.parseLong throws
                            // NumberFormatException.
                            KsScene scene = new KsScene.Builder(Long.parseLong(adTracker.getSlotId())).build();
                            mAdManager.loadSplashScreenAd(scene, new KsSplashListener(this));
                            break;
                        } else {
                            adView.requestNextDsp("KsAdSDK.getAdManager() == null");
                            break;
                        }
                    } else {
                        Log.e("如需要支持快手SDK开屏的投放，开屏的页面需要继承FragmentActivity或其子类");
                        adView.requestNextDsp("Kuaishow SDK SplashAd need FragmentActivity context");
                        break;
                    }

                    // 头条SDK开屏广告
                case TOUTIAO: // 头条广告 穿山甲 开屏
                    // Kept in a field so destroy can drop the reference.
                    this.toutiaoAdNative = TTAdSdk.getAdManager().createAdNative(this.context);
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(adTracker.getSlotId())
                            .setImageAcceptedSize(imageWidth, imageHeight)
                            .setExpressViewAcceptedSize(this.requestConfig.getWidthDp(), this.requestConfig.getHeightDp())
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .setRewardName("金币")
                            .setRewardAmount(3)      // 视频广告的奖励份数, 例如3金币
                            .setUserID("")//用户id
                            .setMediaExtra("")//额外数据
                            .build();
                    // The timeout is requestConfig's TOUTIAO value, or 3600 when requestConfig is
                    // null.
                    toutiaoAdNative.loadSplashAd(adSlot, new TtSplashListener(this), this.requestConfig == null ? 3600 : this.requestConfig.getToutiaoSplashTimeoutMillis());
                    break;
                case FENVEZO:
                	// Channel becomes a string by concatenation; the other API arguments come
                	// straight from the tracker.
                	API fenvezoApi = new API(tracker.getChannel()+"", tracker.getAppId(), tracker.getSlotId(), tracker.getCriteriaId(), tracker.getSearchId());
                	unionAdView = new com.fenvezo.union.AdView(context , AdSize.SplashAd, tracker.getInfoAppId(), tracker.getInfoSlotId(), extraData, fenvezoApi);
                	if(imageWidth>0&&imageHeight>0){
                		// Static and keyed by slot id, not tied to unionAdView.
                		com.fenvezo.union.AdView.setAdSize(tracker.getSlotId(), imageWidth, imageHeight);
                	}
                    unionAdView.setListener(new AdViewEventForwarder(this));
                    // The union view is added without clearing the container first.
                    container.addView(unionAdView);
                    break;
                // 广点通开屏广告
                case GDT:
                    GdtSplashListener listener = new GdtSplashListener(this);
                    // This timeout is read from adView, not from requestConfig.
                    int timeoutMillis = (int)adView.getGdtSplashTimeoutMillis();
                    // The Activity cast throws ClassCastException for any other Context.
                    this.gdtSplashAd = new SplashAD((Activity) this.context, adTracker.getSlotId(), listener, timeoutMillis);
                    Log.i("initHomeKeyReceiver");
                    // 创建监听Home键按下返回桌面事件的广播接收器
                    homeKeyReceiver = new HomeKeyReceiver(this);
                    IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    //注册监听广播
                    try {
                        // Registered before fetchAndShowIn, so a home press during the fetch
                        // already reaches HomeKeyReceiver; a failed registration is only printed.
                        this.context.registerReceiver(homeKeyReceiver, localIntentFilter);
                        receiverUnregistered = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // One call both fetches and shows, putting the splash straight into the
                    // container.
                    this.gdtSplashAd.fetchAndShowIn(container);
                    break;
                // 搜狗开屏广告
                case SOUGOU: //搜狗 开屏
                    // Both checks must pass before loadSougouSplashAd, which iterates the
                    // templates and casts context to Activity.
                    if (this.requestConfig.getSougouAdTemplates() == null || this.requestConfig.getSougouAdTemplates().size() == 0) {
                        Log.e("请求搜狗SDK开屏广告必须调用new AdRequestConfig.Builder().addSougouAdTemplate设置广告样式，addSougouAdTemplate可以调用多次设置接收多个广告样式");
                        adView.requestNextDsp("请求搜狗SDK开屏广告必须调用new AdRequestConfig.Builder().addSougouAdTemplate设置广告样式");
                        return;
                    }
                    // 如果没有传入Activity Context 则退出
                    if (!(this.context instanceof Activity)) {
                        String error = "请求搜狗SDK开屏广告必须传入Activity类型Context";
                        Log.e(error);
                        adView.requestNextDsp(error);
                        return;
                    }
                    loadSougouSplashAd();

                    break;
                // 百度开屏广告
                case BAIDU:
                    BaiduSplashListener baiduListener = new BaiduSplashListener(this);

                    // Container and listener are handed to SplashAd in its constructor; the
                    // reference is kept for destroy.
                    baiduSplashAd = new SplashAd(this.context, container, baiduListener, adTracker.getSlotId(), true);
                    break;
                default:
                    String s = "不可用的dsp广告位";
                    // Any other source is handed over to the next one at once.
                    adView.requestNextDsp(s);
                    break;
            }
    }

    public TTAdNative toutiaoAdNative;
    public SplashAD gdtSplashAd;
    public SplashAd baiduSplashAd;

    /**
     * Unregisters the receiver if still registered, drops all pending mainHandler work including
     * the countdown and dismissTask, destroys the union view and SplashAd, and clears the SplashAD
     * and TTAdNative references.
     */
    public void destroy() {
        // An unregister exception is swallowed so the rest of the cleanup still runs.
        try {
            if(homeKeyReceiver!=null){
                if (!receiverUnregistered) {
                    context.unregisterReceiver(homeKeyReceiver);
                    receiverUnregistered = true;
                }
            }
        } catch (Exception e) {
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (unionAdView != null) {
            unionAdView.onDestroyAd();
        }

        if (gdtSplashAd != null) {
            gdtSplashAd = null;
        }

        if (toutiaoAdNative != null) {
            toutiaoAdNative = null;
        }

        if (baiduSplashAd != null) {
            baiduSplashAd.destroy();
        }
    }

    /**
     * Shared with GdtSplashListener and HomeKeyReceiver; the receiverUnregistered check turns
     * repeat calls into no-ops, and the IllegalArgumentException Android throws for an unknown
     * receiver is swallowed along with any other.
     */
    public static void unregisterHomeKeyReceiver(SplashAdLoader loader){
        try {
            if(loader.homeKeyReceiver!=null){
                if (!loader.receiverUnregistered) {
                    loader.context.unregisterReceiver(loader.homeKeyReceiver);
                    loader.receiverUnregistered = true;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a SOUGOU client with the tracker's app id, slot id and every requested template, then
     * fetches a splash tied to the Activity. A load error or null ad reports failure and moves to
     * the next source; a loaded ad gets a countdown of 5 with skipping allowed, and its view
     * replaces the container's contents.
     */
    public final void loadSougouSplashAd() {
        AdClient.Builder builder = AdClient.newClient(context.getApplicationContext())
                .pid(adTracker.getAppId())
                .mid(adTracker.getSlotId());
        List<Integer> sugouTemplates = requestConfig.getSougouAdTemplates();
        // The constructor has checked the list is non-empty, so at least one template is added.
        for (Integer template : sugouTemplates) {
            builder = builder.addAdTemplate(template);
        }

        AdClient adClient = builder.create();

        // The cast relies on the constructor's Activity check.
        SGAdNative adNative = adClient.with((Activity)context);

        adNative.setExtraData(requestConfig.getSougouExtraDatas())
                .isShowNotifyDownLoadStatus(SdkConfig2.isShowSgNotifyDownloadStatus())
                .fetchSGSplashAd(new SGAdNative.SGSplashAdListener() {
                    @Override
                    public void onSGSplashLoad(SGSplashAd ad) {
                        if (ad == null) {
                            String error = "onSGSplashLoad sgSplashAd null";
                            adTracker.dispatchSourceFailure(context, null, "Null ad", error);
                            adView.requestNextDsp(error);
                            return;
                        }
                        Log.i("SG SplashAd onSGSplashLoad");
                        adView.reportResMonitor(true,"","");
                        adTracker.dispatchSourceSuccess(context, null);
                        // 设置开屏属性
                        View sgSplashView = ad.setCountDownTime(5)
                                .setCanSkip(true)
                                .getSGSplashView(new SGSplashAd.AdInteractionListener() {
                                    @Override
                                    public void onAdShow() {
                                        Log.i("SG SplashAd onAdShow");
                                        adTracker.dispatchShow(context, (JSONObject) null);
                                        adView.getListener().onAdShow();
                                    }

                                    @Override
                                    public void onAdClick() {
                                        Log.i("SG SplashAd onAdClick");
                                        adTracker.dispatchClick(context, null);
                                        adView.getListener().onAdClick("");
                                    }

                                    @Override
                                    public void onAdClickDownLoad() {
                                        Log.i("SG SplashAd onAdClickDownLoad");
                                    }

                                    @Override
                                    public void onAdClickSkip() {
                                        Log.i("SG SplashAd onAdClickSkip");
                                        adTracker.reportCloseNoReason(context, null);
                                    }

                                    public void onAdClose() {
                                        Log.i("SG SplashAd onAdClose");
                                    }

                                    @Override
                                    public void onAdError(SGAdError error) {
                                        Log.i("SG SplashAd onAdError");
                                        // A show error goes to the app's onAdFailed rather than
                                        // the next source; AD_ERROR then carries code and message.
                                        adView.getListener().onAdFailed("SG SplashAd onAdError: " + error.getErrorCode() + error.getErrorMessage());
                                        HashMap<String, String> reportParams = new HashMap<String, String>();
                                        reportParams.put("err_code", "" + error.getErrorCode());
                                        reportParams.put("err_msg", error.getErrorMessage());
                                        AdReportJson.reportAdEvent(context, adTracker, "AD_ERROR", reportParams, null);
                                    }

                                    @Override
                                    public void onAdTimeOver() {
                                        Log.i("SG SplashAd onAdTimeOver");
                                        HashMap<String, String> reportParams = new HashMap<String, String>();
                                        reportParams.put("isauto", AdConstants.ENABLED_VALUE);
                                        AdReportJson.reportAdEvent(context, adTracker, "AD_CLOSE", reportParams, null);
                                    }

                                    @Override
                                    public void onAdTick(int time) {
                                        Log.i("SG SplashAd onAdTick: "+time);
                                    }

                                    @Override
                                    public void onNext() {
                                        Log.i("SG SplashAd onNext");
                                        adView.getListener().onAdDismissed("");
                                    }
                                });

                        // 添加开屏View到自己的容器中
                        if (container != null) {
                            // Clears the container before adding so only the SOUGOU view remains.
                            container.removeAllViews();
                            container.addView(sgSplashView);
                        }
                    }

                    @Override
                    public void onError(SGAdError error) {
                        Log.i("SG SplashAd onError");
                        // A null error still yields a reason and passes null code and message to
                        // the tracker.
                        String reason = error==null?"onError: null":"onError: " + error.getErrorCode() + error.getErrorMessage();
                        adTracker.dispatchSourceFailure(context, error==null?null:""+error.getErrorCode(),
                                error==null?null:error.getErrorMessage(), reason);
                        adView.requestNextDsp(reason);
                    }
                }, (int)requestConfig.getSougouSplashTimeoutMillis());
    }

    /**
     * Detail window that HomeKeyReceiver removes on a home or recent-apps press.
     */
    public LinearLayout detailLayout;
    /**
     * Extra key of the ACTION_CLOSE_SYSTEM_DIALOGS broadcast whose value HomeKeyReceiver compares
     * with the two constants below.
     */
    static final String SYSTEM_REASON = "reason";
    static final String SYSTEM_HOME_KEY = "homekey";// 短按Home键
    static final String SYSTEM_HOME_KEY_LONG = "recentapps";//长按Home键

    /**
     * Set by HomeKeyReceiver on a home press while a SplashAD exists, cleared when that splash is
     * clicked, exposed or dismissed, and read by onNoAD.
     */
    public boolean gdtFallbackPending = false;

    /**
     * Lets TtSplashListener forward only the first onAdShow.
     */
    public boolean shown;
}
