/*
 * Wraps every ad format behind one RelativeLayout: the constructor reads the integer code from
 * AdSize and builds the matching controller (banner, native banner, splash, overlay splash,
 * interstitial, native interstitial or reward video), and later public methods forward to that
 * controller only when the code matches. The view also records tap coordinates and times in
 * dispatchTouchEvent for the coordinate and duration getters, and sizes banners in
 * setLayoutParams. Static methods set process-wide state. preLoad captures the application
 * context, user agent and device ids, and must run before the log and preference helpers that read
 * appContext. Log lines go through LogQueue; LogWriter runs on the shared pool, and a delayed
 * main-thread check is scheduled after it starts.
 */
package com.fenvezo.union;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.fenvezo.union.core.BannerController;
import com.fenvezo.union.core.InterstitialAdView;
import com.fenvezo.union.core.InterstitialAdView2;
import com.fenvezo.union.core.NativeBannerAd;
import com.fenvezo.union.core.RewardVideoView;
import com.fenvezo.union.core.SplashAdView;
import com.fenvezo.union.core.SplashAdView2;
import com.fenvezo.union.ota.OtaSplashInfo;
import com.fenvezo.union.util.AdPrefs;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.ConfigPrefs;
import com.fenvezo.union.util.DeviceInfo2;
import com.fenvezo.union.util.LocationHelper;
import com.fenvezo.union.util.LogQueue;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.Logger;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Every instance method branches on adSize, the integer from AdSize.getValue(). Codes 1, 2, 3, 6,
 * 7, 8 and 9 each map to one controller field. Any other code leaves all of them null, so most
 * calls just return.
 */
public final class AdView extends RelativeLayout {
    /**
     * Values 100 to 109 are the style codes read by showNativeInterstialAd; 103 has no case of its
     * own there and falls into the default style.
     */
    public static final int NATIVEINTERSTIALAD_TYPE_ONLYPICTURE1 = 100; //无文字静态帧图
    public static final int NATIVEINTERSTIALAD_TYPE_ONLYPICTURE2 = 101; //无文字动态帧图
    public static final int NATIVEINTERSTIALAD_TYPE_ONLYPICTURE3 = 102; //无文静态帧图-从下方滑出
    public static final int NATIVEINTERSTIALAD_TYPE_DETAILED1 = 103;    //有图有文横版
    public static final int NATIVEINTERSTIALAD_TYPE_DETAILED2 = 104;    //悬浮列表（动态文字-多条广告同时显示）
    public static final int NATIVEINTERSTIALAD_TYPE_DETAILED3 = 105;    //右侧倒计时占比大
    public static final int NATIVEINTERSTIALAD_TYPE_DETAILED4 = 106;    //全屏卡片
    public static final int NATIVEINTERSTIALAD_TYPE_DETAILED5 = 107;    //游戏应用
    public static final int NATIVEINTERSTIALAD_TYPE_DETAILED6 = 108;    //贴边
    public static final int NATIVEINTERSTIALAD_TYPE_BANNER=109;          //顶部Banner
    /**
     * Default height-to-width ratio for banners when no per-app config is cached: a 1080 px wide
     * banner gets 162 px.
     */
    public static final float HEIGHT_FACTOR = 0.15f;
    /**
     * Show types for the interstitial show methods, which clamp any larger value down to 3 and
     * reject values below 1.
     */
    public static final int INTERSTIALAD_SHOW_TYPE1 = 1;
    public static final int INTERSTIALAD_SHOW_TYPE2 = 2;
    public static final int INTERSTIALAD_SHOW_TYPE3 = 3;
    /**
     * Written by setBannerClose; this class never reads it.
     */
    public static boolean canClose;
    /**
     * The only two values setRewardVideoOrientation accepts; anything else is ignored.
     */
    public static final int REQUEST_SCREENORIENTATION_PORTRAIT = 0;
    public static final int REQUEST_SCREENORIENTATION_LANDSCAPE = 1;

    /**
     * Checked only by writeJsLog; writeMsg enqueues whatever its value.
     */
    public static boolean logSwitch;
    //event logs
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //thread pool
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 cores this gives a core size of 5 and a maximum of 9 threads. Threads beyond the core
     * size are added only once the 256-slot queue is full, and a further submit throws
     * RejectedExecutionException, which the log methods catch and log.
     */
    public static final int corePoolSize = cpuCount + 1;
    public static final int maxPoolSize = cpuCount * 2 + 1;
    public static final ThreadPoolExecutor MTHREADPOOL = new ThreadPoolExecutor(
            corePoolSize, maxPoolSize, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(256));

    /**
     * Application context stored by preLoad. writeMsg, writeJsLog, workerCheckTask,
     * setFileProviderAuthority and setJsAdId all depend on it, so preLoad must run first.
     */
    public static Context appContext;
    /**
     * Scheduled 5 seconds after writeMsg starts the writer. It keeps re-posting itself every 5
     * seconds until both the writer and the queue report empty, then calls interrupt on the
     * writer.
     */
    public static Runnable workerCheckTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (LogWriter.getInstance(appContext).isEmpty()
                        && LogQueue.getInstance().isEmpty()) {
                    // After this, writeMsg resubmits the writer whenever LogWriter.isActive()
                    // reports false.
                    LogWriter.getInstance(appContext).interrupt();
                } else {
                    // Removing first keeps at most one pending copy of this check on
                    // delayedHandler.
                    delayedHandler.removeCallbacks(this);
                    delayedHandler.postDelayed(this, 5000);
                }
            } catch (Exception e) {
                Logger.c(e);
            }
        }
    };

    /**
     * Asks WebView for its default user agent, falls back to the JVM http.agent property when that
     * throws, and hands whichever string it got to AdUtil.
     */
    public static void saveUserAgent(Context context) {
        String ua = null;
        try {
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            Logger.c(e);
            ua = System.getProperty("http.agent");
        }
        AdUtil.saveUserAgent(context, ua);
    }

    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts a background looper whose only job is to wait 200 ms. The real work then moves to the
     * main thread, where saveUserAgent runs and the background thread is told to quit.
     */
    public static void setUa(final Context context) {
        final HandlerThread thread = new HandlerThread("getUA");
        thread.start();
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // This is the static main-thread handler, not the local one declared below,
                    // which is not yet in scope inside the callback. saveUserAgent therefore runs
                    // on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                saveUserAgent(context);
                                thread.quit();
                            } catch (Exception e) {
                                Logger.c(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.c(e);
                }
                // Returning false lets Handler fall through to its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        };
        Handler handler = new Handler(thread.getLooper(), callback);
        // The what value 1 is never read; any message delivered here triggers the callback.
        handler.sendEmptyMessageDelayed(1, 200);
    }

    //预加载
    public static void preLoad(Context context, OaidProvider provider) {
        // Passes empty strings for both custom ids.
        preLoad(context, "", "", provider);
    }

    public static void preLoad(Context context) {
        // Ends in the four-argument overload with empty custom ids and a null provider.
        preLoad(context, null);
    }

    /**
     * Keeps the application context rather than the one passed in, starts the delayed user-agent
     * capture and initializes LocationHelper. Failures in those steps are logged only.
     */
    public static void preLoad(Context context, String customIdOne,
                               String customIdTwo, OaidProvider provider) {
        try {
            Logger.J("preLoad init");
            appContext = context.getApplicationContext();
            setUa(appContext);
            LocationHelper.getInstance(context.getApplicationContext());
        } catch (Exception e) {
            Logger.c(e);
        }
        // These setters sit outside the try, so the provider and ids reach DeviceInfo2 even when
        // the context steps failed, including for a null context.
        DeviceInfo2.setOaidProvider(provider);
        DeviceInfo2.setCustomIdOne(customIdOne);
        DeviceInfo2.setCustomIdTwo(customIdTwo);
    }

    /**
     * Main-thread handler that only schedules workerCheckTask in this class.
     */
    public static Handler delayedHandler = new Handler(Looper.getMainLooper());

    public Context hostContext;//host context
    public int adSize;
    public String appId;
    public  String adSlotId;
    public  AdViewListener listener;
    public RewardVideoListener rewardListener;
    //render view
    public BannerController bannerAd;
    public NativeBannerAd bannerAdLoader;
    public SplashAdView2 splashAd;
    public InterstitialAdView interstitialAd ;
    public InterstitialAdView2 nativeInterstitialAd;
    public RewardVideoView rewardVideoAd;
    public SplashAdView overlayAd;

    public API api;

    /**
     * Width override for banner layout; 0 means use the screen width.
     */
    public int bannerWidth = 0;
    /**
     * Height cap for banners; setLayoutParams applies it only when it is positive.
     */
    public int maxBannerHeight = 0;
    /**
     * Fixed banner height. When positive it replaces the ratio-derived height, and the cap is
     * applied after that.
     */
    public int bannerHeightPx = 0;
    /**
     * Last down and up coordinates in this view's own pixels, filled by dispatchTouchEvent.
     */
    public double downX, downY,upX,upY;
    public long downTime,upTime;
    /**
     * Per-instance main-thread handler that schedules the banner refresh tasks. Field initializers
     * run right after super(context), so it already exists before the constructor body builds any
     * controller.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Uses orientation -1 and empty ad params.
     */
    public AdView(Context context, AdSize adSize, String adSlotId, String appId, API api) {
        this(context,adSize,adSlotId,appId,-1,"",api);
    }
    public AdView(Context context, AdSize adSize, String adSlotId, String appId, String adParams, API api) {
        this(context,adSize,adSlotId,appId,-1,adParams,api);
    }

    /**
     * Stores the arguments, installs a no-op listener and builds the controller matching adSize.
     * Types 3, 8 and 6 cast the context to Activity, so any other context throws
     * ClassCastException, which is logged and leaves that controller null.
     */
    public AdView(Context context, AdSize adSize, String adSlotId, String appId, int cur_ori, String adParams, API api) {
        super(context);
        long startTime=System.currentTimeMillis();
        this.adParams = adParams;
        this.hostContext = context;
        //start to build ad
        startTime=System.currentTimeMillis();
        this.adSize = adSize.getValue();
        this.cur_ori = cur_ori;
        this.adSlotId = adSlotId;
        this.appId = appId;
        this.api = api;
        DisplayMetrics dm = DeviceInfo2.getDisplayMetrics3(context);
        maxBannerHeight = 0*dm.heightPixels;

        //listeners
        listener = new AdViewListener() {
            @Override
            public void onAdSwitch() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdFailed(String reason) {
            }

            @Override
            public void onAdClick(String id) {
            }

            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onPlayCompleted() {
            }

            @Override
            public void onAdSkip() {
            }
        };
        try {
            switch (this.adSize) {
                case 9:
                    overlayAd = new SplashAdView(context, this, adSlotId, appId,this.adParams,this.api);
                    break;
                case 1:
                    bannerAd = new BannerController(this, adSlotId, appId, this.adParams,this.api);
                    break;
                case 7:
                    bannerAdLoader = new NativeBannerAd(this, adSlotId, appId,this.adParams,this.api);
                    break;
                case 3:
                    interstitialAd = new InterstitialAdView((Activity) context, this, adSlotId, appId,this.adParams,this.api);
                    break;
                case 8:
                    nativeInterstitialAd = new InterstitialAdView2((Activity) context, this, adSlotId, appId,this.adParams,this.api);
                    break;
                case 2:
                    splashAd = new SplashAdView2(context, this, adSlotId, appId,this.adParams, this.api);
                    break;
                case 6:
                    rewardVideoAd = new RewardVideoView((Activity) context, this, adSlotId, appId,this.adParams,this.api);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.c(e);
        }

        this.requestFocus();
        this.setEnabled(true);
    }

    /**
     * Uses the view's own context only when hostContext is null.
     */
    public Context getMyContext() {
        return hostContext == null ? getContext() : hostContext;
    }

    public AdViewListener getListener() {
        return listener;
    }

    /**
     * While no reward listener is set, each call returns a fresh no-op object, so callers never
     * get null but never get the same instance twice.
     */
    public RewardVideoListener getRewardListener() {
        return rewardListener == null ? new RewardVideoListener() {
            @Override
            public void onAdClick(String id) {
            }

            @Override
            public void onAdDismiss() {
            }

            @Override
            public void onAdFailed(String reason) {
            }

            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdSkip() {
            }

            @Override
            public void onPlayCompleted() {
            }
        } : rewardListener;
    }

    /**
     * Last window visibility reported to this view. It starts as INVISIBLE, so getVisibility
     * reports INVISIBLE until the first onWindowVisibilityChanged call.
     */
    public int visibility = View.INVISIBLE;

    /**
     * Reports the stored window visibility instead of the flag set with setVisibility.
     */
    @Override
    public int getVisibility() {
        return visibility;
    }

    /**
     * Starts banner rotation 200 ms after the window becomes visible and cancels it when the
     * window is hidden or gone. Only types 1 and 7 act here, and each returns early when its
     * controller is null.
     */
    public void onWindowVisibilityChanged (int visibility){
        Logger.I("onWindowVisibilityChanged: "+visibility);
        this.visibility = visibility;
        super.onWindowVisibilityChanged(visibility);
        switch (this.adSize) {
            case 2:
                break;
            case 8:
                break;
            case 9:
                break;
            case 1:
                if(this.bannerAd == null ) {
                    return;
                }
                if(this.visibility == View.VISIBLE && this.mHandler!=null) {
                    Logger.I("banner ad start visible!!");
                    // Removing before posting keeps a single pending switchTask even when VISIBLE
                    // is reported several times in a row.
                    this.mHandler.removeCallbacks(this.bannerAd.switchTask);
                    this.mHandler.postDelayed(this.bannerAd.switchTask,200);
                } else {
                    if(this.mHandler!=null) this.mHandler.removeCallbacks(this.bannerAd.switchTask);
                }
                break;
            case 7:
                if(this.bannerAdLoader == null ) {
                    return;
                }
                if(this.visibility == View.VISIBLE) {
                    if(this.mHandler!=null) {
                        // Same remove-then-post pattern, here for the native banner's refreshTask.
                        this.mHandler.removeCallbacks(this.bannerAdLoader.refreshTask);
                        this.mHandler.postDelayed(this.bannerAdLoader.refreshTask,200);
                    }
                } else {
                    if(this.mHandler!=null) this.mHandler.removeCallbacks(this.bannerAdLoader.refreshTask);
                }
                break;
            case 3:
                break;
            case 6:
                break;
            default:
                break;
        }
    }
    //返回布局
    public RelativeLayout getBannerTotalView(){
        // Returns null for every type except 7, and also when the type 7 controller is null.
        if (this.adSize != 7 || this.bannerAdLoader == null ) {return null;}
        return this.bannerAdLoader.getRootLayout();
    }
    //广告回调
    public void setListener(AdViewListener listener) {
        // Reward video uses its own listener type, so for type 6 this call is ignored with a
        // warning.
        if(this.adSize == 6) {
            Logger.K("You should invoke method:\"setRewardVideoListener(RewardVideoListener rewardVideoListener)\"");
        } else {
            this.listener = listener;
        }
    }
    //激励视频回调
    public void setRewardVideoListener(RewardVideoListener listener) {
        // Accepted only for type 6. Other types keep rewardListener null, and getRewardListener
        // then hands out no-op listeners.
        if(this.adSize != 6) {
            Logger.K("setRewardVideoListener error!!!");
        } else {
            rewardListener = listener;
        }
    }
    //填充尺寸
    @Override
    public void setLayoutParams (ViewGroup.LayoutParams rlparams) {
        // rlparams must not be null: its fields are read here before any check.
        Logger.b("AdView.setLayoutParams", rlparams.width, rlparams.height, this.getWidth(), this.getHeight());
        // Only types 6 and 1 rewrite the size; every other type passes the given params through
        // unchanged.
        DisplayMetrics dm = DeviceInfo2.getDisplayMetrics3(hostContext);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        JSONObject adConfig = null;
        float configRatio = HEIGHT_FACTOR;
        Logger.I("screen width=   "+screenWidth);

        switch (this.adSize) {
            case 6:
                rlparams.width = LayoutParams.MATCH_PARENT;
                rlparams.height = LayoutParams.MATCH_PARENT;
                break;
            case 1:
                if(bannerWidth > 0) {
                    screenWidth = bannerWidth;
                }
                // The ratio comes from the config cached for appId: width 640 and height 100 give
                // 0.15625, so a 1080 px wide banner gets 168 px. Missing keys default to 800 by
                // 120, which equals the 0.15 default.
                adConfig = DeviceInfo2.adConfigMap.get(appId);
                if(adConfig != null) {
                    float adConfigWidth = adConfig.optInt("width",800);
                    float adConfigHeight = adConfig.optInt("height",120);
                    configRatio = adConfigHeight/adConfigWidth;
                }
                screenHeight = (int)(screenWidth*configRatio);
                // An explicit bannerHeightPx beats the ratio, and a positive maxBannerHeight then
                // caps either result. For example, a ratio height of 168 with a cap of 150 gives
                // 150.
                if(bannerHeightPx>0){
                    screenHeight = bannerHeightPx;
                }
                if(maxBannerHeight>0&&screenHeight>maxBannerHeight){
                    screenHeight = maxBannerHeight;
                }
                rlparams.width = screenWidth;
                rlparams.height = screenHeight;
                Logger.I("set banner width=   "+screenWidth+"   height=   "+screenHeight);
                break;
        }
        super.setLayoutParams(rlparams);
    }

    // 销毁
    public void onDestroyAd() {
        // Clears this instance's handler and then the shared static one. That also drops callbacks
        // posted there by other instances, by setUa and by writeJsLog.
        if(this.mHandler!=null) this.mHandler.removeCallbacksAndMessages(null);
        if(this.handler!=null) this.handler.removeCallbacksAndMessages(null);

        // Types 2, 3, 8 and 9 destroy their controller and set it to null. Types 1 and 7 are
        // destroyed but keep their reference, and type 6 has nothing released here.
        switch (this.adSize) {
            case 1:
                if(this.bannerAd != null) this.bannerAd.onDestroy();
                break;
            case 2:
                if(this.splashAd != null) {
                    this.splashAd.onDestroy();
                    this.splashAd = null;
                }
                break;
            case 3:
                if(this.interstitialAd != null) {
                    this.interstitialAd.onDestroy();
                    this.interstitialAd = null;
                }
                break;
            case 9:
                if(this.overlayAd != null) {
                    this.overlayAd.onDestroy();
                    this.overlayAd = null;
                }
                break;
            case 6:
                break;
            case 8:
                if (this.nativeInterstitialAd != null) {
                    this.nativeInterstitialAd.onDestroy();
                    this.nativeInterstitialAd = null;
                }
                break;
            case 7:
                if(this.bannerAdLoader != null) {
                    this.bannerAdLoader.onDestroy();
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Records both ends of a tap, then passes the event on unchanged so children still receive
        // it; move and cancel events are not recorded.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                Logger.I("down X= "+downX+"    down Y = "+downY);
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                upTime = System.currentTimeMillis();
                Logger.I("up X= "+upX+"    up Y = "+upY);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Milliseconds between the last down and up. It is 0 before any touch, and negative while a
     * newer press is still held, because downTime has already been updated.
     */
    public long getClickDuration() {
        return upTime - downTime;
    }

    /**
     * Truncates the stored coordinates to whole pixels and returns them as a JSON string of string
     * values, or an empty string if building it throws.
     */
    public String getAbsoluteCoord() {
        String result = "";
        JSONObject xyPosition = new JSONObject();
        try {
            xyPosition.put("down_x", String.valueOf((int)(downX)));
            xyPosition.put("down_y", String.valueOf((int)(downY)));
            xyPosition.put("up_x",String.valueOf((int)(upX)));
            xyPosition.put("up_y",String.valueOf((int)(upY)));
            result = xyPosition.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps coordinates onto a 0 to 1000 scale of the view's current size: on a 400 px wide view, a
     * down x of 100 becomes 250.
     */
    public String getRelativeCoord() {
        String result = "";
        JSONObject xyPosition = new JSONObject();
        try {
            double width = (double) this.getWidth();
            double height = (double) this.getHeight();
            xyPosition.put("down_x", String.valueOf((int)(downX*(1000.0/width))));
            xyPosition.put("down_y", String.valueOf((int)(downY*(1000.0/height))));
            xyPosition.put("up_x",String.valueOf((int)(upX*(1000.0/width))));
            xyPosition.put("up_y",String.valueOf((int)(upY*(1000.0/height))));
            result = xyPosition.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The shorter constructors pass -1; this class only stores the value.
     */
    public int cur_ori = -1;
    /**
     * Last accepted reward orientation: 0 for portrait, 1 for landscape.
     */
    public int rewardOrientation = 0;
    /**
     * 请求全局竖屏或横屏
     * @param rewardOritation
     */
    public void setRewardVideoOrientation(int rewardOritation){
        // Values other than 0 and 1 are dropped before anything is stored or forwarded.
        if(rewardOritation==0||rewardOritation==1){
            this.rewardOrientation = rewardOritation;
        }else{
            return;
        }
        switch (this.adSize) {
            case 6:
                if(this.rewardVideoAd != null) this.rewardVideoAd.setRewardVideoOrientation(rewardOritation);
                break;
        }
    }
    /**
     * 关闭插屏或弹窗
     */
    public void closePopAds() {
        // Not gated on adSize: it closes whichever interstitial controller exists. A showing popup
        // is dismissed and an inline one removed, and an active native interstitial is closed,
        // otherwise its ad is.
        try {
            if (interstitialAd != null) {
                if (interstitialAd.popupShowing) {
                    interstitialAd.dismissAd(false);
                } else {
                    interstitialAd.removeAd();
                }
            }
            if (nativeInterstitialAd != null) {
                if (nativeInterstitialAd.active) {
                    nativeInterstitialAd.close(false);
                } else {
                    nativeInterstitialAd.closeAd();
                }
            }
        }catch (Exception e){
            Logger.c(e);
        }
    }
    /**
     * Prefers the type 2 controller; the type 9 one is dismissed only when the type 2 field is
     * null.
     */
    public  void closeSplashAd() {
        if(splashAd!=null){
            splashAd.dismiss();
        }else if(overlayAd!=null){
            overlayAd.dismiss();
        }
    }

    /**
     * Field initializers run before the constructor body, so the value passed to the constructor
     * replaces this empty default.
     */
    public  String adParams = "";
    /**
     * 请求原生插屏
     */
    public void loadNativeInterstialAd() {
        // Requests only for type 8 with a non-null controller; otherwise it returns silently.
        if(this.adSize != 8) {return;}
        if (nativeInterstitialAd != null) {
            nativeInterstitialAd.requestAd();
        }
    }

    /**
     * False unless this is a type 6 view whose controller exists and reports itself playable.
     */
    public boolean isVideoAdOk(){
        boolean ret = false;
        if (this.adSize != 6) { return ret; }
        if (rewardVideoAd != null) {
            ret =  rewardVideoAd.isPlayable();
        }
        return ret;
    }

    /**
     * Plays without consulting isVideoAdOk itself.
     */
    public void showVideoAd() {
        if(this.adSize != 6) {
            return ;
        }
        if (rewardVideoAd != null) rewardVideoAd.play();
    }

    public void onVideoPause() {

    }

    public void onVideoResume() {

    }

    /**
     * A static switch on RewardVideoActivity, so it affects every later reward video, not just
     * this view.
     */
    public static void setShowRewardVideoDialog(boolean isShowDialog) {
        RewardVideoActivity.isShowDialog = isShowDialog;
    }

    //设置倒计时时间，大于0自动开启倒计时
    public static void setInterstialAdCountDown(int second) {
        if (second > 0) {
            InterstitialAdView2.defaultCountdownSeconds = second;
            InterstitialAdView2.showCountdownView = true;
            InterstitialAdView.defaultCountdown = second;
            InterstitialAdView.countdownEnabled = true;
        } else {
            InterstitialAdView2.showCountdownView = false;
            InterstitialAdView.countdownEnabled = false;
        }
    }

    /**
     * Stored per slot id in DeviceInfo2; errors are logged, not thrown.
     */
    public static void setAdCapacity(String adSlotId, int capacity) {
        try {
            DeviceInfo2.setAdCapacity(adSlotId, capacity);
        } catch (Exception e) {
            Logger.c(e);
        }
    }

    /**
     * 设置自定义尺寸大小
     * @param width
     * @param height
     */
    public static void setAdSize(String adSlotId, int width, int height) {
        try {
            DeviceInfo2.setAdSize(adSlotId,width, height);
        } catch (Exception e) {
            Logger.c(e);
        }
    }

    /**
     * 设置广告类型
     *
     * @param videoType
     */
    public static void setAdType(String adSlotId, int videoType) {
        try {
            DeviceInfo2.setAdType(adSlotId,videoType);
        } catch (Exception e) {
            Logger.c(e);
        }
    }

    /**
     * @param versionName
     */
    public static void setVersionName(String versionName) {
        // This setter and the next two overwrite static DeviceInfo2 fields, so they apply
        // process-wide to everything that reads them.
        DeviceInfo2.customVersionName =  versionName;
    }

    public static void setVersionCode(int versionCode) {
        DeviceInfo2.customVersionCode =  versionCode;
    }

    public static void setAppPkgName(String pkgName) {
        DeviceInfo2.mPackageName = pkgName;
    }

    public static void setLogSwitch(boolean ifon) {
        logSwitch = ifon;
    }

    public static String proxyPackName = "com.fenvezo.union";

    public static String getProxyPackName() {
        return proxyPackName;
    }

    //写入JS广告日志, demeanor为请求json
    public static void writeJsLog(Context context, String demeanor, String js){
        try {
            // Decoding runs before the log switch test, so a malformed escape throws and is logged
            // even when logging is off. Tabs, carriage returns and newlines become spaces.
            String jsContent = URLDecoder.decode(js, "UTF-8").replaceAll("[\\t\\n\\r]"," ");
            if (!AdView.logSwitch) return;
            // Non-blank content must parse as a JSON object, or the JSONException skips the entry;
            // blank content logs an empty object instead.
            if(AdUtil.isNotBlank(jsContent)){
                LogQueue.getInstance().enqueue(new JSONObject().put("time", dateFormat.format(System.currentTimeMillis()))
                        .put("type","JS广告").put("request json",demeanor).put("response json",new JSONObject(jsContent)).toString());
            } else {
                LogQueue.getInstance().enqueue(new JSONObject().put("time", dateFormat.format(System.currentTimeMillis()))
                        .put("type","JS广告").put("request json",demeanor).put("response json",new JSONObject()).toString());
            }

            // Starts the writer on the pool only when it is not already running, and schedules
            // AdUtil's watcher on the static handler 5 seconds later. appContext must already be
            // set by preLoad, or this step throws and is logged.
            if (!LogWriter.isActive()) {
                MTHREADPOOL.execute(LogWriter.getInstance(context.getApplicationContext()));
                handler.postDelayed(new AdUtil.WatchRunnable(appContext.getApplicationContext(), handler), 5000);
            }

        } catch (Exception e) {
            Logger.c(e);
        }
    }
    /**
     * Unlike writeJsLog, this enqueues regardless of logSwitch and uses workerCheckTask on
     * delayedHandler as the watcher.
     */
    public static void writeMsg(String msg) {
        try {
            LogQueue.getInstance().enqueue(msg);
            if (!LogWriter.isActive()) {
                MTHREADPOOL.execute(LogWriter.getInstance(appContext));
                delayedHandler.postDelayed(workerCheckTask, 5000);
            }
        } catch (Exception e) {
            Logger.c(e);
        }
    }

    /**
     * 设置是否显示下载提示框
     * @param rewardSwitch
     */
    public static void setShowDownDialog(boolean rewardSwitch) {
        AdUtil.showNetworkDialog = rewardSwitch;
    }
    /**
     * 设置FileProvider Authority
     * @param fileProviderAuthority FileProvider Authority
     */
    public static void setFileProviderAuthority(String fileProviderAuthority) {
        // Does nothing until preLoad has set appContext.
        if (appContext != null) {
            AdPrefs.saveApkAuthority(appContext,fileProviderAuthority);
        }
    }
    //app是否可以自动安装
    public static void setAutoInstall(boolean isAllow){
        AdUtil.autoInstallEnabled = isAllow;
    }

    /**
     * Merges the slot map into the JSON stored under one preferences key, keyed by ad type. Calls
     * for different types accumulate, while a repeat call for the same type replaces its entry.
     */
    public static void setJsAdId(AdSize adSize,String jsAppId,Map<Integer, String> jsAdSlotIdMap) {
        try {
            if (appContext != null) {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
                JSONObject adSlotJson = new JSONObject();
                // An empty stored value, or one that does not parse, starts a fresh object.
                String tempString = sharedPreferences.getString("fenvezo_jsslotid", "");
                if (!"".equals(tempString)) {
                    try {
                        adSlotJson = new JSONObject(tempString);
                    } catch (Exception e) {
                        adSlotJson = new JSONObject();
                    }
                }
                // A null map throws here, and the whole call is logged and skipped.
                Set<Integer> keySet = jsAdSlotIdMap.keySet();
                JSONObject jsAdSlotIdJson = new JSONObject();
                for (Integer key : keySet) {
                    jsAdSlotIdJson.put(key.toString(), jsAdSlotIdMap.get(key));
                }
                // Sizes other than 1 to 4 add no slot entry but still overwrite fenvezo_jsappid.
                // commit() writes synchronously on the calling thread.
                switch (adSize.getValue()) {
                    case 2://开屏
                        adSlotJson.put("fenvezo_jsslotid_splash", jsAdSlotIdJson.toString());
                        break;
                    case 1://Banner
                        adSlotJson.put("fenvezo_jsslotid_banner", jsAdSlotIdJson.toString());
                        break;
                    case 3: //插屏
                        adSlotJson.put("fenvezo_jsslotid_interstial", jsAdSlotIdJson.toString());
                        break;
                    case 4:
                        adSlotJson.put("fenvezo_jsslotid_native", jsAdSlotIdJson.toString());
                        break;
                }
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("fenvezo_jsappid", jsAppId);
                edit.putString("fenvezo_jsslotid", adSlotJson.toString());
                edit.commit();
            }
        } catch (Exception e) {
            Logger.c(e);
        }
    }
    //返回设备信息
    public static JSONObject getDeviceInfo(Context context) {
        return DeviceInfo2.buildDeviceInfo(context);
    }

    public static void setBannerClose(boolean isRight) {
        AdView.canClose = isRight;
    }

    //ota推广相关控制
    public static String getOTASplashConfig(Context context) {
        return ConfigPrefs.getSplashConfig(context);
    }
    public static OtaSplashInfo getOTASplash(Context context, String slotId) {
        return ConfigPrefs.getOtaSplashInfo(context, slotId);
    }
    //判断是否显示OTA开屏广告
    public static boolean canShowOTAsplash(Context context, String slotId) {
        return ConfigPrefs.recordSplashPv(context, slotId);
    }
    //减少原生Banner最大请求次数
    public static int decreaseNativeBannerMaxReqTimes(Context context, String slotId) {
        return ConfigPrefs.decreaseNativeBannerMaxReqTimes(context, slotId);
    }
    public static int getNativeBannerMaxReqTimes(Context context, String slotId) {
        return ConfigPrefs.getNativeBannerMaxReqTimes(context, slotId);
    }
    //获取开屏展示时长
    public static int getOTAsplashTime(Context context, String slotId) {
        return ConfigPrefs.getSplashDisplayTime(context, slotId);
    }
    //获取其他Dsp的请求参数
    public static String getOtherDspReqparams(Context context, String requestType, String requestSlotId, String otherDspAppId){
        // Builds a request through DeviceInfo2 for the other app id, with the constant 4 and a
        // null last argument, and returns its JSON text.
        return DeviceInfo2.buildAdRequest(context,otherDspAppId,4,requestType,requestSlotId,null).toString();
    }
    //获取其他SDK校验json
    public static String getOtherSDKCheckJson(Context context, String fenvezoKey, String slotId, int adType){
        return DeviceInfo2.getOtherSDKCheckJson(context, fenvezoKey, slotId, adType);
    }

    //检查OTA开屏背景图父路径
    public static void checkOTASplashBackImgParentPath(Context context) {
        AdUtil.cleanSplashCache(context);
    }

    //java中设置banner的宽度
    public void setBannerWidth(int width) {
        // Only the width changes. Height still follows the ratio, bannerHeightPx and
        // maxBannerHeight, and none of these setters takes effect until setLayoutParams runs
        // again.
        bannerWidth = width;
    }
    /**
     * The second value becomes the height cap, not a fixed height.
     */
    public void setBannerWidth(int bannerWidth,int bannerHeight){
        this.bannerWidth = bannerWidth;
        this.maxBannerHeight = bannerHeight;
    }
    /**
     * The second value becomes a fixed height that overrides the ratio but is still capped by
     * maxBannerHeight.
     */
    public void setBannerWidthHeight(int bannerWidth,int newHeight){
        this.bannerWidth = bannerWidth;
        this.bannerHeightPx = newHeight;
    }

    /**
     * 刷新banner广告
     */
    public void refreshBannerNow(){
        // Works only for type 1 with a non-null controller; anything else logs a warning.
        if(this.adSize != 1 || this.bannerAd == null ) {
            Logger.K("仅AdSize.Banner 广告类型使用");
            return;
        }
        this.bannerAd.refresh();
    }
    //设置banner刷新时间间隔，单位为秒
    public void setBannerInterval(int seconds) {
        if(this.adSize != 1 || this.bannerAd == null ) {
            Logger.K("仅AdSize.Banner 广告类型使用");
            return;
        }
        // Accepts 0 or 30 to 120 seconds: 45 becomes 45000 ms in switchInterval, and any other
        // value leaves the interval unchanged.
        if(seconds != 0 && (seconds < 30 || seconds > 120) ){
            Logger.K("只接受参数0或者30~120，请重新设置");
            return;
        }
        this.bannerAd.switchInterval = seconds*1000;
    }
    /**
     * 弹窗方式展示插屏广告
     *
     * @param typ 展示类型，大于3时按3处理
     *            手动调用
     */
    public void showInterstialAdByPopup(int typ) {
        // Same checks as showInterstialAd: typ 5 is clamped to 3, while 0 or less returns with a
        // warning.
        if (this.adSize != 3) {
            Logger.K("only AdSize.InterstitialAd can use this method");
            return;
        }
        if (typ <= 0) {
            Logger.K("the method parameter must > 0");
            return;
        }
        if (typ > INTERSTIALAD_SHOW_TYPE3) {
            typ = INTERSTIALAD_SHOW_TYPE3;
        }

        try {
            if (interstitialAd != null) {
                // Ready time is recorded just before showing, on both show paths.
                interstitialAd.recordReadyTime();
                interstitialAd.showPopup(true, typ);
            } else {
                Logger.K("other type can't show()");
            }

        } catch (Exception e) {
            Logger.c(e);
        }
    }
    /**
     * 展示插屏广告
     *
     * @param typ 展示类型，大于3时按3处理，必须大于0
     *            手动调用
     */
    public void showInterstialAd(int typ) {
        if (this.adSize != 3) {
            Logger.K("only AdSize.InterstitialAd can use this method");
            return;
        }
        if (typ <= 0) {
            Logger.K("the method parameter must > 0");
            return;
        }
        if (typ > INTERSTIALAD_SHOW_TYPE3) {
            typ = INTERSTIALAD_SHOW_TYPE3;
        }

        try {
            if (interstitialAd != null) {
                interstitialAd.recordReadyTime();
                // Shows inline rather than as a popup, unlike showInterstialAdByPopup.
                interstitialAd.showInline(true, typ);
            } else {
                Logger.I("other type can't show()");
            }

        } catch (Exception e) {
            Logger.c(e);
        }
    }

    //是否为小关闭按钮 only AdSize.NativeInterstial
    public void setSmallClose(boolean isSmall) {
        // Type 8 only; a null controller is skipped silently.
        if (this.adSize != 8) {
            Logger.K("only AdSize.NativeInterstial can use this method");
            return;
        }
        if (nativeInterstitialAd != null) {
            nativeInterstitialAd.setSmallClose(isSmall);
        }
    }
    /**
     * 展示原生插屏
     *
     * @param typ 展示样式，取值见NATIVEINTERSTIALAD_TYPE_*
     *            手动调用
     */
    public void showNativeInterstialAd(int typ) {
        if (this.adSize != 8) {
            Logger.K("only AdSize.NativeInterstial can use this method");
            return;
        }
        if (typ <= 0) {
            Logger.K("the method parameter must > 0");
            return;
        }
        try {
            if (nativeInterstitialAd != null) {
                // Runs before any style is chosen, the default branch included.
                nativeInterstitialAd.onAttachedCallback();
                switch (typ) {
                    // The three picture-only styles share showAdWithType and receive the code
                    // itself; the other codes map to their own methods.
                    case NATIVEINTERSTIALAD_TYPE_ONLYPICTURE1:
                        nativeInterstitialAd.showAdWithType(true, typ);
                        break;
                    case NATIVEINTERSTIALAD_TYPE_ONLYPICTURE2:
                        nativeInterstitialAd.showAdWithType(true, typ);
                        break;
                    case NATIVEINTERSTIALAD_TYPE_ONLYPICTURE3:
                        nativeInterstitialAd.showAdWithType(true, typ);
                        break;
                    case NATIVEINTERSTIALAD_TYPE_DETAILED2:
                        nativeInterstitialAd.showListStyle(true);
                        break;
                    case NATIVEINTERSTIALAD_TYPE_DETAILED3:
                        nativeInterstitialAd.showCountdownStyle(true);
                        break;
                    case NATIVEINTERSTIALAD_TYPE_DETAILED4:
                        nativeInterstitialAd.showCardStyle(true);
                        break;
                    case NATIVEINTERSTIALAD_TYPE_DETAILED5:
                        nativeInterstitialAd.showDownloadStyle(true);
                        break;
                    case NATIVEINTERSTIALAD_TYPE_DETAILED6:
                        nativeInterstitialAd.showBottomStyle(true);
                        break;
                    case NATIVEINTERSTIALAD_TYPE_BANNER:
                        nativeInterstitialAd.showBannerStyle(true);
                        break;
                    // Code 103 and any positive value outside 100 to 109 land here, so 110 shows
                    // the default style.
                    default:
                        //NATIVEINTERSTIALAD_TYPE_DETAILED1 及其他取值
                        nativeInterstitialAd.showDefaultStyle(true);
                        break;
                }
            } else {
                Logger.K("other type can't show()");
            }

        } catch (Exception e) {
            Logger.c(e);
        }

    }
}
