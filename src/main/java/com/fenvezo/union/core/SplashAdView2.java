/*
 * Shows a full-screen splash image ad inside a host AdView. The constructor attaches this view
 * hidden and starts requestTask on AdView's thread pool. That task builds and posts the request,
 * logs it when AdView.logSwitch is on, picks the first usable ad, downloads its image into bitmap
 * and schedules a display check on handler. showAdTask then shows the image, reports the
 * impression and posts dismissTask after five seconds, or reports failure and dismisses at once.
 * onDestroy cancels pending handler work and sets destroyed, which the pool thread and the display
 * check both consult before touching bitmap.
 */
package com.fenvezo.union.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvezo.union.API;
import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DeviceInfo2;
import com.fenvezo.union.util.LogQueue;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.Logger;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开屏广告业务逻辑
 *
 */
public class SplashAdView2 extends RelativeLayout{

    /**
     * Bound to the looper of the thread that builds this view; showAdTask, dismissTask and the
     * delayed display check all run there, while requestTask runs on a pool thread.
     */
    public Handler handler = new Handler();
    public ImageView imageView;
    /**
     * Written by the pool thread after the download and read by handler tasks, hence volatile;
     * null means not downloaded yet or already recycled.
     */
    public volatile Bitmap bitmap;
    /**
     * Set only in onDestroy under this object's lock, and read under the same lock by requestTask
     * before it stores a bitmap, so a download that finishes after destruction is recycled there
     * rather than kept.
     */
    private volatile boolean destroyed;

    public Context context;
    public String appId, appSecret;
    public String adSlotId = "";
    public API api;
    public AdView adView;
    /**
     * Set when the ad becomes visible, while requestTime is set when the response arrives; a click
     * passes showTime minus requestTime, e.g. response at 1200 and show at 3700 gives 2500 ms.
     */
    public long showTime;
    public long requestTime;

    /**
     * SimpleDateFormat is not thread-safe and requestTask formats on pool threads, so formatTime
     * locks this shared instance around each call.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static String formatTime(long time) {
        synchronized (timeFormat) {
            return timeFormat.format(time);
        }
    }
    public AdDataHandler adDataHelper = new AdDataHandler();

    /**
     * Exceptions from the listener are logged rather than thrown into the handler's looper.
     */
    public final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            try {
                adView.getListener().onAdDismissed();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };

    /**
     * Keeps itself scheduled every 5 s on adView.mHandler while either the LogWriter or the
     * LogQueue still holds entries, and interrupts the writer once both are empty.
     */
    public Runnable writeWatchdog = new Runnable() {
        @Override
        public void run() {
            try {
                if(!LogWriter.getInstance(adView.getContext().getApplicationContext()).isEmpty() ||
                        !LogQueue.getInstance().isEmpty()){
                    // Removing first leaves at most one pending copy of this task on the handler.
                    adView.mHandler.removeCallbacks(this);
                    adView.mHandler.postDelayed(this, 5000);
                }else{
                    LogWriter.getInstance(adView.getContext().getApplicationContext()).interrupt();
                    Logger.debug("Acme write runable has removed now!!");
                }
            }catch (Exception e){
                Logger.logException(e);
            }
        }
    };

    /**
     * Runs on handler; with a bitmap it makes the view visible and starts a 5 s timer to
     * dismissTask, otherwise it reports failure with reason 1 and posts dismissTask at once.
     */
    public Runnable showAdTask = new Runnable() {
        @Override
        public void run() {
            if(bitmap != null && adView != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                setVisibility(VISIBLE);
                // Stamped before onAdShow so the click timing measures from the moment the image
                // is put on screen.
                showTime = System.currentTimeMillis();
                adView.getListener().onAdShow();
                if(adView != null) {
                    addAdIcon(adView);//添加adicon
                }

                adDataHelper.reportImpressions(adView.getMyContext());
                handler.postDelayed(dismissTask, 5 * 1000L);
                Logger.info("initialAd showed");
            }else {
                try {
                    adView.getListener().onAdFailed(new JSONObject().put("reason", 1).toString());
                    handler.post(dismissTask);
                    Logger.debug("initialAd failed");
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
    };

    /**
     * Runs on an AdView.MTHREADPOOL thread, so the network call and image download block only that
     * thread; the onAdReady and onAdFailed callbacks made here also arrive on it.
     */
    public Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            JSONObject adRq;
            String adRs;
            try {
                adRq = DeviceInfo2.buildAdRequest(adView.getMyContext(), adSlotId,
                        2,appId,appSecret,api);
                Logger.info("splashRq: " + adRq);
                // The endpoint is the configured adserver base URL plus /searchone.shtml.
                adRs = AdUtil.postJson(adView.getMyContext().getApplicationContext(), com.oblevel.browser.ServerConfig.url("adserver") + "/searchone.shtml", adRq);
                // Tabs and line breaks become spaces before the text is logged and parsed; a null
                // response would throw here, and the outer catch turns that into onAdFailed.
                adRs = adRs.replaceAll("[\\t\\n\\r]", " ");  //去掉换行符
                requestTime = System.currentTimeMillis();
                // Logging failures are caught here so they do not stop the ad from being
                // processed; a blank response is logged with an empty JSON object in place of the
                // response.
                try {
                    //记录请求响应数据
                    if(AdView.logSwitch){
                        if (AdUtil.isNotBlank(adRs)) {
                            LogQueue.getInstance().enqueue(new JSONObject().
                                    put("time",formatTime(System.currentTimeMillis())).
                                    put("type","开屏广告").
                                    put("request json",adRq).
                                    put("response json",new JSONObject(adRs)).
                                    toString());
                        }else{
                            LogQueue.getInstance().enqueue(new JSONObject().
                                    put("time",formatTime(System.currentTimeMillis())).
                                    put("type","开屏广告").
                                    put("request json",adRq).
                                    put("response json",new JSONObject()).
                                    toString());
                        }
                        // Starts the log writer on the pool only when none is active, and arms
                        // writeWatchdog 5 s later to stop it once everything is written.
                        if(!LogWriter.isActive() && adView != null){
                            AdView.MTHREADPOOL.execute(LogWriter.getInstance(adView.getContext().getApplicationContext()));
                            adView.mHandler.postDelayed(writeWatchdog,5000L);
                        }
                    }
                }catch (Exception e){
                    Logger.logException(e);
                }
                // A blank or non-JSON response throws here and ends in the outer catch with "no ad
                // returned!!".
                JSONObject response = new JSONObject(adRs);
                Logger.info("response>>>" + response);

                // Three failure outcomes are told apart: success false reports "request ad
                // failed", while an empty ads array, or one emptied by selectAds, reports "no ad
                // returned", each with the server's error_code.
                if (response.optBoolean("success")) {
                    JSONArray ads = response.getJSONArray("ads");
                    if (ads != null && ads.length() > 0) {

                        int adSource = response.optInt("ad_source");

                        boolean ignoreInstalled = true;
                        // ignoreInstalled is always true here, and the filtered array replaces the
                        // original before the loop.
                        ads = AdDataHandler.selectAds(context, ads, adSource, ignoreInstalled);
                        if (ads.length() > 0) {
                            // Takes the first ad that survives; any ad whose type is not 2 aborts
                            // the whole request with onAdFailed, even if a later ad would fit.
                            for (int i = 0; i < ads.length(); i++) {
                                JSONObject temp = (JSONObject) ads.get(i);
                                if (temp.optInt("type") != 2) {
                                    adView.getListener().onAdFailed("please check you adslot,it's not splash type!!");
                                    return;
                                }
                                JSONObject ad = (JSONObject) temp.get("native_material");

                                // The ad source and the app info are copied into the
                                // native_material object so parseAd sees them together.
                                ad.put("ad_source", adSource);
                                JSONObject originInfo = ads.optJSONObject(i);//源广告第i个数据
                                JSONObject adInfo = originInfo.optJSONObject("ad_appinfo");
                                ad.put("ad_appinfo", adInfo);

                                // The package comes from ad_appinfo.pkgName, or from
                                // native_material.app_pkg when that is blank; for ad source 74 an
                                // ad for an installed package is skipped in favour of the next
                                // one.
                                String appPkg = "";
                                if (adInfo != null) {
                                    appPkg = AdUtil.optStringSafe(adInfo, "pkgName");
                                }
                                if (!AdUtil.isNotBlank(appPkg)) {
                                    appPkg = AdUtil.optStringSafe(ad, "app_pkg");
                                }
                                if (adSource == 74) {
                                    if (!"".equals(appPkg)) {
                                        if (AdUtil.isPackageInstalled(context, appPkg)) {
                                            // 已安装，跳过，取下一条开屏商业
                                            continue;
                                        }
                                    }
                                }
                                adDataHelper.parseAd(ad);

                                final String imageUrl = ad.getString("image_url");
                                // The display check is posted before the download starts, so its
                                // 1.5 s runs alongside the download; if the image is not ready
                                // then, showAdTask runs 2 s later, 3.5 s in all, so a 2 s download
                                // shows the ad at 3.5 s while a 4 s one ends in onAdFailed with
                                // reason 1.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips showing after onDestroy, which also clears this
                                        // handler's queue.
                                        if (destroyed) {
                                            return;
                                        }
                                        if (bitmap == null) {
                                            handler.postDelayed(showAdTask, 2000L);
                                        } else {
                                            handler.post(showAdTask);
                                        }
                                    }
                                }, 1500L);
                                Bitmap downloaded = AdUtil.downloadBitmapDefault(imageUrl);
                                // Shares the lock with onDestroy: either the bitmap is stored
                                // before destroyed is set and onDestroy recycles it, or destroyed
                                // is seen here and the fresh bitmap is recycled with no callback.
                                synchronized (SplashAdView2.this) {
                                    if (destroyed) {
                                        if (downloaded != null) {
                                            downloaded.recycle();
                                        }
                                        return;
                                    }
                                    bitmap = downloaded;
                                }
                                // onAdReady follows the store, so the bitmap is in place when the
                                // listener hears of it; break keeps to one ad per request.
                                adView.getListener().onAdReady();
                                break;
                            }

                        } else {
                            String errorCode = response.optString("error_code");
                            adView.getListener().onAdFailed("no ad returned,error_code:  " + errorCode);
                        }

                    } else {
                        String errorCode = response.optString("error_code");
                        adView.getListener().onAdFailed("no ad returned,error_code:  " + errorCode);
                    }
                }else{
                    String errorCode = response.optString("error_code");
                    adView.getListener().onAdFailed("request ad failed,error_code:  " + errorCode);
                }

            } catch (Exception e) {
                // Any exception in the request, parsing or ad selection becomes this one generic
                // failure callback.
                if(adView != null){
                    adView.getListener().onAdFailed("no ad returned!!");
                }
                Logger.logException(e);
            }
        }
    };


    /**
     * Must be built on a thread with a Looper, since handler uses the no-argument Handler
     * constructor; requestTask touches views only through tasks posted to handler.
     */
    public SplashAdView2(Context context, AdView adView, String appId, String appSecret, String adSlotId, API api) {
        super(context);
        this.appId = appId;
        this.appSecret = appSecret;
        this.adSlotId = adSlotId;
        this.context = context;
        this.api = api;
        this.adView = adView;
        this.setBackgroundColor(0xffffffff);

        DisplayMetrics dm3 = DeviceInfo2.getDisplayMetrics3(context);
        int screenHeight = dm3.heightPixels;

        imageView = new ImageView(context);

        AdView.MTHREADPOOL.execute(requestTask);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView,params);

        // Stays hidden behind the white background until showAdTask has a bitmap to show; this
        // view fills the host AdView.
        this.setVisibility(View.GONE);
        adView.addView(this, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Logger.info("InitialAd.onClick");
                    // Touch coordinates come from the host as a JSON string; a missing or
                    // non-numeric value makes parseInt throw, and the click is then only logged
                    // with no onAdClick.
                    JSONObject jso = new JSONObject(adView.getAbsoluteCoord());
                    ClickInfo clickInfo = new ClickInfo(
                            Integer.parseInt(jso.optString("down_x")),
                            Integer.parseInt(jso.optString("down_y")),
                            Integer.parseInt(jso.optString("up_x")),
                            Integer.parseInt(jso.optString("up_y")),
                            adView.getWidth(),
                            adView.getHeight(),
                            adView.getClickDuration(),
                            (showTime - requestTime));

                    // The click parameters come from the ad handed to parseAd; handleActionUrl
                    // combines them with the click info into the value passed to onAdClick.
                    JSONObject clickRect = adDataHelper.getClickParams();
                    String url = adDataHelper.getClickParams().optString("url");
                    String murl = adDataHelper.getClickParams().optString("murl");
                    if(url != null && murl != null){
                        adView.getListener().onAdClick(AdUtil.handleActionUrl(context, clickRect, clickInfo, adSlotId));
                    }

                } catch (Exception e) {
                    Logger.printException(e);
                }

            }
        });
    }

    /************Logo******************/
    public ImageView adIcon;
    /**
     * Adds the ad marker to the host AdView, not to this view, at its bottom-right corner, and
     * only once per instance because adIcon is kept; the bitmap's pixel size is divided by 1.5 and
     * passed to dpToPx as dp, e.g. a 60 by 30 image asks for 40 by 20 dp.
     */
    public void addAdIcon(AdView adView) {
        if(adIcon == null) {
            Bitmap bitmap = AdUtil.loadResourceBitmap("adicon.png");
            adIcon = new ImageView(adView.getMyContext());
            adIcon.setClickable(false);
            adIcon.setFocusable(false);
            adIcon.setImageBitmap(bitmap);
            //设置icon的大小dip适配1.5
            LayoutParams lp = new LayoutParams(
                    DeviceInfo2.dpToPx(adView.getMyContext(), (float) (bitmap.getWidth() / 1.5)),
                    DeviceInfo2.dpToPx(adView.getMyContext(), (float) (bitmap.getHeight() / 1.5)));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adView.addView(adIcon, lp);
            Logger.info("splash adicon initialized");
        }
    }

    /**
     * Posts rather than calls, so the listener hears of dismissal on handler's thread, after any
     * task already queued.
     */
    public void dismiss() {
        handler.post(dismissTask);
    }

    /**
     * Clears queued handler work first, so no pending show or auto-dismiss runs after this;
     * removing all of the host's views also drops the ad icon and this view.
     */
    public void onDestroy() {
        this.handler.removeCallbacksAndMessages(null);
        synchronized (this) {
            destroyed = true;
        }
        if(adView != null){
            adView.removeAllViews();
            Logger.info("splashad ondestroy parentview  remove all view");
        }
        // Reads bitmap after destroyed is set, so a download stored before that point is recycled
        // here and one finished later is recycled by requestTask.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
            Logger.info("splashad ondestroy recycle bitmap!");
        }
        System.gc();
    }
}
