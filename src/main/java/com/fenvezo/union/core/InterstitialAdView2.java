/*
 * Shows a native interstitial ad over the host activity. loadRunnable posts the request from
 * AdView's thread pool, takes the first usable native ad from the reply, downloads its image and
 * publishes it to adBitmap on the main thread; if a show was asked for first, uiHandler then
 * replays it. Each show method records the request, sets displayType and either builds its layout
 * or, with no bitmap yet, starts a load. Most styles present the layout in a full-screen
 * PopupWindow over the dimmed activity, while showAdViewWithType adds this view straight into the
 * decor view. close, closeAd and the popup dismiss listener reset the shared flags (pendingShow,
 * showing, active) and displayType, dispatchTouchEvent captures press points and times for the
 * click reports, and onConfigurationChanged rebuilds the current style.
 */
package com.fenvezo.union.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.union.API;
import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DeviceInfo2;
import com.fenvezo.union.util.LogQueue;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.Logger;
import com.fenvezo.union.util.RemoteCoreConfig;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterstitialAdView2 extends LinearLayout {
    /**
     * Target size in pixels, filled in by computeAdSize from the bitmap's aspect ratio and the
     * screen metrics once a loaded bitmap is published on the main thread; the load task also
     * reads them while preparing the bitmap.
     */
    public int adWidth = 0;
    public int adHeight = 0;
    /**
     * Set when a caller asks for a show. The load's main-thread callback replays the show through
     * uiHandler only while this is true and the view is attached, and every close path clears it
     * again.
     */
    public boolean pendingShow = false;
    /**
     * True from the moment a layout is built until a close path clears it. While it is true, a new
     * first-time show request does not rebuild anything and only refreshes lastActionTime.
     */
    public boolean showing = false;
    /**
     * True once a popup builder has run, because every show method except showAdViewWithType sets
     * it. uiHandler, onDestroy and onConfigurationChanged use it to choose between the popup path
     * and the decor-view path, and only close clears it.
     */
    public boolean active = false;
    public AdView adView;
    public String appKey, placementId;
    /**
     * Time of the first show request in the current pending cycle. It is stamped only when
     * pendingShow was false, so repeated requests made before the ad loads keep the earliest time.
     */
    public long firstShowTime;
    /**
     * Stamped right after the popup is shown. Click handlers subtract the later of firstShowTime
     * and requestTime from it, to report how long the ad waited between being available and being
     * displayed.
     */
    public long showAtTime;
    /**
     * Refreshed by every first-time show call. uiHandler drops a replayed show when more than 30
     * 000 ms have passed since this time, so a stale request does not pop up late.
     */
    public long lastActionTime = 0L;
    public ImageView adImageView = null;
    public PopupWindow popupWindow = null;
    /**
     * Current style code: 100 to 102 for the image popup, 103 default card, 104 list, 105
     * countdown, 106 card, 107 download, 108 bottom and 109 banner. The close paths reset it to 1,
     * which the dispatchers send to the default style.
     */
    public int displayType;
    /**
     * Wall-clock times of the last ACTION_DOWN and ACTION_UP seen by dispatchTouchEvent. Their
     * difference goes into ClickInfo as the press duration.
     */
    public long downTime, upTime;
    public long loadStartTime;
    /**
     * Re-created by initMetrics in the constructor and at the start of every show, so sizes follow
     * the current orientation. computeAdSize and the image-popup builders read it.
     */
    public DisplayMetrics displayMetrics;
    /**
     * Close-button size and offsets in dp, used by the card, list, countdown, download and bottom
     * styles. setSmallClose switches between these defaults and a half-size set (15, 7.5, 7.5,
     * 3.75).
     */
    public int closeSize = 30;
    public double closeOffsetTop = 15.0;
    public double closeOffsetRight = 20.0;
    public double closeMargin = 5.0;

    /**
     * Replaced by a newly parsed handler for each ad the load accepts. Click handlers read its
     * click params, and first-time shows report impressions through it.
     */
    public AdDataHandler nativeMaterial = new AdDataHandler();
    /**
     * Prevents overlapping loads: loadRunnable only proceeds when getAndSet flips it from false,
     * and the pool task sets it back to false at its end.
     */
    public AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Time the server reply arrived. Click reports compare it with firstShowTime and measure the
     * display wait from whichever is later.
     */
    public long requestTime;
    /**
     * Current ad image. It is written on the main thread after a load, replaced by a resized copy
     * in each show, and set to null by every close path, so a later show without a new load sends
     * a request instead.
     */
    public Bitmap adBitmap;
    /**
     * App icon downloaded with the ad, or null. Several styles place it beside the title and size
     * the text column according to whether it is present.
     */
    public Bitmap logoBitmap;
    public ImageView iconView;
    /**
     * Cleared by onDestroy. While false, no new load is started and a load that finishes does not
     * replay a pending show.
     */
    public boolean attached = true;
    public String slotId = "";
    public String title = "";
    public String description = "";
    public TextView countdownView;
    /**
     * Shared by every instance: the starting value of the countdown, and whether the popup styles
     * add the countdown label and start countdownRunnable.
     */
    public static int defaultCountdownSeconds = 5;
    public static boolean showCountdownView;
    /**
     * Seconds left on the visible countdown. It is reset to defaultCountdownSeconds by the
     * constructor and by close, and read when a label is created.
     */
    public int countdownLeft;
    /**
     * Taken from the ad's interaction_type. The values 1 and 5 choose the landing-page action icon
     * and 2 and 3 the download icon, while showDownloadStyle picks its button image by whether the
     * value is 1.
     */
    public int interactionType = 1;


    /**
     * Main-thread handler that replays a deferred show once the load has published adBitmap. It
     * ignores the message contents and re-enters the show method matching displayType with isFirst
     * set to true, so onAdShow and impressions fire at that point.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The replay only happens if the last show request is under 30 s old. For example,
                // with lastActionTime at 10 000 and the current time at 45 000, the gap is 35 000,
                // so pendingShow is cleared and nothing is shown.
                if (System.currentTimeMillis() - lastActionTime < 30000L) {
                    switch (displayType) {
                        case 100:
                        case 101:
                        case 102:
                            // Image types return to the popup builder when a popup show set
                            // active. Otherwise they go to the decor-view builder, which never
                            // sets active.
                            if (active) showAdWithType(true, displayType);
                            else showAdViewWithType(true, displayType);
                            break;
                        case 104:
                            showListStyle(true);
                            break;
                        case 105:
                            showCountdownStyle(true);
                            break;
                        case 106:
                            showCardStyle(true);
                            break;
                        case 107:
                            showDownloadStyle(true);
                            break;
                        case 108:
                            showBottomStyle(true);
                            break;
                        case 109:
                            showBannerStyle(true);
                            break;
                        // Any other code, including 103 from showDefaultStyle and the reset value
                        // 1, falls back to the default card style.
                        default:
                            showDefaultStyle(true);
                            break;
                    }
                } else {
                    // A stale request is dropped by clearing pendingShow, so later loads no longer
                    // try to replay it.
                    pendingShow = false;
                }
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    };

    /**
     * Polls every 5 s until both the log writer and the log queue are empty, then interrupts the
     * writer. While either still holds entries it reposts itself on adView's handler.
     */
    public Runnable removeCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (LogWriter.getInstance(adView.getContext()).isEmpty() && LogQueue.getInstance().isEmpty()) {
                    LogWriter.getInstance(adView.getContext()).interrupt();
                    Logger.info("Acme write runable has removed now!!");
                } else {
                    // Removing the callback before reposting keeps at most one pending copy of
                    // this check on the handler.
                    adView.mHandler.removeCallbacks(this);
                    adView.mHandler.postDelayed(this, 5000);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };

    /**
     * Posted on adView's handler by requestAd and by any show method that has no bitmap yet. The
     * network request and image downloads move to AdView's shared thread pool, and only publishing
     * the bitmap returns to the main thread.
     */
    public Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // getAndSet checks and claims in one step, so two posts of this runnable cannot both
            // start a request; a second post simply does nothing.
            if (!requesting.getAndSet(true)) {
                AdView.MTHREADPOOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadStartTime = System.currentTimeMillis();
                        int height = displayMetrics.heightPixels;
                        int width = displayMetrics.widthPixels;
                        float density = displayMetrics.density;
                        JSONObject requestJson = DeviceInfo2.buildAdRequest(adView.getContext(), slotId, 4, appKey, placementId, api);

                        Logger.debug("NativeInterstialRq: " + requestJson);

                        // Posts the request JSON to the ad server's search endpoint, then turns
                        // tabs and line breaks in the reply into spaces before the reply is parsed
                        // as JSON.
                        String urlString = AdUtil.postJson(adView.getContext().getApplicationContext(), com.oblevel.browser.ServerConfig.url("adserver") + "/searchone.shtml", requestJson);
                        String responseJson = urlString.replaceAll("[\\t\\n\\r]", " ");
                        // Stamped when the reply arrives, whether or not it holds an ad.
                        requestTime = System.currentTimeMillis();
                        try {
                            // When logging is switched on, each request is queued together with
                            // its reply, or with an empty object for a blank reply. Errors in this
                            // block are only logged and do not stop the parse below.
                            if (AdView.logSwitch) {
                                if (AdUtil.isNotBlank(responseJson)) {
                                    LogQueue.getInstance().enqueue(
                                            new JSONObject().put("time",
                                                    RemoteCoreConfig.formatDateTime(System.currentTimeMillis()))
                                                    .put("type",
                                                            "原生插屏广告").put("request json", requestJson)
                                                    .put("response json",
                                                            new JSONObject(responseJson)).toString());
                                } else {
                                    LogQueue.getInstance().enqueue(
                                            new JSONObject().put("time",
                                                    RemoteCoreConfig.formatDateTime(System.currentTimeMillis()))
                                                    .put("type",
                                                            "原生插屏广告").put("request json", requestJson)
                                                    .put("response json",
                                                            new JSONObject()).toString()
                                    );
                                }
                                // The writer is started on the pool only if it is not already
                                // running, together with the 5 s check that stops it once
                                // everything has been written.
                                if (!LogWriter.isActive() && adView != null) {
                                    AdView.MTHREADPOOL.execute(LogWriter.getInstance(adView.getContext()));
                                    adView.mHandler.postDelayed(removeCheckRunnable, 5000);
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        try {
                            // A reply that is not JSON throws here and ends in the generic failure
                            // report below.
                            JSONObject object = new JSONObject(responseJson);
                            Logger.debug("NativeInterstial  response>>>:" + object);
                            // A reply without success set to true reports onAdFailed with the
                            // server's error_code. A successful reply with an empty selection
                            // reports a different failure message.
                            if (object.optBoolean("success")) {
                                JSONArray ads = object.getJSONArray("ads");
                                int adSourceType = object.optInt("ad_source");
                                // AdDataHandler.selectAds filters the raw ads for this source
                                // type. The loop then takes the first entry of type 3 or 4 that
                                // passes the installed-app check.
                                JSONArray selectedAds = AdDataHandler.selectAds(adView.getMyContext(), ads, adSourceType, true);
                                if (selectedAds.length() > 0) {
                                    if (selectedAds.length() > 0) {
                                        for (int i = 0; i < selectedAds.length(); i++) {
                                            // An entry of any other type ends the search at once
                                            // with onAdFailed, even when a later entry would have
                                            // qualified.
                                            if (((JSONObject) selectedAds.get(i)).optInt("type") == 4
                                                    || ((JSONObject) selectedAds.get(i)).optInt("type") == 3) {
                                                // The native material is enriched with the source
                                                // type and app info, so that parseAd and the click
                                                // handling see them.
                                                JSONObject material = (JSONObject) ((JSONObject) selectedAds.get(i)).get("native_material");
                                                material.put("ad_source", adSourceType);
                                                JSONObject adAppInfoObj = selectedAds.optJSONObject(i).optJSONObject("ad_appinfo");
                                                material.put("ad_appinfo", adAppInfoObj);
                                                String logo_url = "";
                                                String app_pkg = "";
                                                if (adAppInfoObj != null) {
                                                    logo_url = AdUtil.optStringSafe(adAppInfoObj, "iconUrl");
                                                    if (AdUtil.isNotBlank(logo_url))
                                                        material.put("logo_url", logo_url);
                                                    app_pkg = AdUtil.optStringSafe(adAppInfoObj, "pkgName");
                                                }
                                                // The package name from ad_appinfo takes priority;
                                                // the material's own app_pkg is only the fallback
                                                // when that one is blank.
                                                if (!AdUtil.isNotBlank(app_pkg))
                                                    app_pkg = AdUtil.optStringSafe(material, "app_pkg");

                                                // ads of source 74 are skipped when their app is already installed
                                                if (adSourceType == 74
                                                        && !"".equals(app_pkg)
                                                        && AdUtil.isPackageInstalled(context, app_pkg)
                                                        ) {
                                                    // Skipping moves to the next entry. When every entry
                                                    // is skipped, the loop ends without calling
                                                    // onAdReady or onAdFailed.
                                                    continue;
                                                } else {
                                                    // From here on the ad is accepted. A new handler
                                                    // replaces the previous one, so the click params
                                                    // always belong to the most recently loaded
                                                    // material.
                                                    nativeMaterial = new AdDataHandler();
                                                    nativeMaterial.parseAd(material);
                                                    // The image and the logo are downloaded
                                                    // synchronously on this pool thread. getString
                                                    // throws when image_url or logo_url is absent, and
                                                    // that reaches the outer catch as a failed load.
                                                    final Bitmap downloadedBitmap = AdUtil.downloadBitmapDefault(material.getString("image_url"));
                                                    logoBitmap = AdUtil.downloadBitmapDefault(material.getString("logo_url"));
                                                    title = material.getString("title");
                                                    description = material.getString("description");
                                                    // interaction_type is read with getInt, so a
                                                    // material without it also ends in the outer catch.
                                                    interactionType = material.getInt("interaction_type");
                                                    int bitmapWidth = downloadedBitmap.getWidth();
                                                    int bitmapHeight = downloadedBitmap.getHeight();
                                                    Matrix matrix = new Matrix();
                                                    matrix.postScale(adWidth
                                                                    / (float) bitmapWidth, adHeight
                                                                    / (float) bitmapHeight
                                                    );
                                                    matrix.reset();
                                                    final Bitmap readyBitmap = Bitmap.createBitmap(downloadedBitmap, 0,
                                                            0, bitmapWidth, bitmapHeight, matrix,
                                                            true);
                                                    // The bitmap is published on the UI thread, where the
                                                    // show methods read and replace it. If a show was asked
                                                    // for before the data arrived and the view is still
                                                    // attached, the show is handed to uiHandler. The 30 s
                                                    // freshness check happens there, not here.
                                                    uiHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                adBitmap = readyBitmap;
                                                                // adBitmap has to be set first, because
                                                                // computeAdSize reads the bitmap's width and height.
                                                                computeAdSize(adView.getContext());
                                                                if (pendingShow && attached) {
                                                                    uiHandler.sendEmptyMessage(0);
                                                                }
                                                            } catch (Exception e) {
                                                                Logger.error(e);
                                                            }
                                                        }
                                                    });
                                                    // onAdReady fires on the pool thread right after the
                                                    // post, so the listener can run before adBitmap is
                                                    // set on the main thread.
                                                    adView.getListener().onAdReady();
                                                    // The break stops the loop at the first accepted ad.
                                                    break;
                                                }
                                            } else {
                                                adView.getListener()
                                                        .onAdFailed("returned ad is not Interstial type!");
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // The selection came back empty; the server's error_code,
                                    // possibly empty, goes into the failure message.
                                    String errorCode = object.optString("error_code");
                                    adView.getListener().onAdFailed("no ad returned,error_code:  " + errorCode);
                                }
                            } else {
                                String errorCode = object.optString("error_code");
                                adView.getListener().onAdFailed("request ad failed,error_code:  " + errorCode);
                            }
                        } catch (Exception e) {
                            // Any JSON, download or parse error inside this block is reported with
                            // the same generic failure message.
                            if (adView != null) adView.getListener().onAdFailed("no ad returned!!");
                            Logger.error(e);
                        }
                        // Cleared at the end of the task, so the next requestAd or show call can
                        // start a new load.
                        requesting.set(false);
                    }
                });
            }
        }
    };

    /**
     * Ticks on adView's handler. Each tick shows the current count, decrements it and reposts
     * itself after 1000 ms until the count drops below zero, then asks adView to close the popup
     * ads. Starting at 5, the labels 5 down to 0 appear over six ticks, and the tick that shows 0
     * also closes the ad.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownView != null) {
                // The label is rewritten from countdownLeft with the same suffix that
                // createCountdownView uses.
                countdownView.setText(countdownLeft + "秒后自动关闭");
            }
            countdownLeft--;
            if (adView != null) {
                // After the decrement, the repost continues while the count is 0 or more. At -1
                // the ad is closed and the runnable is not posted again.
                if (countdownLeft > -1) {
                    adView.mHandler.removeCallbacks(this);
                    adView.mHandler.postDelayed(this, 1000);
                } else {
                    // closePopAds on adView ends the display. close also removes this runnable and
                    // resets countdownLeft, so a later show starts counting from the default
                    // again.
                    adView.closePopAds();
                }
            }
        }
    };

    /**
     * Set by onConfigurationChanged before it dismisses the old popup, so that the dismiss
     * listener skips close. Each popup builder clears it again after showing the new popup.
     */
    public boolean reshowing = false;
    /**
     * Last window visibility passed to onWindowVisibilityChanged. getVisibility returns this value
     * instead of the view's own flag.
     */
    public int visibilityState = View.INVISIBLE;

    /**
     * The constructor's context. The show methods and onDestroy cast it to Activity, so it must be
     * an Activity for any popup or decor-view show to work.
     */
    public Context context;

    public API api;

    /**
     * Stores the identifiers, the API object and adView, and measures the display. initMetrics
     * reaches the display through adView, so adView must be set before that call.
     */
    public InterstitialAdView2(Context context, AdView adView, String appKey, String placementId,
                               String slotId, API api) {
        super(context);
        this.slotId = slotId;
        // The countdown starts from the shared default at the moment of construction.
        countdownLeft = defaultCountdownSeconds;
        this.appKey = appKey;
        this.placementId = placementId;
        this.adView = adView;
        this.context = context;
        this.api = api;
        pendingShow = false;
        initMetrics();
    }

    /**
     * Undoes dimWindow by setting the activity window's alpha back to 1.0. Every popup dismiss
     * listener calls it after the optional close.
     */
    public static void restoreWindowAlpha(InterstitialAdView2 adView2, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Restores the window alpha, marks the view detached so no further loads or replays happen,
     * closes through the path that matches how the ad was shown, detaches the view from any parent
     * and recycles the bitmap. The Activity cast comes first, so with a non-Activity context every
     * step is skipped and only the error is logged.
     */
    public void onDestroy() {
        try {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().setAttributes(lp);
            // Cleared before closing, so a load that finishes later neither replays a show nor
            // lets requestAd start another one.
            attached = false;
            // A popup show is closed with close(false), which dismisses the popup. A decor-view
            // show goes through closeAd, which reports onAdDismissed directly.
            if (active) {
                close(false);
            } else if (showing) {
                closeAd();
            }
            removeAllViews();
            try {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) parent.removeView(this);
            } catch (Exception e) {
                Logger.error(e);
            }
            // The close paths set adBitmap to null, so recycling only happens when a bitmap was
            // loaded but not shown, or shown and never closed.
            if (adBitmap != null && !adBitmap.isRecycled()) {
                adBitmap.recycle();
                adBitmap = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Calls PopupWindow's non-public setTouchModal method through reflection. Passing false asks
     * the popup not to be touch modal. A null popup is ignored, and any reflection failure is only
     * printed.
     */
    public static void setPopupTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (null == popupWindow) {
            return;
        }
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAttachedCallback() {
    }

    /**
     * Closes a decor-view show: it detaches this view, drops the bitmap and the pending request,
     * reports onAdDismissed, and resets showing and displayType. Unlike close, it neither
     * dismisses a popup nor stops the countdown, and it leaves active unchanged.
     */
    public void closeAd() {
        try {
            this.removeAllViews();
            try {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(this);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            // With adBitmap null, the next show call requests a fresh ad instead of reusing this
            // one.
            adBitmap = null;
            this.pendingShow = false;
            this.adView.getListener().onAdDismissed();
            showing = false;
            // displayType falls back to 1, which both uiHandler and onConfigurationChanged route
            // to the default style.
            displayType = 1;
            Logger.debug("Interstial.onClosed");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Fills a new DisplayMetrics from the default display of the application's window service. If
     * that throws, a warning is logged and the new object keeps its zero-initialised fields.
     */
    public void initMetrics() {
        try {
            displayMetrics = new DisplayMetrics();
            ((WindowManager) adView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    /**
     * Entry point for preloading. It posts loadRunnable unless a request is already running or the
     * view has been destroyed; loadRunnable repeats the check atomically, so a race here cannot
     * start two requests.
     */
    public void requestAd() {
        if (!requesting.get() && attached) {
            if (adView != null) adView.mHandler.post(loadRunnable);
        }
    }

    /**
     * Dims the whole activity window to 40 % opacity while a popup is up; restoreWindowAlpha
     * reverses this when the popup is dismissed.
     */
    public final void dimWindow(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.4f;//values from 0.0 ~ 1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Builds the image-only popup for types 100 to 102: a rounded ad image with an ad badge and
     * three close buttons, one of which stays visible, centred in a full-screen PopupWindow over
     * the dimmed activity. isFirst is true for a caller's request and for the uiHandler replay,
     * and false for a rebuild after rotation. Without a bitmap the method only records the request
     * and starts a load, and the replay later returns here.
     */
    public void showAdWithType(boolean isFirst, int topCornerCenterBottom) {
        if (isFirst) {
            // A new request while the ad is already showing only refreshes lastActionTime.
            if (this.showing) {
                this.lastActionTime = System.currentTimeMillis();
                return;
            }
            // firstShowTime keeps the first request of a pending cycle, so the uiHandler replay,
            // which arrives with pendingShow still true, does not overwrite it.
            if (!pendingShow) this.firstShowTime = System.currentTimeMillis();
            pendingShow = true;
            this.lastActionTime = System.currentTimeMillis();
        }
        this.displayType = topCornerCenterBottom;
        // Set even when no bitmap is ready yet, so that uiHandler's replay comes back to this
        // popup builder rather than to showAdViewWithType.
        active = true;
        if (adBitmap != null) {
            // Metrics are read again because the orientation may have changed since the
            // constructor or the last show.
            initMetrics();
            Logger.debug("bitmap != null");
            showing = true;
            Context context = getContext();
            setOrientation(VERTICAL);
            setLayoutParams(
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            );
            setBackgroundColor(Color.TRANSPARENT);
            adImageView = new ImageView(context);
            ImageView closeImage = new ImageView(context);
            Bitmap closeBitmap = AdUtil.loadResourceBitmap(
                    "ad_close.png");
            closeImage.setImageBitmap(closeBitmap);
            ImageView closeImage1 = new ImageView(context);
            closeImage1.setImageBitmap(AdUtil.loadResourceBitmap(
                    "lp_close_btn.png"));
            ImageView closeImageCenter = new ImageView(context);
            closeImageCenter.setImageBitmap(closeBitmap);
            // A click reports the press coordinates and duration recorded by dispatchTouchEvent,
            // plus the display wait. For example, with a first request at 1000, the reply at 1500
            // and the show at 1600, the wait is 1600 - 1500 = 100. The result of handleActionUrl
            // is passed to onAdClick.
            adImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClickInfo clickInfo = new ClickInfo((int) downX, (int) downY,
                                (int) upX, (int) upY, getWidth(), getHeight(),
                                upTime - downTime, showAtTime - (firstShowTime >= requestTime ? firstShowTime : requestTime));
                        adView.getListener().
                                onAdClick(
                                        AdUtil.handleActionUrl(getContext(),
                                                nativeMaterial.getClickParams(),
                                                clickInfo,
                                                slotId));
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
            });
            // onAdShow and the impression report only run when isFirst is true, so a rotation
            // rebuild does not count the ad a second time.
            if (isFirst) {
                this.adView.getListener().onAdShow();
            }
            if (isFirst) {
                this.nativeMaterial.reportImpressions(this.getContext());
            }

            RelativeLayout.LayoutParams imageParams;
            // Portrait: the image is three quarters of the screen width, and its height keeps the
            // bitmap's aspect. On a 1080 px wide screen with a 600×300 bitmap, the width is 810
            // and the height is 810×300/600 = 405.
            if (AdUtil.isPortrait(this.adView.getContext())) {
                int adBitmapWidth = displayMetrics.widthPixels * 3 / 4;
                int adBitmapHeight = displayMetrics.widthPixels * 3 / 4;
                adBitmapHeight = adBitmapHeight * adBitmap.getHeight() / adBitmap.getWidth();
                imageParams = new RelativeLayout.LayoutParams(adBitmapWidth, adBitmapHeight);
            } else {
                // Landscape: the height is half the screen height, and the width follows the
                // aspect. On a screen 1080 px tall with a 600×300 bitmap, the height is 540 and
                // the width is 540×600/300 = 1080.
                int adBitmapHeight = displayMetrics.heightPixels * 1 / 2;
                int adBitmapWidth = adBitmapHeight * adBitmap.getWidth() / adBitmap.getHeight();
                adBitmapHeight = displayMetrics.heightPixels * 1 / 2;
                imageParams = new RelativeLayout.LayoutParams(adBitmapWidth, adBitmapHeight);
            }

            // The image is centred in its RelativeLayout with a top margin of 30 dp.
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageParams.topMargin = (int) (30 * displayMetrics.density);

            // adBitmap is overwritten with the thumbnail at the layout size, so a rebuild after
            // rotation starts from this resized image and not from the downloaded one.
            adBitmap = AdUtil.extractThumbnail(adBitmap, imageParams.width, imageParams.height);
            // Corners are rounded with a radius of 10 dp, converted with the current density.
            Bitmap roundedBitmap = AdUtil.toRoundedCorners(adBitmap, (int) (displayMetrics.density * 10));
            adImageView.setImageBitmap(roundedBitmap);

            RelativeLayout adImageRelativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams adImageRelativeLayoutParams
                    = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The generated id lets the side close button be placed with RIGHT_OF this container.
            adImageRelativeLayout.setId(View.generateViewId());
            adImageRelativeLayout.addView(adImageView, adImageRelativeLayoutParams);

            RelativeLayout adRelativeLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            Bitmap adIcon = AdUtil.loadResourceBitmap("adicon.png");
            ImageView adIconView = new ImageView(context);
            adIconView.setImageBitmap(adIcon);
            // The badge is drawn at two thirds of the resource bitmap's pixel size, converted as
            // dp; a 60×30 resource, for example, becomes 40×20 dp.
            int w = DeviceInfo2.dpToPx(context, (float) (adIcon.getWidth() / 1.5));
            int h = DeviceInfo2.dpToPx(context, (float) (adIcon.getHeight() / 1.5));
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(w, h);
            ll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adIconView.setLayoutParams(ll);
            adImageRelativeLayout.addView(adIconView, ll);

            Logger.debug("Interstial.addAdImage");
            // Top close button: 31 dp square, aligned right with a 15 dp right margin. Side close
            // button: 30 dp, placed to the right of the image. Bottom close button: 31 dp, centred
            // 30 dp below the image.
            LayoutParams closeLayoutParams = new LayoutParams((int) (displayMetrics.density * 31), (int) (displayMetrics.density * 31));
            closeLayoutParams.gravity = Gravity.RIGHT;
            closeLayoutParams.rightMargin = (int) (displayMetrics.density * 15);
            closeLayoutParams.bottomMargin = (int) (displayMetrics.density * 3);
            RelativeLayout.LayoutParams closeCenterLayoutParams = new RelativeLayout.LayoutParams((int) (displayMetrics.density * 30), (int) (displayMetrics.density * 30));
            closeCenterLayoutParams.addRule(RelativeLayout.RIGHT_OF, adImageRelativeLayout.getId());
            LayoutParams closeLayoutParams1 = new LayoutParams((int) (displayMetrics.density * 31), (int) (displayMetrics.density * 31));
            closeLayoutParams1.topMargin = (int) (displayMetrics.density * 30);
            closeLayoutParams1.gravity = Gravity.CENTER_HORIZONTAL;

            // The final order in this vertical layout is the top close button, the image row
            // (image plus side close button) and the bottom close button.
            adRelativeLayout.addView(adImageRelativeLayout, imageParams);
            adRelativeLayout.addView(closeImage1, closeCenterLayoutParams);
            addView(closeImage, closeLayoutParams);
            addView(adRelativeLayout, param);
            addView(closeImageCenter, closeLayoutParams1);

            Logger.debug("Interstial.closeImage");
            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(false);
                }
            });
            closeImage1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(false);
                }
            });
            closeImageCenter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(false);
                }
            });
            // Each type keeps one close button: 101 the side one, 102 the bottom one, and every
            // other type the top one. The side button is only INVISIBLE in the last case, so it
            // still takes up space.
            switch (displayType) {
                case 101:
                    closeImage.setVisibility(View.GONE);
                    closeImageCenter.setVisibility(View.GONE);
                    break;
                case 102:
                    closeImage.setVisibility(View.GONE);
                    closeImage1.setVisibility(View.GONE);
                    break;
                default:
                    closeImage1.setVisibility(View.INVISIBLE);
                    closeImageCenter.setVisibility(View.GONE);
                    break;
            }

            // Only types 3 and 1 get a top offset. param.height is WRAP_CONTENT (-2), so the
            // result depends only on density: at density 3, type 3 gives (90 - 2 + 93) / 2 - (-1)
            // = 91 and type 1 gives -1 - 100 / 2 = -51. Every other type, 100 to 102 included,
            // gets 0.
            int topMargin;
            if (displayType == 3) {
                int height = param.height;
                topMargin = ((int) (displayMetrics.density * 30) + height + (int) (displayMetrics.density * 31)) / 2 - height / 2;
            } else if (displayType == 1) {
                int height = param.height;
                topMargin = height / 2 - (height + (int) (displayMetrics.density * 3) + (int) (displayMetrics.density * 31)) / 2;
            } else {
                topMargin = 0;
            }
            // The popup is anchored to this activity's decor view, so the context given to the
            // constructor must be an Activity.
            Activity activity = (Activity) context;
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            //让activity界面变暗
            dimWindow(activity);

            // The transparent wrapper fills the popup, so CENTER_IN_PARENT plus the top margin
            // places this view on screen.
            RelativeLayout layout = new RelativeLayout(context);
            layout.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams1.setMargins(0, topMargin, 0, 0);
            setLayoutParams(layoutParams1);
            layout.addView(this);
            // The popup is created focusable and full screen, so it receives key events, including
            // back, ahead of the activity.
            this.popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // Setting a background drawable lets the popup handle back presses and outside touches
            // itself, with setOutsideTouchable enabling the latter.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);

            // Any dismissal, whether from the back key or from the close buttons calling
            // close(false), runs close(true) unless a rotation rebuild is under way; close(true)
            // is what reports onAdDismissed. The window alpha is restored in every case.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!reshowing) close(true);
                    restoreWindowAlpha(InterstitialAdView2.this, activity);
                }
            });
            // ACTION_OUTSIDE is consumed here, so a touch outside the popup does not dismiss it;
            // all other events pass through to the popup.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
            // Applied after configuring the popup and before it is shown.
            setPopupTouchModal(popupWindow, false);
            try {
                // showAtTime is only stamped when showAtLocation succeeds. After a failure the
                // flags set above stay as they are and only the error is logged.
                popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                showAtTime = System.currentTimeMillis();
            } catch (Exception e) {
                Logger.error(e);
            }
            // Clearing the flag here ends a rotation rebuild, which set it before dismissing the
            // old popup.
            reshowing = false;
        } else {
            Logger.debug("bitmap == null");
            // With no bitmap, displayType, active and pendingShow are already set, so the
            // uiHandler replay after the load lands back in this method.
            if (!requesting.get() && attached) {
                if (adView != null) adView.mHandler.post(loadRunnable);
            }
        }
    }

    /**
     * Fits the bitmap into 75 % of the screen. Portrait starts from 75 % of the width and
     * landscape from 75 % of the short side, and the size then shrinks in 10 % steps until the
     * long dimension fits within 75 % of the screen's height or long side. Any other orientation
     * value leaves adWidth and adHeight unchanged.
     */
    public final void computeAdSize(Context context) {
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        int w = adBitmap.getWidth();
        int h = adBitmap.getHeight();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            double scaledWidth = width * 0.75;
            adWidth = (int) scaledWidth;
            adHeight = (int) (scaledWidth * h / w);
            // Portrait example, 1080×1920 screen and 1000×2000 bitmap: the start is 810×1620
            // against a limit of 1440; one step gives 729×1458, still over, and a second step
            // gives 656×1312.
            while (adHeight > (int) (height * 0.75)) {
                adWidth = (int) (adWidth * 0.9);
                adHeight = (int) (adHeight * 0.9);
            }
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            int maxLength = width > height ? width : height;
            double scaledHeight = (width >= height ? height : width) * 0.75;
            adHeight = (int) scaledHeight;
            adWidth = (int) (scaledHeight * w / h);
            while (adWidth > (int) (maxLength * 0.75)) {
                adHeight = (int) (adHeight * 0.9);
                adWidth = (int) (adWidth * 0.9);
            }
        }
    }

    /**
     * Closes a popup show. It stops and resets the countdown, dismisses the popup when called from
     * a button while showing, detaches the view, and clears the bitmap and the flags. Only the
     * dismiss listener passes true, and only that call reports onAdDismissed.
     */
    public void close(boolean fromPopu) {
        try {
            // The countdown is removed first so that it cannot call closePopAds after this close.
            adView.mHandler.removeCallbacks(countdownRunnable);
            countdownLeft = defaultCountdownSeconds;
            // Dismissing triggers the popup's dismiss listener, which calls close(true); the
            // fromPopu check keeps that inner call from dismissing a second time.
            if (popupWindow != null && !fromPopu && showing) {
                popupWindow.dismiss();
            }
            removeAllViews();
            try {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(this);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            adBitmap = null;
            pendingShow = false;
            // Button-driven closes report the dismissal through the listener's close(true), not
            // here.
            if (fromPopu) adView.getListener().onAdDismissed();
            // Resetting displayType and the flags lets the next show start a new cycle, with
            // firstShowTime stamped again.
            displayType = 1;
            showing = false;
            active = false;
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Decor-view variant of the image ad for types 100 to 102. It builds the same image, badge and
     * three close buttons, but adds this view straight into the activity's decor view, with no
     * popup, dimming or showAtTime stamp, and its close buttons use closeAd. It returns true when
     * the view was added, and false when a load was started instead.
     */
    public boolean showAdViewWithType(boolean isFirst, int topCornerCenterBottom) {
        if (isFirst) {
            if (this.showing) {
                this.lastActionTime = System.currentTimeMillis();
                return true;
            }
            // Unlike the popup builders, this neither stamps firstShowTime nor sets active, so
            // uiHandler and onConfigurationChanged keep returning to this method.
            pendingShow = true;
            this.lastActionTime = System.currentTimeMillis();
        }
        // The type is stored before the bitmap check, so the replay after a load rebuilds the same
        // variant.
        this.displayType = topCornerCenterBottom;
        if (adBitmap != null) {
            initMetrics();
            Logger.debug("bitmap != null");
            showing = true;
            Context context = getContext();
            setOrientation(VERTICAL);
            adImageView = new ImageView(context);
            adImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClickInfo clickInfo = new ClickInfo((int) downX, (int) downY,
                                (int) upX, (int) upY, getWidth(), getHeight(),
                                upTime - downTime, showAtTime - (firstShowTime >= requestTime ? firstShowTime : requestTime));
                        adView.getListener().
                                onAdClick(
                                        AdUtil.handleActionUrl(getContext(),
                                                nativeMaterial.getClickParams(),
                                                clickInfo,
                                                slotId));
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
            });
            if (isFirst) {
                this.adView.getListener().onAdShow();
            }
            if (isFirst) {
                this.nativeMaterial.reportImpressions(this.getContext());
            }

            RelativeLayout.LayoutParams imageParams;
            // Portrait sizing matches showAdWithType: three quarters of the width, with the height
            // following the aspect.
            if (AdUtil.isPortrait(this.adView.getContext())) {
                int adBitmapWidth = displayMetrics.widthPixels * 3 / 4;
                int adBitmapHeight = displayMetrics.widthPixels * 3 / 4;
                adBitmapHeight = adBitmapHeight * adBitmap.getHeight() / adBitmap.getWidth();
                imageParams = new RelativeLayout.LayoutParams(adBitmapWidth, adBitmapHeight);
            } else {
                // Landscape here uses three quarters of the screen height, more than the half used
                // by the popup variant. A 1080 px tall screen with a 600×300 bitmap gives 810 tall
                // by 1620 wide.
                int adBitmapHeight = displayMetrics.heightPixels * 3 / 4;
                int adBitmapWidth = adBitmapHeight * adBitmap.getWidth() / adBitmap.getHeight();
                adBitmapHeight = displayMetrics.heightPixels * 3 / 4;
                imageParams = new RelativeLayout.LayoutParams(adBitmapWidth, adBitmapHeight);
            }

            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageParams.topMargin = (int) (30 * displayMetrics.density);

            // As in the popup variant, the resized thumbnail replaces adBitmap, and close or
            // closeAd set it to null afterwards.
            adBitmap = AdUtil.extractThumbnail(adBitmap, imageParams.width, imageParams.height);
            Bitmap roundedBitmap = AdUtil.toRoundedCorners(adBitmap, (int) (displayMetrics.density * 10));
            adImageView.setImageBitmap(roundedBitmap);

            RelativeLayout adImageRelativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams adImageRelativeLayoutParams
                    = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            adImageRelativeLayout.setId(View.generateViewId());
            adImageRelativeLayout.addView(adImageView, adImageRelativeLayoutParams);

            RelativeLayout adRelativeLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            Bitmap adIcon = AdUtil.loadResourceBitmap("adicon.png");
            ImageView adIconView = new ImageView(context);
            adIconView.setImageBitmap(adIcon);
            int w = DeviceInfo2.dpToPx(context, (float) (adIcon.getWidth() / 1.5));
            int h = DeviceInfo2.dpToPx(context, (float) (adIcon.getHeight() / 1.5));
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(w, h);
            ll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adIconView.setLayoutParams(ll);
            adImageRelativeLayout.addView(adIconView, ll);

            Logger.debug("Interstial.addAdImage");
            ImageView closeImage = new ImageView(context);
            Bitmap closeBitmap = AdUtil.loadResourceBitmap(
                    "ad_close_2.png");
            closeImage.setImageBitmap(closeBitmap);
            LayoutParams closeLayoutParams = new LayoutParams((int) (displayMetrics.density * 31), (int) (displayMetrics.density * 31));
            closeLayoutParams.rightMargin = (int) (displayMetrics.density * 15);
            closeLayoutParams.bottomMargin = (int) (displayMetrics.density * 3);
            closeLayoutParams.gravity = Gravity.RIGHT;
            ImageView closeImage1 = new ImageView(context);
            closeImage1.setImageBitmap(AdUtil.loadResourceBitmap(
                    "lp_close_btn.png"));
            RelativeLayout.LayoutParams closeCenterLayoutParams = new RelativeLayout.LayoutParams((int) (displayMetrics.density * 30), (int) (displayMetrics.density * 30));
            closeCenterLayoutParams.addRule(RelativeLayout.RIGHT_OF, adImageRelativeLayout.getId());
            ImageView closeImageCenter = new ImageView(context);
            closeImageCenter.setImageBitmap(closeBitmap);
            LayoutParams closeLayoutParams1 = new LayoutParams((int) (displayMetrics.density * 31), (int) (displayMetrics.density * 31));
            closeLayoutParams1.topMargin = (int) (displayMetrics.density * 30);
            closeLayoutParams1.gravity = Gravity.CENTER_HORIZONTAL;

            adRelativeLayout.addView(adImageRelativeLayout, imageParams);
            adRelativeLayout.addView(closeImage1, closeCenterLayoutParams);
            addView(closeImage, closeLayoutParams);
            addView(adRelativeLayout, param);
            addView(closeImageCenter, closeLayoutParams1);

            Logger.debug("Interstial.closeImage");
            // The close buttons here call closeAd, since there is no popup to dismiss and no
            // countdown was started.
            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
            closeImage1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
            closeImageCenter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
            // Visibility rules match showAdWithType: 101 keeps the side button, 102 the bottom
            // one, and the other types the top one.
            switch (displayType) {
                case 101:
                    closeImage.setVisibility(View.GONE);
                    closeImageCenter.setVisibility(View.GONE);
                    break;
                case 102:
                    closeImage.setVisibility(View.GONE);
                    closeImage1.setVisibility(View.GONE);
                    break;
                default:
                    closeImage1.setVisibility(View.INVISIBLE);
                    closeImageCenter.setVisibility(View.GONE);
                    break;
            }
            // The view is added directly to the activity's decor view, so it sits above the
            // content without a separate window.
            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.CENTER;
            int topMargin;
            if (displayType == 3) {
                int height = param.height;
                topMargin = ((int) (displayMetrics.density * 30) + height + (int) (displayMetrics.density * 31)) / 2 - height / 2;
            } else if (displayType == 1) {
                int height = param.height;
                topMargin = height / 2 - (height + (int) (displayMetrics.density * 3) + (int) (displayMetrics.density * 31)) / 2;
            } else {
                topMargin = 0;
            }
            // The same type-1 and type-3 offsets as the popup variant, applied to the centred
            // FrameLayout params.
            layoutParams1.topMargin = topMargin;
            // Focus lets this view receive the back key, which dispatchKeyEvent turns into
            // closeAd.
            setFocusable(true);
            setFocusableInTouchMode(true);
            // Centred by the FrameLayout gravity and shifted by the top margin computed above.
            decorView.addView(this, layoutParams1);
            return true;
        }
        Logger.debug("bitmap == null");
        if (!requesting.get() && attached) {
            if (adView != null) adView.mHandler.post(loadRunnable);
        }
        // false tells the caller that nothing was added yet; once the load finishes, the uiHandler
        // replay finds active false and returns here.
        return false;
    }

    /**
     * capture the key
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // capture the back key
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Every back-key event reaching this view is consumed and closes it through closeAd,
            // so the activity never sees it while the ad is up.
            try {
                this.closeAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("remove ad back key!!!");
            // Returning true stops the back key from reaching the activity.
            return true;
        }

        // Keys other than back follow the normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Press coordinates in this view's local space, written by dispatchTouchEvent and by listeners
     * added through setTouchListener, and read by the click handlers and the coordinate getters.
     */
    public double downX, downY, upX, upY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The values are recorded before the event is passed on, so a click listener fired during
        // the same gesture's dispatch already sees this gesture's up point and time.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downTime = System.currentTimeMillis();
            Logger.debug("chapin ad down X= " + downX + "    down Y = " + downY + "---------down X = " +
                    event.getX() + " down Y = " + event.getY());
        } else if (action == MotionEvent.ACTION_UP) {
            // ACTION_UP overwrites the previous gesture's end point; taps on child views arrive
            // here first as well.
            upX = event.getX();
            upY = event.getY();
            upTime = System.currentTimeMillis();
            Logger.debug("chapin ad up X= " + upX + "    up Y = " + upY + "---------up X = " +
                    event.getX() + " up Y = " + event.getY());
        }
        // The event always continues to the children, so recording never blocks clicks.
        return super.dispatchTouchEvent(event);

    }

    /**
     * Builds the default card popup (type 103): a white panel with an optional logo, the title and
     * an ad badge, the image at 245 dp wide, and the description with an action icon chosen by
     * interactionType, followed by a close button at the panel's top right and an optional
     * countdown label above. The whole panel is clickable. The popup setup, dismiss handling and
     * no-bitmap path follow showAdWithType.
     */
    public void showDefaultStyle(boolean isFirst) {
        if (isFirst) {
            if (this.showing) {
                this.lastActionTime = System.currentTimeMillis();
                return;
            }
            if (!pendingShow) this.firstShowTime = System.currentTimeMillis();
            pendingShow = true;
            this.lastActionTime = System.currentTimeMillis();
        }
        // The type is fixed to 103 whatever displayType held before, so uiHandler's default branch
        // returns here.
        this.displayType = 103;
        active = true;
        if (adBitmap != null) {
            initMetrics();
            Logger.debug("bitmap != null");

            showing = true;
            Context context = getContext();
            adImageView = new ImageView(context);

            if (isFirst) {
                this.adView.getListener().onAdShow();
            }
            if (isFirst) {
                this.nativeMaterial.reportImpressions(this.getContext());
            }
            setOrientation(VERTICAL);

            LinearLayout closeRelativeLayout = new LinearLayout(this.context);
            closeRelativeLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams closeRelativeLayoutParams = new LinearLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            closeRelativeLayout.setLayoutParams(closeRelativeLayoutParams);
            LinearLayout relativeLayout = new LinearLayout(this.context);
            relativeLayout.setOrientation(LinearLayout.VERTICAL);

            // AdUtil supplies the white panel background; the panel is 275.6 dp wide and wraps its
            // content height.
            AdUtil.setWhiteBackground(this.context, relativeLayout);

            LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams((int) (275.6 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    LayoutParams.WRAP_CONTENT);
            menuLayoutParams.gravity = Gravity.TOP;
            // The negative right margin pulls the close button over the panel's top-right corner.
            // With the defaults, the panel starts 15 dp below the top of the close button and
            // overlaps 20 dp of its width.
            menuLayoutParams.setMargins(0, (int) (closeOffsetTop * DeviceInfo2.getDisplayMetrics3(this.context).density), -(int) (closeOffsetRight * DeviceInfo2.getDisplayMetrics3(this.context).density), 0);
            relativeLayout.setLayoutParams(menuLayoutParams);

            relativeLayout.setPadding((int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (10.67 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0,
                    (int) (13.3 * DeviceInfo2.getDisplayMetrics3(this.context).density));

            //title
            RelativeLayout titleRelativeLayout = new RelativeLayout(this.context);
            LinearLayout.LayoutParams titleRelativeLayoutParams
                    = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleRelativeLayoutParams.setMargins(0, 0, 0, (int) (6.67 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            titleRelativeLayout.setLayoutParams(titleRelativeLayoutParams);

            // The image is 245 dp wide and its height follows the bitmap's aspect; at density 3, a
            // 600×300 bitmap becomes 735×367.
            float adBitmapWidthPx = (int) (245 * DeviceInfo2.getDisplayMetrics3(this.context).density);
            Logger.debug("bitmap: w: " + adBitmap.getWidth() + "  h: " + adBitmap.getHeight());
            int adBitmapWidth = (int) adBitmapWidthPx;
            adBitmap = AdUtil.extractThumbnail(adBitmap, adBitmapWidth,
                    (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx));

            adImageView.setImageBitmap(adBitmap);
            // The height is computed again from the resized bitmap, which gives the same value
            // when extractThumbnail returned the size requested.
            int adBitmapHeight = (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx);
            LayoutParams imageParams = new LayoutParams(adBitmapWidth, adBitmapHeight);
            imageParams.gravity = Gravity.LEFT;
            adImageView.setLayoutParams(imageParams);
            // The logo row is built only when a logo was downloaded; the title's rules and width
            // below depend on this.
            if (logoBitmap != null) {
                iconView = new ImageView(this.context);
                // The circular copy replaces logoBitmap, so later builds in this instance start
                // from the circle.
                logoBitmap = AdUtil.toCircleBitmap(logoBitmap);
                iconView.setImageBitmap(logoBitmap);
                RelativeLayout.LayoutParams iconParams
                        = new RelativeLayout.LayoutParams(
                        (int) (28 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                        (int) (28 * DeviceInfo2.getDisplayMetrics3(this.context).density));
                iconParams.setMargins(0, 0, (int) (10 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0);
                iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconView.setLayoutParams(iconParams);
                titleRelativeLayout.addView(iconView);
                iconView.setId(View.generateViewId());
            }


            TextView titleTextView = new TextView(this.context);
            titleTextView.setSingleLine();
            // valueOf("END") resolves to TruncateAt.END, so a long title ends in an ellipsis on
            // its single line.
            titleTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            titleTextView.setText(title);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) (12 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            titleTextView.setTextColor(Color.parseColor("#222222"));
            int titleTextViewWidth = 0;
            // Without a logo, the title gains the 38 dp that the 28 dp icon and its 10 dp margin
            // would take, giving 180 dp instead of 142.
            if (logoBitmap != null) {
                titleTextViewWidth = (int) (142 * DeviceInfo2.getDisplayMetrics3(this.context).density);
            } else {
                titleTextViewWidth = (int) (142 * DeviceInfo2.getDisplayMetrics3(this.context).density)
                        + (int) (38 * DeviceInfo2.getDisplayMetrics3(this.context).density);
            }

            RelativeLayout.LayoutParams titleParams
                    = new RelativeLayout.LayoutParams(titleTextViewWidth, LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);

            // Both checks matter: iconView may remain from an earlier build, but only a logo
            // present now gave it a fresh id in this layout.
            if (logoBitmap != null && iconView != null) {
                titleParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            } else {
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }

            titleParams.addRule(RelativeLayout.BELOW);
            titleTextView.setLayoutParams(titleParams);

            titleRelativeLayout.addView(titleTextView);

            ImageView adImageTxt = new ImageView(this.context);
            Bitmap adIcon = AdUtil.loadResourceBitmap("cp_ad_txt.png");
            RelativeLayout.LayoutParams adViewParams
                    = new RelativeLayout.LayoutParams(
                    (int) (31.67 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (18 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            adViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            adViewParams.setMargins(0, 0,
                    (int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0);
            adImageTxt.setImageBitmap(adIcon);
            adImageTxt.setLayoutParams(adViewParams);
            titleRelativeLayout.addView(adImageTxt);

            // The label's bottom margin is 8 dp minus closeOffsetTop, -7 dp with the defaults and
            // 0.5 dp with the small close, so it sits in the gap above the panel.
            countdownView = createCountdownView(this.context);
            LayoutParams countdownLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            countdownLayoutParams.gravity = Gravity.LEFT;
            countdownLayoutParams.bottomMargin = (int) ((8 - closeOffsetTop) * DeviceInfo2.getDisplayMetrics3(this.context).density);
            countdownView.setLayoutParams(countdownLayoutParams);

            relativeLayout.addView(titleRelativeLayout);
            relativeLayout.addView(adImageView);

            //desc
            RelativeLayout descRelativeLayout = new RelativeLayout(this.context);
            LinearLayout.LayoutParams descRelativeLayoutParams
                    = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            descRelativeLayoutParams.setMargins(0, (int) (10.67 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0);
            descRelativeLayout.setLayoutParams(descRelativeLayoutParams);

            TextView descTextView = new TextView(this.context);
            descTextView.setSingleLine();
            descTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            descTextView.setText(description);
            descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) (10 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            descTextView.setTextColor(Color.parseColor("#444444"));
            RelativeLayout.LayoutParams descParams
                    = new RelativeLayout.LayoutParams(
                    (int) (160 * DeviceInfo2.getDisplayMetrics3(this.context).density), LayoutParams.WRAP_CONTENT);
            descParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            descParams.addRule(RelativeLayout.CENTER_VERTICAL);
            descTextView.setLayoutParams(descParams);
            descRelativeLayout.addView(descTextView);

            ImageView adActionIcon = new ImageView(this.context);
            // Interaction types other than 1, 2, 3 and 5 leave the action icon empty.
            switch (interactionType) {
                case 1:
                case 5:
                    adActionIcon.setImageBitmap(AdUtil.loadResourceBitmap("cp_click_lp.png"));
                    break;
                case 2:
                case 3:
                    adActionIcon.setImageBitmap(AdUtil.loadResourceBitmap("cp_click_down.png"));
                    break;
            }
            RelativeLayout.LayoutParams adActionIconParams
                    = new RelativeLayout.LayoutParams((int) (45 * DeviceInfo2.getDisplayMetrics3(this.context).density), (int) (19 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            adActionIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adActionIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            adActionIcon.setLayoutParams(adActionIconParams);
            descRelativeLayout.addView(adActionIcon);
            relativeLayout.addView(descRelativeLayout);

            // The whole panel, with image, title and description, shares one click listener; the
            // close button sits outside it in the row.
            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClickInfo clickInfo = new ClickInfo((int) downX, (int) downY,
                                (int) upX, (int) upY, getWidth(), getHeight(),
                                upTime - downTime, showAtTime - (firstShowTime >= requestTime ? firstShowTime : requestTime));
                        adView.getListener().
                                onAdClick(
                                        AdUtil.handleActionUrl(getContext(),
                                                nativeMaterial.getClickParams(),
                                                clickInfo,
                                                slotId));
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
            });


            // The close button is added after the panel in this horizontal row, so it sits to the
            // panel's right, and the panel's negative right margin drags it over the corner.
            closeRelativeLayout.addView(relativeLayout);
            ImageView closeImage = new ImageView(this.context);
            closeImage.bringToFront();
            closeImage.setImageBitmap(AdUtil.loadResourceBitmap("cp_close.png"));

            //close
            LinearLayout.LayoutParams closeImageParams = new LinearLayout.LayoutParams((int) (closeSize * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (closeSize * DeviceInfo2.getDisplayMetrics3(this.context).density));
            closeImageParams.gravity = Gravity.TOP;
            closeRelativeLayout.addView(closeImage, closeImageParams);

            // The label is added above the panel only when the shared showCountdownView flag is
            // on, and the same flag starts the timer after showing.
            if (showCountdownView)
                addView(countdownView);
            addView(closeRelativeLayout);

            Logger.debug("Interstial.closeImage");

            // close(false) dismisses the popup, and the dismiss listener then reports the
            // dismissal.
            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(false);
                    displayType = 1;
                }
            });

            Activity activity = (Activity) context;
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            //让activity界面变暗
            dimWindow(activity);

            // The whole block is shifted right by closeMargin, 5 dp by default or 3.75 dp with the
            // small close.
            int closeMarign = (int) (closeMargin * DeviceInfo2.getDisplayMetrics3(this.context).density);
            RelativeLayout layout = new RelativeLayout(context);
            layout.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams layoutParams1
                    = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams1.setMargins(closeMarign, 0, 0, 0);
            setLayoutParams(layoutParams1);
            layout.addView(this);
            // As in showAdWithType, the full-screen focusable popup wraps a transparent
            // RelativeLayout that centres this view.
            this.popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);

            // The dismiss listener calls close(true) unless a rotation rebuild is in progress, and
            // always restores the window alpha.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!reshowing) close(true);
                    restoreWindowAlpha(InterstitialAdView2.this, activity);
                }
            });

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
            setPopupTouchModal(popupWindow, false);
            try {
                popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                showAtTime = System.currentTimeMillis();
                // The countdown starts 200 ms after the popup appears, and only when the shared
                // flag is on.
                if (showCountdownView)
                    adView.mHandler.postDelayed(countdownRunnable, 200);
            } catch (Exception e) {
                Logger.error(e);
            }
            // Any rebuild that set reshowing ends here.
            reshowing = false;
        } else {
            Logger.debug("bitmap == null");
            if (!requesting.get() && attached) {
                if (adView != null) adView.mHandler.post(loadRunnable);
            }
        }
    }

    /**
     * Creates the label from the current countdownLeft, with 12 dp text in white at 0xCC alpha. If
     * creation throws, the error is logged and null is returned.
     */
    public TextView createCountdownView(Context context) {
        TextView countdownTextView = null;
        try {
            countdownTextView = new TextView(context);
            countdownTextView.setText(countdownLeft + "秒后自动关闭");

            countdownTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (12 * DeviceInfo2.getDisplayMetrics3(context).density));
            // 0xCC out of 0xFF is 80 % opacity.
            countdownTextView.setTextColor(0xCCFFFFFF);
        } catch (Exception e) {
            Logger.error(e);
        }
        return countdownTextView;
    }

    /**
     * Image-only card popup (type 105): the 245 dp image with an ad badge in its bottom-left
     * corner inside the white panel, with no title or description. The close button, countdown,
     * popup and no-bitmap handling are the same as in the other card styles.
     */
    public void showCountdownStyle(boolean isFirst) {
        if (isFirst) {
            if (this.showing) {
                this.lastActionTime = System.currentTimeMillis();
                return;
            }
            if (!pendingShow) this.firstShowTime = System.currentTimeMillis();
            pendingShow = true;
            this.lastActionTime = System.currentTimeMillis();
        }
        this.displayType = 105;
        active = true;
        if (adBitmap != null) {
            initMetrics();
            Logger.debug("bitmap != null");

            showing = true;
            Context context = getContext();
            adImageView = new ImageView(context);

            if (isFirst) {
                this.adView.getListener().onAdShow();
            }
            if (isFirst) {
                this.nativeMaterial.reportImpressions(this.getContext());
            }
            setOrientation(VERTICAL);

            LinearLayout closeRelativeLayout = new LinearLayout(this.context);
            closeRelativeLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams closeRelativeLayoutParams = new LinearLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            closeRelativeLayout.setLayoutParams(closeRelativeLayoutParams);
            LinearLayout relativeLayout = new LinearLayout(this.context);
            relativeLayout.setOrientation(LinearLayout.VERTICAL);

            AdUtil.setWhiteBackground(this.context, relativeLayout);

            LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams((int) (275.6 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    LayoutParams.WRAP_CONTENT);
            menuLayoutParams.gravity = Gravity.TOP;
            menuLayoutParams.setMargins(0, (int) (closeOffsetTop * DeviceInfo2.getDisplayMetrics3(this.context).density), -(int) (closeOffsetRight * DeviceInfo2.getDisplayMetrics3(this.context).density), 0);
            relativeLayout.setLayoutParams(menuLayoutParams);

            // Equal 15.3 dp padding on the top and bottom frames the image; the right side has no
            // padding because the close button overlaps that edge.
            relativeLayout.setPadding((int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0,
                    (int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density));

            float adBitmapWidthPx = (int) (245 * DeviceInfo2.getDisplayMetrics3(this.context).density);
            Logger.debug("bitmap: w: " + adBitmap.getWidth() + "  h: " + adBitmap.getHeight());
            int adBitmapWidth = (int) adBitmapWidthPx;
            adBitmap = AdUtil.extractThumbnail(adBitmap, adBitmapWidth,
                    (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx));

            adImageView.setImageBitmap(adBitmap);
            int adBitmapHeight = (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(adBitmapWidth, adBitmapHeight);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            adImageView.setLayoutParams(imageParams);

            RelativeLayout adImageRelativeLayout = new RelativeLayout(this.context);
            // The container has the image's exact size, so the badge's ALIGN_PARENT rules place it
            // on the image's own corner.
            LinearLayout.LayoutParams adImageRelativeLayoutParams
                    = new LinearLayout.LayoutParams(
                    (int) (adBitmapWidth),
                    (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx));
            adImageRelativeLayout.setLayoutParams(adImageRelativeLayoutParams);
            adImageRelativeLayout.addView(adImageView);

            ImageView adImageTxt = new ImageView(this.context);
            Bitmap adIcon = AdUtil.loadResourceBitmap("cp_ad_txt2.png");
            RelativeLayout.LayoutParams adViewParams
                    = new RelativeLayout.LayoutParams(
                    (int) (31.67 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (18 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            // The badge sits 4 dp in from the image's bottom-left corner.
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            adViewParams.setMargins((int) (4 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0,
                    0, (int) (4 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            adImageTxt.setImageBitmap(adIcon);
            adImageTxt.setLayoutParams(adViewParams);

            // The badge is added after the image, so it is drawn on top of it.
            adImageRelativeLayout.addView(adImageTxt);

            countdownView = createCountdownView(this.context);
            LayoutParams countdownLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            countdownLayoutParams.gravity = Gravity.LEFT;
            countdownLayoutParams.bottomMargin = (int) ((8 - closeOffsetTop) * DeviceInfo2.getDisplayMetrics3(this.context).density);
            countdownView.setLayoutParams(countdownLayoutParams);

            relativeLayout.addView(adImageRelativeLayout);

            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClickInfo clickInfo = new ClickInfo((int) downX, (int) downY,
                                (int) upX, (int) upY, getWidth(), getHeight(),
                                upTime - downTime, showAtTime - (firstShowTime >= requestTime ? firstShowTime : requestTime));
                        adView.getListener().
                                onAdClick(
                                        AdUtil.handleActionUrl(getContext(),
                                                nativeMaterial.getClickParams(),
                                                clickInfo,
                                                slotId));
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
            });


            closeRelativeLayout.addView(relativeLayout);
            ImageView closeImage = new ImageView(this.context);
            closeImage.bringToFront();
            closeImage.setImageBitmap(AdUtil.loadResourceBitmap("cp_close.png"));

            //close
            LinearLayout.LayoutParams closeImageParams = new LinearLayout.LayoutParams((int) (closeSize * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (closeSize * DeviceInfo2.getDisplayMetrics3(this.context).density));
            closeImageParams.gravity = Gravity.TOP;
            closeRelativeLayout.addView(closeImage, closeImageParams);

            if (showCountdownView)
                addView(countdownView);
            addView(closeRelativeLayout);

            Logger.debug("Interstial.closeImage");

            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(false);
                    displayType = 1;
                }
            });

            Activity activity = (Activity) context;
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            //让activity界面变暗
            dimWindow(activity);

            int closeMarign = (int) (closeMargin * DeviceInfo2.getDisplayMetrics3(this.context).density);
            RelativeLayout layout = new RelativeLayout(context);
            layout.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams layoutParams1
                    = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams1.setMargins(closeMarign, 0, 0, 0);
            setLayoutParams(layoutParams1);
            layout.addView(this);
            this.popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!reshowing) close(true);
                    restoreWindowAlpha(InterstitialAdView2.this, activity);
                }
            });

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
            setPopupTouchModal(popupWindow, false);
            try {
                popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                showAtTime = System.currentTimeMillis();
                // Here the timer is also skipped when adView is null, because the countdown runs
                // on adView's handler.
                if (showCountdownView && adView != null)
                    adView.mHandler.postDelayed(countdownRunnable, 200);
            } catch (Exception e) {
                Logger.error(e);
            }
            reshowing = false;
        } else {
            Logger.debug("bitmap == null");
            if (!requesting.get() && attached) {
                if (adView != null) adView.mHandler.post(loadRunnable);
            }
        }
    }

    /**
     * Serialises the last press coordinates, truncated to whole pixels and written as strings; for
     * example, a down point of 120.7 becomes "120". On a JSON error it returns an empty string.
     */
    public String getAbsoluteCoord() {
        JSONObject clickCoord = new JSONObject();
        try {
            // The values come from the most recent gesture, whichever view recorded it.
            clickCoord.put("down_x", String.valueOf((int) downX));
            clickCoord.put("down_y", String.valueOf((int) downY));
            clickCoord.put("up_x", String.valueOf((int) upX));
            clickCoord.put("up_y", String.valueOf((int) upY));
            return clickCoord.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Converts the last press to coordinates relative to this view's current size. An empty string
     * is returned if building the JSON fails.
     */
    public String getRelativeCoord() {
        JSONObject clickCoord = new JSONObject();
        try {
            double adWidth, adHeight;
            adWidth = getWidth();
            adHeight = getHeight();
            Logger.debug("Interstial ad width= " + adWidth + " height= " + adHeight);
            // coordinates are scaled to a 1000 x 1000 space
            double scaleX = 1000.0 / adWidth;
            // Example: a view 540 px wide and 300 px tall with a press at (270, 150) gives down_x
            // 500 and down_y 500.
            clickCoord.put("down_x", String.valueOf((int) (downX * scaleX)));
            double scaleY = 1000.0 / adHeight;
            clickCoord.put("down_y", String.valueOf((int) (downY * scaleY)));
            clickCoord.put("up_x", String.valueOf((int) (upX * scaleX)));
            clickCoord.put("up_y", String.valueOf((int) (upY * scaleY)));
            return clickCoord.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the window visibility recorded by onWindowVisibilityChanged, INVISIBLE until the
     * first change, instead of the view's own flag. Anything calling getVisibility on this view,
     * the framework included, sees that value.
     */
    @Override
    public int getVisibility() {
        return visibilityState;
    }

    /**
     * Wide banner popup (type 109) shown at the bottom of the screen. The banner height comes from
     * the placement's configured size, the image is stretched to fill it, and the title with an ad
     * badge sits below. The popup wraps this view directly at screen width, with no full-screen
     * wrapper.
     */
    public void showBannerStyle(boolean isFirst) {
        if (isFirst) {
            if (this.showing) {
                this.lastActionTime = System.currentTimeMillis();
                return;
            }
            if (!pendingShow) this.firstShowTime = System.currentTimeMillis();
            pendingShow = true;
            this.lastActionTime = System.currentTimeMillis();
        }
        this.displayType = 109;
        active = true;
        if (adBitmap != null) {
            initMetrics();
            Logger.debug("bitmap != null");

            showing = true;
            Context context = getContext();
            adImageView = new ImageView(context);

            if (isFirst) {
                this.adView.getListener().onAdShow();
            }
            if (isFirst) {
                this.nativeMaterial.reportImpressions(this.getContext());
            }

            Bitmap bannerBg = AdUtil.loadResourceBitmap("ad_banner_back.png");
            float density = DeviceInfo2.getDisplayMetrics3(this.context).density;
            int width = DeviceInfo2.getDisplayMetrics3(this.context).widthPixels;
            setOrientation(VERTICAL);

            LinearLayout closeRelativeLayout = new LinearLayout(this.context);
            closeRelativeLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout relativeLayout = new LinearLayout(this.context);
            relativeLayout.setOrientation(LinearLayout.VERTICAL);

            // banner height follows the configured aspect ratio of this placement, if any
            float bannerHeight;
            JSONObject size = DeviceInfo2.adConfigMap.get(placementId);
            if (size != null) {
                float width1 = size.optInt("width", 800);
                // With a configured 800×120 size on a 1080 px screen at density 3, the available
                // width is 1080 - 75 = 1005 and the height is 120/800 × 1005 = 150.75. Missing
                // keys fall back to 800 and 120.
                bannerHeight = size.optInt("height", 120) / width1 * (width - (int) (density * 25.3));
            } else {
                // Without a configured size, the 0.15 ratio gives the same 150.75 for that screen.
                bannerHeight = (width - (int) (density * 25.3)) * 0.15f;
            }
            // The panel adds 50 dp for the title and margins: 150 + 150 = 300 px at density 3.
            int menuHeight = (int) bannerHeight + (int) (density * 50);
            LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(width, menuHeight);
            menuLayoutParams.gravity = Gravity.TOP;
            int menuTopMargin = menuLayoutParams.topMargin = (int) (5.67 * density);
            relativeLayout.setLayoutParams(menuLayoutParams);
            // The outer row's height includes the panel's 5.67 dp top margin, so the panel is not
            // clipped at its bottom.
            closeRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(width, menuTopMargin + menuHeight));

            relativeLayout.setBackground(new BitmapDrawable(this.context.getResources(), bannerBg));
            int adBitmapWidth = width - (int) (25.3 * density);

            // Taking the 50 dp back off gives the image box the banner height computed above.
            int adBitmapHeight = menuHeight - (int) (50 * density);
            LinearLayout.LayoutParams adImageRelativeLayoutParams
                    = new LinearLayout.LayoutParams(
                    (int) (adBitmapWidth),
                    (int) (adBitmapHeight));
            adImageRelativeLayoutParams.gravity = Gravity.LEFT;
            int sideMargin = (int) (12.67 * density);
            adImageRelativeLayoutParams.setMargins(sideMargin, (int) (20 * density), 0, (int) (6 * density));
            // Unlike the card styles, the bitmap is scaled to the exact box and does not keep its
            // aspect.
            adBitmap = Bitmap.createScaledBitmap(adBitmap, adBitmapWidth, adBitmapHeight, true);
            // The corner radius is 5 dp, with density read through adView's own context.
            adBitmap = AdUtil.toRoundedCorners(adBitmap, (int) (5 * DeviceInfo2.getDisplayMetrics3(this.adView.getMyContext()).density));
            adImageView.setImageBitmap(adBitmap);
            adImageView.setLayoutParams(adImageRelativeLayoutParams);
            relativeLayout.addView(adImageView);


            RelativeLayout titleRelativeLayout = new RelativeLayout(this.context);
            LinearLayout.LayoutParams titleRelativeLayoutParams2
                    = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleRelativeLayout.setLayoutParams(titleRelativeLayoutParams2);


            TextView titleTextView = new TextView(this.context);
            titleTextView.setSingleLine();
            titleTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) (12 * density));
            titleTextView.setTextColor(Color.parseColor("#222222"));
            // The title takes half the screen width, leaving the right side for the ad badge.
            int titleTextViewWidth = width * 1 / 2;
            RelativeLayout.LayoutParams titleParams
                    = new RelativeLayout.LayoutParams(titleTextViewWidth, LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleParams.leftMargin = sideMargin;
            titleTextView.setLayoutParams(titleParams);
            titleTextView.setText(title);
            titleRelativeLayout.addView(titleTextView);

            ImageView adImageTxt = new ImageView(this.context);
            Bitmap adIcon = AdUtil.loadResourceBitmap("cp_ad_txt.png");
            RelativeLayout.LayoutParams adViewParams
                    = new RelativeLayout.LayoutParams(
                    (int) (31.67 * density),
                    (int) (18 * density));
            adViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            adViewParams.setMargins(0, 0,
                    sideMargin, 0);
            adImageTxt.setImageBitmap(adIcon);
            adImageTxt.setLayoutParams(adViewParams);
            titleRelativeLayout.addView(adImageTxt);
            relativeLayout.addView(titleRelativeLayout);

            ImageView closeImage = new ImageView(this.context);
            closeImage.setImageBitmap(AdUtil.loadResourceBitmap("cp_close_banner.png"));

            //close
            int closeImageSize = (int) (30 * density);
            LinearLayout.LayoutParams closeImageParams = new LinearLayout.LayoutParams
                    (closeImageSize, closeImageSize);
            closeImageParams.gravity = Gravity.TOP;
            // A negative left margin equal to its size pulls the close button back over the
            // panel's right edge, at its top.
            closeImageParams.leftMargin = -closeImageSize;
            closeImage.setLayoutParams(closeImageParams);

            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in the other styles, close(false) dismisses the popup and the listener
                    // reports the dismissal.
                    close(false);
                    displayType = 1;
                }
            });

            closeRelativeLayout.addView(relativeLayout);
            closeRelativeLayout.addView(closeImage);

            countdownView = createCountdownView(this.context);
            LayoutParams countdownLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            countdownLayoutParams.gravity = Gravity.LEFT;
            countdownLayoutParams.leftMargin = (int) (5 * density);
            countdownLayoutParams.bottomMargin = (int) (2.33 * density);
            countdownView.setLayoutParams(countdownLayoutParams);
            if (showCountdownView)
                addView(countdownView);
            addView(closeRelativeLayout);

            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClickInfo clickInfo = new ClickInfo((int) downX, (int) downY,
                                (int) upX, (int) upY, getWidth(), getHeight(),
                                upTime - downTime, showAtTime - (firstShowTime >= requestTime ? firstShowTime : requestTime));
                        adView.getListener().
                                onAdClick(
                                        AdUtil.handleActionUrl(getContext(),
                                                nativeMaterial.getClickParams(),
                                                clickInfo,
                                                slotId));
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
            });

            Activity activity = (Activity) context;
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            //让activity界面变暗
            dimWindow(activity);
            // The popup is screen-wide and wraps its height, with this view as its content, so
            // showing it at BOTTOM docks the banner to the screen edge.
            popupWindow = new PopupWindow(InterstitialAdView2.this, width, LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!reshowing) close(true);
                    restoreWindowAlpha(InterstitialAdView2.this, activity);
                }
            });
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
            setPopupTouchModal(popupWindow, false);
            try {
                // Gravity.BOTTOM places the popup at the bottom of the decor view, unlike the
                // centred card styles.
                popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
                showAtTime = System.currentTimeMillis();
                if (showCountdownView && adView != null)
                    adView.mHandler.postDelayed(countdownRunnable, 200);
            } catch (Exception e) {
                Logger.error(e);
            }
            reshowing = false;
        } else {
            Logger.debug("bitmap == null");
            if (!requesting.get() && attached) {
                if (adView != null) adView.mHandler.post(loadRunnable);
            }
        }
    }

    /**
     * Card popup (type 108) with the header first: logo, title and description at the top, then
     * the 245 dp image, then a row with the ad badge on the left and the action icon on the right.
     * The close button, countdown, popup and no-bitmap handling follow the other card styles.
     */
    public void showBottomStyle(boolean isFirst) {
        if (isFirst) {
            if (this.showing) {
                this.lastActionTime = System.currentTimeMillis();
                return;
            }
            if (!pendingShow) this.firstShowTime = System.currentTimeMillis();
            pendingShow = true;
            this.lastActionTime = System.currentTimeMillis();
        }
        this.displayType = 108;
        active = true;
        if (adBitmap != null) {
            initMetrics();
            Logger.debug("bitmap != null");

            showing = true;
            Context context = getContext();
            adImageView = new ImageView(context);

            if (isFirst) {
                this.adView.getListener().onAdShow();
            }
            if (isFirst) {
                this.nativeMaterial.reportImpressions(this.getContext());
            }
            setOrientation(VERTICAL);

            LinearLayout closeRelativeLayout = new LinearLayout(this.context);
            closeRelativeLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams closeRelativeLayoutParams = new LinearLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            closeRelativeLayout.setLayoutParams(closeRelativeLayoutParams);
            LinearLayout relativeLayout = new LinearLayout(this.context);
            relativeLayout.setOrientation(LinearLayout.VERTICAL);

            AdUtil.setWhiteBackground(this.context, relativeLayout);

            LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams((int) (275.6 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    LayoutParams.WRAP_CONTENT);
            menuLayoutParams.gravity = Gravity.TOP;
            menuLayoutParams.setMargins(0, (int) (closeOffsetTop * DeviceInfo2.getDisplayMetrics3(this.context).density), -(int) (closeOffsetRight * DeviceInfo2.getDisplayMetrics3(this.context).density), 0);
            relativeLayout.setLayoutParams(menuLayoutParams);
            relativeLayout.setPadding((int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0,
                    (int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density));


            float adBitmapWidthPx = (int) (245 * DeviceInfo2.getDisplayMetrics3(this.context).density);
            Logger.debug("bitmap: w: " + adBitmap.getWidth() + "  h: " + adBitmap.getHeight());
            int adBitmapWidth = (int) adBitmapWidthPx;
            adBitmap = AdUtil.extractThumbnail(adBitmap, adBitmapWidth,
                    (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx));

            adImageView.setImageBitmap(adBitmap);
            int adBitmapHeight = (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx);
            LayoutParams imageParams = new LayoutParams(adBitmapWidth, adBitmapHeight);
            imageParams.gravity = Gravity.LEFT;
            adImageView.setLayoutParams(imageParams);


            ImageView adImageTxt = new ImageView(this.context);
            Bitmap adIcon = AdUtil.loadResourceBitmap("cp_ad_txt.png");
            RelativeLayout.LayoutParams adViewParams
                    = new RelativeLayout.LayoutParams(
                    (int) (31.67 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (18 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            adViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            adImageTxt.setImageBitmap(adIcon);
            adImageTxt.setLayoutParams(adViewParams);

            RelativeLayout titleRelativeLayout = new RelativeLayout(this.context);
            LinearLayout.LayoutParams titleRelativeLayoutParams
                    = new LinearLayout.LayoutParams(
                    (int) (245 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    LayoutParams.WRAP_CONTENT);
            titleRelativeLayoutParams.setMargins(0, 0, 0, (int) (10.7 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            titleRelativeLayout.setLayoutParams(titleRelativeLayoutParams);


            // iconView is always created, but it gets an image and an id only when a logo exists;
            // the RIGHT_OF rule below is only added in that case.
            iconView = new ImageView(this.context);
            if (logoBitmap != null) {
                iconView.setImageBitmap(
                        AdUtil.toRoundedCorners(logoBitmap, (int) (3.3 * DeviceInfo2.getDisplayMetrics3(this.context).density)));
                iconView.setId(View.generateViewId());
            }
            RelativeLayout.LayoutParams iconParams
                    = new RelativeLayout.LayoutParams(
                    (int) (29 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (29 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconView.setLayoutParams(iconParams);
            // The icon is added only when there is a logo; otherwise the text column aligns to the
            // left edge.
            if (logoBitmap != null) {
                titleRelativeLayout.addView(iconView);
            }

            LinearLayout titleNDescLayout = new LinearLayout(this.context);
            titleNDescLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams tdParams
                    = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Beside a logo, the text column sits 12 dp to the right of the 29 dp icon.
            if (logoBitmap != null) {
                tdParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
                tdParams.setMargins((int) (12 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0,
                        0, 0);
            } else {
                tdParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            titleNDescLayout.setLayoutParams(tdParams);


            TextView titleTextView = new TextView(this.context);
            titleTextView.setSingleLine();
            titleTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            titleTextView.setText(title);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) (12 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            titleTextView.setTextColor(Color.parseColor("#222222"));

            TextView descTextView = new TextView(this.context);
            descTextView.setSingleLine();
            descTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            descTextView.setText(description);
            descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) (10 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            descTextView.setTextColor(Color.parseColor("#444444"));

            // The text column is 194 dp beside a logo, since 29 + 12 + 194 fills the 235 dp used
            // without one.
            float textWidthDp;
            if (logoBitmap != null) {
                textWidthDp = 194;
            } else {
                textWidthDp = 235;
            }
            int titleTextViewWidth = (int) (DeviceInfo2.getDisplayMetrics3(this.context).density * textWidthDp);
            int descTextViewWidth = (int) (DeviceInfo2.getDisplayMetrics3(this.context).density * textWidthDp);
            LinearLayout.LayoutParams titleParams
                    = new LinearLayout.LayoutParams(
                    titleTextViewWidth, LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams descParams
                    = new LinearLayout.LayoutParams(
                    descTextViewWidth, LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.LEFT;
            titleParams.setMargins(0, 0, 0, (int) (5.7 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            descParams.gravity = Gravity.LEFT;
            titleTextView.setLayoutParams(titleParams);
            descTextView.setLayoutParams(descParams);
            titleNDescLayout.addView(titleTextView);
            titleNDescLayout.addView(descTextView);
            titleRelativeLayout.addView(titleNDescLayout);

            countdownView = createCountdownView(this.context);
            LayoutParams countdownLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            countdownLayoutParams.gravity = Gravity.LEFT;
            countdownLayoutParams.bottomMargin = (int) ((8 - closeOffsetTop) * DeviceInfo2.getDisplayMetrics3(this.context).density);
            countdownView.setLayoutParams(countdownLayoutParams);

            relativeLayout.addView(titleRelativeLayout);
            relativeLayout.addView(adImageView);


            RelativeLayout actionRelativeLayout = new RelativeLayout(this.context);
            LinearLayout.LayoutParams actionRelativeLayoutParams
                    = new LinearLayout.LayoutParams(
                    (int) (245 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    LayoutParams.WRAP_CONTENT);
            actionRelativeLayoutParams.setMargins(0, (int) (10.67 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0, 0);
            actionRelativeLayout.setLayoutParams(actionRelativeLayoutParams);
            actionRelativeLayout.addView(adImageTxt);

            Logger.debug("is ad_txt ===null? false");

            ImageView adActionIcon = new ImageView(this.context);
            // Interaction types outside 1, 2, 3 and 5 pass a null bitmap, which leaves the action
            // icon empty.
            Bitmap adIconBitmap = null;
            switch (interactionType) {
                case 1:
                case 5:
                    adIconBitmap = AdUtil.loadResourceBitmap("cp_click_lp.png");
                    break;
                case 2:
                case 3:
                    adIconBitmap = AdUtil.loadResourceBitmap("cp_click_down.png");
                    break;
            }
            // The icon is set here once, after the switch chose its bitmap.
            adActionIcon.setImageBitmap(adIconBitmap);
            RelativeLayout.LayoutParams adActionIconParams
                    = new RelativeLayout.LayoutParams((int) (45 * DeviceInfo2.getDisplayMetrics3(this.context).density), (int) (19 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            adActionIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adActionIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            adActionIcon.setLayoutParams(adActionIconParams);
            actionRelativeLayout.addView(adActionIcon);
            relativeLayout.addView(actionRelativeLayout);


            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClickInfo clickInfo = new ClickInfo((int) downX, (int) downY,
                                (int) upX, (int) upY, getWidth(), getHeight(),
                                upTime - downTime, showAtTime - (firstShowTime >= requestTime ? firstShowTime : requestTime));
                        adView.getListener().
                                onAdClick(
                                        AdUtil.handleActionUrl(getContext(),
                                                nativeMaterial.getClickParams(),
                                                clickInfo,
                                                slotId));
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
            });


            closeRelativeLayout.addView(relativeLayout);
            ImageView closeImage = new ImageView(this.context);
            closeImage.bringToFront();
            closeImage.setImageBitmap(AdUtil.loadResourceBitmap("cp_close.png"));

            //close
            LinearLayout.LayoutParams closeImageParams = new LinearLayout.LayoutParams((int) (closeSize * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (closeSize * DeviceInfo2.getDisplayMetrics3(this.context).density));
            closeImageParams.gravity = Gravity.TOP;
            closeRelativeLayout.addView(closeImage, closeImageParams);

            if (showCountdownView)
                addView(countdownView);
            addView(closeRelativeLayout);

            Logger.debug("Interstial.closeImage");

            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(false);
                    displayType = 1;
                }
            });

            Activity activity = (Activity) context;
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            //让activity界面变暗
            dimWindow(activity);

            int closeMarign = (int) (closeMargin * DeviceInfo2.getDisplayMetrics3(this.context).density);
            RelativeLayout layout = new RelativeLayout(context);
            layout.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams layoutParams1
                    = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams1.setMargins(closeMarign, 0, 0, 0);
            setLayoutParams(layoutParams1);
            layout.addView(this);
            this.popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!reshowing) close(true);
                    restoreWindowAlpha(InterstitialAdView2.this, activity);
                }
            });

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
            setPopupTouchModal(popupWindow, false);
            try {
                // Centred like the other cards; the countdown starts 200 ms after showing when the
                // shared flag is on.
                popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                showAtTime = System.currentTimeMillis();
                if (showCountdownView && adView != null)
                    adView.mHandler.postDelayed(countdownRunnable, 200);
            } catch (Exception e) {
                Logger.error(e);
            }
            reshowing = false;
        } else {
            Logger.debug("bitmap == null");
            if (!requesting.get() && attached) {
                if (adView != null) adView.mHandler.post(loadRunnable);
            }
        }
    }

    /**
     * Download card popup (type 107): the image with a top-left ad badge, then a row with the
     * circular logo and the title, then a full-width download button whose image depends on
     * whether interactionType is 1. The close button, countdown, popup and no-bitmap handling
     * follow the other card styles.
     */
    public void showDownloadStyle(boolean isFirst) {
        if (isFirst) {
            if (this.showing) {
                this.lastActionTime = System.currentTimeMillis();
                return;
            }
            if (!pendingShow) this.firstShowTime = System.currentTimeMillis();
            pendingShow = true;
            this.lastActionTime = System.currentTimeMillis();
        }
        this.displayType = 107;
        active = true;
        if (adBitmap != null) {
            initMetrics();
            Logger.debug("bitmap != null");

            showing = true;
            Context context = getContext();
            adImageView = new ImageView(context);

            if (isFirst) {
                this.adView.getListener().onAdShow();
            }
            if (isFirst) {
                this.nativeMaterial.reportImpressions(this.getContext());
            }
            setOrientation(VERTICAL);

            LinearLayout closeRelativeLayout = new LinearLayout(this.context);
            closeRelativeLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams closeRelativeLayoutParams = new LinearLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            closeRelativeLayout.setLayoutParams(closeRelativeLayoutParams);
            LinearLayout relativeLayout = new LinearLayout(this.context);
            relativeLayout.setOrientation(LinearLayout.VERTICAL);

            AdUtil.setWhiteBackground(this.context, relativeLayout);

            LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams((int) (275.6 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    LayoutParams.WRAP_CONTENT);
            menuLayoutParams.gravity = Gravity.TOP;
            menuLayoutParams.setMargins(0, (int) (closeOffsetTop * DeviceInfo2.getDisplayMetrics3(this.context).density), -(int) (closeOffsetRight * DeviceInfo2.getDisplayMetrics3(this.context).density), 0);
            relativeLayout.setLayoutParams(menuLayoutParams);

            relativeLayout.setPadding((int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0,
                    (int) (13.3 * DeviceInfo2.getDisplayMetrics3(this.context).density));

            float adBitmapWidthPx = (int) (245 * DeviceInfo2.getDisplayMetrics3(this.context).density);
            Logger.debug("bitmap: w: " + adBitmap.getWidth() + "  h: " + adBitmap.getHeight());
            int adBitmapWidth = (int) adBitmapWidthPx;
            adBitmap = AdUtil.extractThumbnail(adBitmap, adBitmapWidth,
                    (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx));

            adImageView.setImageBitmap(adBitmap);
            int adBitmapHeight = (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(adBitmapWidth, adBitmapHeight);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            adImageView.setLayoutParams(imageParams);

            RelativeLayout adImageRelativeLayout = new RelativeLayout(this.context);
            LinearLayout.LayoutParams adImageRelativeLayoutParams
                    = new LinearLayout.LayoutParams(
                    (int) (adBitmapWidth),
                    (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx));
            adImageRelativeLayout.setLayoutParams(adImageRelativeLayoutParams);
            adImageRelativeLayout.addView(adImageView);

            ImageView adImageTxt = new ImageView(this.context);
            Bitmap adIcon = AdUtil.loadResourceBitmap("cp_ad_txt2.png");
            RelativeLayout.LayoutParams adViewParams
                    = new RelativeLayout.LayoutParams(
                    (int) (31.67 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (18 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adViewParams.setMargins((int) (4 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (4 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    0, 0);
            adImageTxt.setImageBitmap(adIcon);
            adImageTxt.setLayoutParams(adViewParams);

            adImageRelativeLayout.addView(adImageTxt);

            // The circular logo is set on the view only; logoBitmap itself is left unchanged in
            // this style.
            iconView = new ImageView(this.context);
            if (logoBitmap != null) {
                iconView.setImageBitmap(AdUtil.toCircleBitmap(logoBitmap));
                iconView.setId(View.generateViewId());
            }
            RelativeLayout.LayoutParams iconParams
                    = new RelativeLayout.LayoutParams(
                    (int) (28 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (28 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconView.setLayoutParams(iconParams);

            RelativeLayout rr = new RelativeLayout(this.context);
            LinearLayout.LayoutParams rrParams
                    = new LinearLayout.LayoutParams(
                    (int) (245 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    LayoutParams.WRAP_CONTENT);
            rrParams.gravity = Gravity.LEFT;
            rrParams.setMargins(0, (int) (10 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0, (int) (14.7 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            rr.setLayoutParams(rrParams);

            if (logoBitmap != null) {
                rr.addView(iconView);
            }

            // The title here uses smaller 10 dp grey text and, unlike the other styles, is not set
            // to a single line.
            TextView titleTextView2 = new TextView(this.context);
            titleTextView2.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            titleTextView2.setText(title);
            titleTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) (10 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            titleTextView2.setTextColor(Color.parseColor("#444444"));
            RelativeLayout.LayoutParams titleParams2
                    = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            if (logoBitmap != null && iconView != null) {
                titleParams2.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
                titleParams2.setMargins((int) (12 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0, 0, 0);
            } else {
                titleParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            titleTextView2.setLayoutParams(titleParams2);
            rr.addView(titleTextView2);

            countdownView = createCountdownView(this.context);
            LayoutParams countdownLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            countdownLayoutParams.gravity = Gravity.LEFT;
            countdownLayoutParams.bottomMargin = (int) ((8 - closeOffsetTop) * DeviceInfo2.getDisplayMetrics3(this.context).density);
            countdownView.setLayoutParams(countdownLayoutParams);

            relativeLayout.addView(adImageRelativeLayout);
            relativeLayout.addView(rr);

            ImageView downloadButton = new ImageView(this.context);
            // Interaction type 1 chooses one button image, and every other value chooses the
            // second.
            Bitmap downloadBitmap =
                    AdUtil.loadResourceBitmap(interactionType == 1 ? "down_action_1.png" : "down_action_2.png");
            downloadButton.setImageBitmap(downloadBitmap);
            LinearLayout.LayoutParams downloadButtonParams
                    = new LinearLayout.LayoutParams(
                    (int) (245 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (27.30 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            downloadButton.setLayoutParams(downloadButtonParams);
            relativeLayout.addView(downloadButton);

            // The button, image and title share the panel's click listener; the button has no
            // listener of its own.
            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClickInfo clickInfo = new ClickInfo((int) downX, (int) downY,
                                (int) upX, (int) upY, getWidth(), getHeight(),
                                upTime - downTime, showAtTime - (firstShowTime >= requestTime ? firstShowTime : requestTime));
                        adView.getListener().
                                onAdClick(
                                        AdUtil.handleActionUrl(getContext(),
                                                nativeMaterial.getClickParams(),
                                                clickInfo,
                                                slotId));
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
            });


            closeRelativeLayout.addView(relativeLayout);
            ImageView closeImage = new ImageView(this.context);
            closeImage.bringToFront();
            closeImage.setImageBitmap(AdUtil.loadResourceBitmap("cp_close.png"));

            //close
            LinearLayout.LayoutParams closeImageParams = new LinearLayout.LayoutParams((int) (closeSize * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (closeSize * DeviceInfo2.getDisplayMetrics3(this.context).density));
            closeImageParams.gravity = Gravity.TOP;
            closeRelativeLayout.addView(closeImage, closeImageParams);

            if (showCountdownView)
                addView(countdownView);
            addView(closeRelativeLayout);

            Logger.debug("Interstial.closeImage");

            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(false);
                    displayType = 1;
                }
            });

            Activity activity = (Activity) context;
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            //让activity界面变暗
            dimWindow(activity);

            int closeMarign = (int) (closeMargin * DeviceInfo2.getDisplayMetrics3(this.context).density);
            RelativeLayout layout = new RelativeLayout(context);
            layout.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams layoutParams1
                    = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams1.setMargins(closeMarign, 0, 0, 0);
            setLayoutParams(layoutParams1);
            layout.addView(this);
            this.popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!reshowing) close(true);
                    restoreWindowAlpha(InterstitialAdView2.this, activity);
                }
            });

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
            setPopupTouchModal(popupWindow, false);
            try {
                popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                showAtTime = System.currentTimeMillis();
                if (showCountdownView && adView != null)
                    adView.mHandler.postDelayed(countdownRunnable, 200);
            } catch (Exception e) {
                Logger.error(e);
            }
            reshowing = false;
        } else {
            Logger.debug("bitmap == null");
            if (!requesting.get() && attached) {
                if (adView != null) adView.mHandler.post(loadRunnable);
            }
        }
    }

    /**
     * Card popup (type 106): the image with a top-left badge, then a row with the rounded logo, a
     * title-over-description column and the action icon at the top right. The close button,
     * countdown, popup and no-bitmap handling follow the other card styles.
     */
    public void showCardStyle(boolean isFirst) {
        if (isFirst) {
            if (this.showing) {
                this.lastActionTime = System.currentTimeMillis();
                return;
            }
            if (!pendingShow) this.firstShowTime = System.currentTimeMillis();
            pendingShow = true;
            this.lastActionTime = System.currentTimeMillis();
        }
        this.displayType = 106;
        active = true;
        if (adBitmap != null) {
            initMetrics();
            Logger.debug("bitmap != null");

            showing = true;
            Context context = getContext();
            adImageView = new ImageView(context);

            if (isFirst) {
                this.adView.getListener().onAdShow();
            }
            if (isFirst) {
                this.nativeMaterial.reportImpressions(this.getContext());
            }
            setOrientation(VERTICAL);

            LinearLayout closeRelativeLayout = new LinearLayout(this.context);
            closeRelativeLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams closeRelativeLayoutParams = new LinearLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            closeRelativeLayout.setLayoutParams(closeRelativeLayoutParams);
            LinearLayout relativeLayout = new LinearLayout(this.context);
            relativeLayout.setOrientation(LinearLayout.VERTICAL);

            AdUtil.setWhiteBackground(this.context, relativeLayout);

            LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams((int) (275.6 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    LayoutParams.WRAP_CONTENT);
            menuLayoutParams.gravity = Gravity.TOP;
            menuLayoutParams.setMargins(0, (int) (closeOffsetTop * DeviceInfo2.getDisplayMetrics3(this.context).density), -(int) (closeOffsetRight * DeviceInfo2.getDisplayMetrics3(this.context).density), 0);
            relativeLayout.setLayoutParams(menuLayoutParams);

            relativeLayout.setPadding((int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0,
                    (int) (18 * DeviceInfo2.getDisplayMetrics3(this.context).density));

            float adBitmapWidthPx = (int) (245 * DeviceInfo2.getDisplayMetrics3(this.context).density);
            Logger.debug("bitmap: w: " + adBitmap.getWidth() + "  h: " + adBitmap.getHeight());
            int adBitmapWidth = (int) adBitmapWidthPx;
            adBitmap = AdUtil.extractThumbnail(adBitmap, adBitmapWidth,
                    (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx));

            adImageView.setImageBitmap(adBitmap);
            int adBitmapHeight = (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(adBitmapWidth, adBitmapHeight);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            adImageView.setLayoutParams(imageParams);

            RelativeLayout adImageRelativeLayout = new RelativeLayout(this.context);
            LinearLayout.LayoutParams adImageRelativeLayoutParams
                    = new LinearLayout.LayoutParams(
                    (int) (adBitmapWidth),
                    (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx));
            adImageRelativeLayoutParams.gravity = Gravity.LEFT;
            adImageRelativeLayout.setLayoutParams(adImageRelativeLayoutParams);
            adImageRelativeLayout.addView(adImageView);

            ImageView adImageTxt = new ImageView(this.context);
            Bitmap adIcon = AdUtil.loadResourceBitmap("cp_ad_txt2.png");
            RelativeLayout.LayoutParams adViewParams
                    = new RelativeLayout.LayoutParams(
                    (int) (31.67 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (18 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            adViewParams.setMargins((int) (4 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (4 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    0, 0);
            adImageTxt.setImageBitmap(adIcon);
            adImageTxt.setLayoutParams(adViewParams);

            adImageRelativeLayout.addView(adImageTxt);

            RelativeLayout rr = new RelativeLayout(this.context);
            LinearLayout.LayoutParams rrParams
                    = new LinearLayout.LayoutParams(
                    (int) (245 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    LayoutParams.WRAP_CONTENT);
            rrParams.gravity = Gravity.LEFT;
            rrParams.setMargins(0, (int) (14 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0, 0);
            rr.setLayoutParams(rrParams);

            iconView = new ImageView(this.context);
            if (logoBitmap != null) {
                // The rounded copy replaces logoBitmap, so later builds in this instance receive
                // the rounded version.
                logoBitmap = AdUtil.toRoundedCorners(logoBitmap, (int) (3.3 * DeviceInfo2.getDisplayMetrics3(this.context).density));
                iconView.setImageBitmap(logoBitmap);
                iconView.setId(View.generateViewId());
            }
            RelativeLayout.LayoutParams iconParams
                    = new RelativeLayout.LayoutParams(
                    (int) (29 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (29 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconView.setLayoutParams(iconParams);


            LinearLayout titleNDescLayout = new LinearLayout(this.context);
            titleNDescLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams tdParams;
            // The text column is 142 dp beside a logo and 180 dp without one, the same split as
            // the title in showDefaultStyle.
            if (logoBitmap != null) {
                int titleNDescWidth = (int) (142 * DeviceInfo2.getDisplayMetrics3(this.context).density);
                tdParams
                        = new RelativeLayout.LayoutParams(
                        titleNDescWidth, LayoutParams.WRAP_CONTENT);
                tdParams.setMargins((int) (12 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0,
                        0, 0);
                tdParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            } else {
                int titleNDescWidth = (int) (142 * DeviceInfo2.getDisplayMetrics3(this.context).density)
                        + (int) (38 * DeviceInfo2.getDisplayMetrics3(this.context).density);
                tdParams
                        = new RelativeLayout.LayoutParams(
                        titleNDescWidth, LayoutParams.WRAP_CONTENT);
                tdParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            // Both branches centre the column vertically in the row, next to the icon or at the
            // left edge.
            tdParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleNDescLayout.setLayoutParams(tdParams);


            TextView titleTextView = new TextView(this.context);
            titleTextView.setSingleLine();
            titleTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            titleTextView.setText(title);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) (12 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            titleTextView.setTextColor(Color.parseColor("#222222"));
            int titleTextViewWidth = (int) (142 * DeviceInfo2.getDisplayMetrics3(this.context).density);
            LinearLayout.LayoutParams titleParams
                    = new LinearLayout.LayoutParams(
                    titleTextViewWidth, LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(0, 0, 0, (int) (5.6 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            titleParams.gravity = Gravity.LEFT;
            titleTextView.setLayoutParams(titleParams);

            TextView descTextView = new TextView(this.context);
            descTextView.setSingleLine();
            descTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            descTextView.setText(description);
            descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) (10 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            descTextView.setTextColor(Color.parseColor("#444444"));
            int descTextViewWidth = (int) (142 * DeviceInfo2.getDisplayMetrics3(this.context).density);
            LinearLayout.LayoutParams descParams
                    = new LinearLayout.LayoutParams(
                    descTextViewWidth, LayoutParams.WRAP_CONTENT);
            descParams.gravity = Gravity.LEFT;
            descTextView.setLayoutParams(descParams);
            titleNDescLayout.addView(titleTextView);
            titleNDescLayout.addView(descTextView);

            if (logoBitmap != null) {
                rr.addView(iconView);
            }

            rr.addView(titleNDescLayout);

            ImageView adActionIcon = new ImageView(this.context);
            // As in the other cards, types 1 and 5 show the landing-page icon and 2 and 3 the
            // download icon; any other type leaves it empty.
            switch (interactionType) {
                case 1:
                case 5:
                    adActionIcon.setImageBitmap(AdUtil.loadResourceBitmap("cp_click_lp.png"));
                    break;
                case 2:
                case 3:
                    adActionIcon.setImageBitmap(AdUtil.loadResourceBitmap("cp_click_down.png"));
                    break;
            }
            RelativeLayout.LayoutParams adActionIconParams
                    = new RelativeLayout.LayoutParams((int) (45 * DeviceInfo2.getDisplayMetrics3(this.context).density), (int) (19 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            adActionIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The action icon is pinned to the row's top right with a 5 dp top margin, not
            // centred.
            adActionIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adActionIconParams.setMargins(0, (int) (5 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0, 0);
            adActionIcon.setLayoutParams(adActionIconParams);
            rr.addView(adActionIcon);

            countdownView = createCountdownView(this.context);
            LayoutParams countdownLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            countdownLayoutParams.gravity = Gravity.LEFT;
            countdownLayoutParams.bottomMargin = (int) ((8 - closeOffsetTop) * DeviceInfo2.getDisplayMetrics3(this.context).density);
            countdownView.setLayoutParams(countdownLayoutParams);

            relativeLayout.addView(adImageRelativeLayout);
            relativeLayout.addView(rr);

            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClickInfo clickInfo = new ClickInfo((int) downX, (int) downY,
                                (int) upX, (int) upY, getWidth(), getHeight(),
                                upTime - downTime, showAtTime - (firstShowTime >= requestTime ? firstShowTime : requestTime));
                        adView.getListener().
                                onAdClick(
                                        AdUtil.handleActionUrl(getContext(),
                                                nativeMaterial.getClickParams(),
                                                clickInfo,
                                                slotId));
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
            });


            closeRelativeLayout.addView(relativeLayout);
            ImageView closeImage = new ImageView(this.context);
            closeImage.bringToFront();
            closeImage.setImageBitmap(AdUtil.loadResourceBitmap("cp_close.png"));

            //close
            LinearLayout.LayoutParams closeImageParams = new LinearLayout.LayoutParams((int) (closeSize * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (closeSize * DeviceInfo2.getDisplayMetrics3(this.context).density));
            closeImageParams.gravity = Gravity.TOP;
            closeRelativeLayout.addView(closeImage, closeImageParams);

            if (showCountdownView)
                addView(countdownView);
            addView(closeRelativeLayout);

            Logger.debug("Interstial.closeImage");

            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(false);
                    displayType = 1;
                }
            });

            Activity activity = (Activity) context;
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            //让activity界面变暗
            dimWindow(activity);

            int closeMarign = (int) (closeMargin * DeviceInfo2.getDisplayMetrics3(this.context).density);
            RelativeLayout layout = new RelativeLayout(context);
            layout.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams layoutParams1
                    = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams1.setMargins(closeMarign, 0, 0, 0);
            setLayoutParams(layoutParams1);
            layout.addView(this);
            this.popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!reshowing) close(true);
                    restoreWindowAlpha(InterstitialAdView2.this, activity);
                }
            });

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
            setPopupTouchModal(popupWindow, false);
            try {
                popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                showAtTime = System.currentTimeMillis();
                if (showCountdownView && adView != null)
                    adView.mHandler.postDelayed(countdownRunnable, 200);
            } catch (Exception e) {
                Logger.error(e);
            }
            reshowing = false;
        } else {
            Logger.debug("bitmap == null");
            if (!requesting.get() && attached) {
                if (adView != null) adView.mHandler.post(loadRunnable);
            }
        }
    }

    /**
     * List-style popup (type 104): the image first, then a 245 dp row with the title at 122 dp on
     * the left and the ad badge on the right, with no logo, description or action icon. The close
     * button, countdown, popup and no-bitmap handling follow the other card styles.
     */
    public void showListStyle(boolean isFirst) {
        if (isFirst) {
            if (this.showing) {
                this.lastActionTime = System.currentTimeMillis();
                return;
            }
            if (!pendingShow) this.firstShowTime = System.currentTimeMillis();
            pendingShow = true;
            this.lastActionTime = System.currentTimeMillis();
        }
        this.displayType = 104;
        active = true;
        if (adBitmap != null) {
            initMetrics();
            Logger.debug("bitmap != null");

            showing = true;
            Context context = getContext();
            adImageView = new ImageView(context);

            if (isFirst) {
                this.adView.getListener().onAdShow();
            }
            if (isFirst) {
                this.nativeMaterial.reportImpressions(this.getContext());
            }
            setOrientation(VERTICAL);

            LinearLayout closeRelativeLayout = new LinearLayout(this.context);
            closeRelativeLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams closeRelativeLayoutParams = new LinearLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            closeRelativeLayout.setLayoutParams(closeRelativeLayoutParams);
            LinearLayout relativeLayout = new LinearLayout(this.context);
            relativeLayout.setOrientation(LinearLayout.VERTICAL);

            AdUtil.setWhiteBackground(this.context, relativeLayout);

            LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams((int) (275.6 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    LayoutParams.WRAP_CONTENT);
            menuLayoutParams.gravity = Gravity.TOP;
            menuLayoutParams.setMargins(0, (int) (closeOffsetTop * DeviceInfo2.getDisplayMetrics3(this.context).density), -(int) (closeOffsetRight * DeviceInfo2.getDisplayMetrics3(this.context).density), 0);
            relativeLayout.setLayoutParams(menuLayoutParams);

            relativeLayout.setPadding((int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (15.3 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0,
                    (int) (11.67 * DeviceInfo2.getDisplayMetrics3(this.context).density));

            float adBitmapWidthPx = (int) (245 * DeviceInfo2.getDisplayMetrics3(this.context).density);
            Logger.debug("bitmap: w: " + adBitmap.getWidth() + "  h: " + adBitmap.getHeight());
            int adBitmapWidth = (int) adBitmapWidthPx;
            adBitmap = AdUtil.extractThumbnail(adBitmap, adBitmapWidth,
                    (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx));

            adImageView.setImageBitmap(adBitmap);
            int adBitmapHeight = (int) ((float) adBitmap.getHeight() / adBitmap.getWidth() * adBitmapWidthPx);
            LayoutParams imageParams = new LayoutParams(adBitmapWidth, adBitmapHeight);
            imageParams.gravity = Gravity.LEFT;
            adImageView.setLayoutParams(imageParams);

            RelativeLayout titleRelativeLayout = new RelativeLayout(this.context);
            LinearLayout.LayoutParams titleRelativeLayoutParams2
                    = new LinearLayout.LayoutParams(
                    (int) (245 * DeviceInfo2.getDisplayMetrics3(this.context).density), LayoutParams.WRAP_CONTENT);
            titleRelativeLayoutParams2.gravity = Gravity.LEFT;
            titleRelativeLayoutParams2.setMargins(0, (int) (11.67 * DeviceInfo2.getDisplayMetrics3(this.context).density), 0, 0);
            titleRelativeLayout.setLayoutParams(titleRelativeLayoutParams2);


            TextView titleTextView = new TextView(this.context);
            titleTextView.setSingleLine();
            titleTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            titleTextView.setText(title);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) (12 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            titleTextView.setTextColor(Color.parseColor("#222222"));
            // A fixed 122 dp title width leaves room for the badge at the row's right edge.
            int titleTextViewWidth = (int) (122 * DeviceInfo2.getDisplayMetrics3(this.context).density);
            RelativeLayout.LayoutParams titleParams
                    = new RelativeLayout.LayoutParams(titleTextViewWidth, LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleParams.addRule(RelativeLayout.BELOW);
            titleTextView.setLayoutParams(titleParams);
            titleRelativeLayout.addView(titleTextView);

            ImageView adImageTxt = new ImageView(this.context);
            Bitmap adIcon = AdUtil.loadResourceBitmap("cp_ad_txt.png");
            RelativeLayout.LayoutParams adViewParams
                    = new RelativeLayout.LayoutParams(
                    (int) (31.67 * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (18 * DeviceInfo2.getDisplayMetrics3(this.context).density));
            adViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adImageTxt.setImageBitmap(adIcon);
            adImageTxt.setLayoutParams(adViewParams);
            titleRelativeLayout.addView(adImageTxt);

            countdownView = createCountdownView(this.context);
            LayoutParams countdownLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            countdownLayoutParams.gravity = Gravity.LEFT;
            countdownLayoutParams.bottomMargin = (int) ((8 - closeOffsetTop) * DeviceInfo2.getDisplayMetrics3(this.context).density);
            countdownView.setLayoutParams(countdownLayoutParams);

            // The image comes before the title row, the reverse of showDefaultStyle.
            relativeLayout.addView(adImageView);
            relativeLayout.addView(titleRelativeLayout);


            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClickInfo clickInfo = new ClickInfo((int) downX, (int) downY,
                                (int) upX, (int) upY, getWidth(), getHeight(),
                                upTime - downTime, showAtTime - (firstShowTime >= requestTime ? firstShowTime : requestTime));
                        adView.getListener().
                                onAdClick(
                                        AdUtil.handleActionUrl(getContext(),
                                                nativeMaterial.getClickParams(),
                                                clickInfo,
                                                slotId));
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
            });


            closeRelativeLayout.addView(relativeLayout);
            ImageView closeImage = new ImageView(this.context);
            closeImage.bringToFront();
            closeImage.setImageBitmap(AdUtil.loadResourceBitmap("cp_close.png"));

            //close
            LinearLayout.LayoutParams closeImageParams = new LinearLayout.LayoutParams((int) (closeSize * DeviceInfo2.getDisplayMetrics3(this.context).density),
                    (int) (closeSize * DeviceInfo2.getDisplayMetrics3(this.context).density));
            closeImageParams.gravity = Gravity.TOP;
            closeRelativeLayout.addView(closeImage, closeImageParams);

            if (showCountdownView)
                addView(countdownView);
            addView(closeRelativeLayout);

            Logger.debug("Interstial.closeImage");

            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(false);
                    displayType = 1;
                }
            });

            Activity activity = (Activity) context;
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            //让activity界面变暗
            dimWindow(activity);

            int closeMarign = (int) (closeMargin * DeviceInfo2.getDisplayMetrics3(this.context).density);
            RelativeLayout layout = new RelativeLayout(context);
            layout.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams layoutParams1
                    = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams1.setMargins(closeMarign, 0, 0, 0);
            setLayoutParams(layoutParams1);
            layout.addView(this);
            this.popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!reshowing) close(true);
                    restoreWindowAlpha(InterstitialAdView2.this, activity);
                }
            });

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
            setPopupTouchModal(popupWindow, false);
            try {
                popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                showAtTime = System.currentTimeMillis();
                if (showCountdownView && adView != null)
                    adView.mHandler.postDelayed(countdownRunnable, 200);
            } catch (Exception e) {
                Logger.error(e);
            }
            reshowing = false;
        } else {
            Logger.debug("bitmap == null");
            if (!requesting.get() && attached) {
                if (adView != null) adView.mHandler.post(loadRunnable);
            }
        }
    }

    /**
     * Rebuilds the visible ad after a configuration change such as rotation. A decor-view show is
     * detached and rebuilt by showAdViewWithType. A popup show sets reshowing, dismisses the old
     * popup and calls the builder for displayType with isFirst false, so no second onAdShow or
     * impression is sent.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;//获取屏幕方向
        try {
            // Only acts when an ad image view exists and is VISIBLE, so a view that was never
            // shown is left alone.
            if (adImageView != null && adImageView.getVisibility() == View.VISIBLE) {
                // The decor-view path has no popup to dismiss; this view is removed from its
                // parent and added again with new metrics.
                if (!active) {
                    ViewGroup parent = (ViewGroup) getParent();
                    removeAllViews();
                    if (parent != null) parent.removeView(this);
                    showAdViewWithType(false, displayType);
                } else {
                    // reshowing has to be set before dismiss, because otherwise the dismiss
                    // listener would run close(true), clearing the bitmap and reporting a
                    // dismissal.
                    reshowing = true;
                    if (popupWindow != null) popupWindow.dismiss();
                    removeAllViews();
                    ViewGroup oldParent = (ViewGroup) getParent();
                    if (oldParent != null) oldParent.removeView(this);
                    // Each builder sets showing and active again and clears reshowing once its new
                    // popup is shown.
                    switch (displayType) {
                        case 100:
                        case 101:
                        case 102:
                            showAdWithType(false, displayType);
                            break;
                        case 104:
                            showListStyle(false);
                            break;
                        case 105:
                            showCountdownStyle(false);
                            break;
                        case 106:
                            showCardStyle(false);
                            break;
                        case 107:
                            showDownloadStyle(false);
                            break;
                        case 108:
                            showBottomStyle(false);
                            break;
                        case 109:
                            showBannerStyle(false);
                            break;
                        default:
                            // 103 and any code not listed above are rebuilt as the default style.
                            showDefaultStyle(false);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * catch the back key
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // the back key is pressed
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // call the ad close method
            closeAd();
            Logger.debug("click back key on normal show");
            // Returning true consumes the back key; other keys go to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Recorded for getVisibility, which reports this value in place of the view's own flag.
        visibilityState = visibility;
    }

    /**
     * Switches the close-button geometry used by the card styles between the default set and a
     * half-size set. It only affects layouts built after the call.
     */
    public void setSmallClose(boolean close) {
        if (!close) {
            closeSize = 30;
            closeOffsetTop = 15;
            closeOffsetRight = 20;
            closeMargin = 5;
        } else {
            closeSize = 15;
            closeOffsetTop = 7.5;
            closeOffsetRight = 7.5;
            closeMargin = 3.75;
        }
    }

    /**
     * Lets another view record press coordinates into the same fields, without the timestamps. A
     * null view is ignored.
     */
    public void setTouchListener(View view) {
        if (view == null)
            return;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    Logger.debug("down X= " + downX + "    down Y = " + downY);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    upX = event.getX();
                    upY = event.getY();
                    Logger.debug("up X= " + upX + "    up Y = " + upY);
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }

}
