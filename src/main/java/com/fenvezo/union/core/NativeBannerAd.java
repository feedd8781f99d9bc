/*
 * Loads one native banner ad at a time on a background thread, keeps its image, text and tracking
 * data in shared fields, and shows it on the main thread in one of two prebuilt layouts. The
 * constructor starts loadTask at once. loadTask posts the request, keeps ads of type 4, downloads
 * the image and hands it over under the refreshTask lock. refreshTask either shows a ready image
 * or starts another load, then reschedules itself on adView.mHandler with a doubling delay.
 * getRootLayout must build the view tree before refreshTask shows an image, and showing fires
 * impressions through reportImpressions, which also records the touches that handleClick reports.
 * dismissDialog removes the whole window, and writeTask stops the log writer once nothing is left
 * to write.
 */
package com.fenvezo.union.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in public fields shared between the background load thread and the main-thread
 * refresh, click and dismiss code. The refreshTask monitor is the one lock both sides take when a
 * loaded ad is handed over.
 */
public class NativeBannerAd {

    /**
     * Parse time of the latest ad in loadTask and the parse time before it; handleClick uses them
     * with showTime to measure how long the shown ad had been loaded.
     */
    public long lastShowTime;
    public long prevShowTime;
    /**
     * Coordinates and times of the last down and up touch on clickTarget, filled by the touch
     * listener from reportImpressions and passed to ClickInfo on click.
     */
    public float downX, downY, upX, upY;
    public long downTime, upTime;
    public long showTime;
    public AdView adView;
    /**
     * Delay in milliseconds before the next refreshTask run while no image is ready; doubled after
     * each such post and reset to 2000 once an ad is shown.
     */
    public int retryDelay = 2000;
    public String slotId = "";
    public String appKey;
    public String slotKey;
    public String title = "";
    public String description;
    public API api;
    /**
     * Failed loads since the last shown ad, starting at -1, so refreshTask stops only after
     * maxCapacity + 1 failures; with a maxCapacity of 3 that is the fourth failure.
     */
    public int errorCount = -1;
    /**
     * True while a load started by the constructor or refreshTask is in flight; loadTask clears it
     * on failure or when no image came back, and refreshTask clears it when it shows an ad.
     */
    public boolean loading;
    /**
     * Image of the next ad to show, set by loadTask under the refreshTask lock and set back to
     * null by refreshTask once shown, which is what makes the next run start a new load.
     */
    public Bitmap bannerImage;
    public int bannerWidth, bannerHeight;
    /**
     * Size of the image area inside the wide layout, computed in getRootLayout; refreshTask scales
     * wide images to exactly this size.
     */
    public int innerWidth, innerHeight;
    /**
     * Shorter side of the display in pixels, set by getRootLayout so the layouts fit in either
     * orientation.
     */
    public int screenWidth;
    /**
     * Guards loadTask so that only one request runs at a time across the thread pool.
     */
    public AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * Full-size image view the constructor adds into adView; the wide layout shows the banner
     * here.
     */
    public ImageView backgroundImage;

    /**
     * Root returned by getRootLayout, holding both alternative layouts stacked; refreshTask makes
     * one visible and hides the other.
     */
    public RelativeLayout rootLayout;
    /**
     * Icon layout: an image on the left, a two-line title and ad label beside it and a close
     * button, used for images with a height-to-width ratio of 0.2 or more.
     */
    public RelativeLayout bottomLayout;
    public ImageView iconView;
    public RelativeLayout.LayoutParams iconParams;
    public RelativeLayout textContainer;
    public RelativeLayout.LayoutParams textParams;
    public TextView titleTextView;
    public ImageView adLogoView;
    public ImageView closeButton;

    /**
     * Wide layout: adContainer with adView and a one-line title row, plus closeImage over its
     * right edge, used for images flatter than 0.2.
     */
    public LinearLayout contentLayout;
    public LinearLayout adContainer;
    public RelativeLayout textRow;

    public TextView titleView;
    public ImageView closeImage;

    /**
     * Runs on the main thread and is synchronized on itself, the same monitor loadTask takes
     * during handover, so image, title, description and tracking data are read as one set.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public synchronized void run() {
            try {
                // A non-null image means loadTask finished a download since the last show;
                // otherwise this run decides whether to load, wait or give up.
                if (bannerImage != null) {
                    float aspectRatio = (float) bannerImage.getHeight() / (float) bannerImage.getWidth();
                    // Chooses the layout by shape: a 640 by 100 image gives 0.156 and uses the
                    // wide layout, while 640 by 320 gives 0.5 and uses the icon layout.
                    if (aspectRatio < 0.2F) {
                        contentLayout.setVisibility(View.VISIBLE);
                        textRow.setVisibility(View.VISIBLE);
                        closeImage.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);

                        // Scaling to innerWidth by innerHeight fills the image area exactly; the
                        // corners are then rounded with a 5 dp radius.
                        bannerImage = Bitmap.createScaledBitmap(bannerImage, innerWidth, innerHeight, true);
                        bannerImage = AdUtil.toRoundedCorners(bannerImage, (int) (5 * DeviceInfo2.getDisplayMetrics3(adView.getMyContext()).density));

                        backgroundImage.setImageBitmap(bannerImage);
                        if (titleView != null) {
                            titleView.setText(title);
                        }

                        // 设置背景图
                        Bitmap backBitmap = AdUtil.loadResourceBitmap("ad_banner_back.png");
                        adContainer.setBackground(new BitmapDrawable(adView.getMyContext().getResources(), backBitmap));
                        Logger.debug("add native banner ad image success!!!");
                        // Makes the container the click target and fires this ad's impression
                        // URLs.
                        reportImpressions(NativeBannerAd.this, adContainer);
                        adView.getListener().onAdSwitch();
                        adView.getListener().onAdShow();
                        showTime = System.currentTimeMillis();
                        // A shown ad resets the failure count and the backoff, then schedules the
                        // next refresh in 28 seconds.
                        errorCount = -1;
                        retryDelay = 2 * 1000;
                        adView.mHandler.postDelayed(this, 7 * 4 * 1000);
                        loading = false;
                        // Clearing the image makes the run 28 seconds later start a new load
                        // instead of showing the same ad again.
                        bannerImage = null;
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                        textContainer.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.INVISIBLE);

                        // The icon is 70 dp high, so its width keeps the image ratio: at density 3
                        // with a ratio of 0.5 it is 210 / 0.5 = 420 pixels.
                        int adjustedWidth = (int) (70 * DeviceInfo2.getDisplayMetrics3(adView.getMyContext()).density / aspectRatio);
                        iconView.setImageBitmap(bannerImage);
                        iconParams.width = adjustedWidth;

                        // Text width is what is left of the screen after the icon and 86.67 dp for
                        // margins and close button, capped at 202 dp; a 1080 pixel screen at
                        // density 3 gives 1080 - 420 - 260 = 400, under the cap of 606.
                        int availableWidth = screenWidth - adjustedWidth - (int) (DeviceInfo2.getDisplayMetrics3(adView.getMyContext()).density * 86.67);
                        if (availableWidth > (int) (202 * DeviceInfo2.getDisplayMetrics3(adView.getMyContext()).density)) {
                            availableWidth = (int) (202 * DeviceInfo2.getDisplayMetrics3(adView.getMyContext()).density);
                        }
                        textParams.width = availableWidth;

                        if (titleTextView != null) {
                            // Falls back to the description when the title is blank; if both are
                            // blank the earlier text stays.
                            if (AdUtil.isNotBlank(title)) {
                                titleTextView.setText(title);
                            } else if (AdUtil.isNotBlank(description)) {
                                titleTextView.setText(description);
                            }
                        }

                        // 设置背景图
                        Bitmap backBitmap = AdUtil.loadResourceBitmap("ad_banner_back.png");
                        bottomLayout.setBackground(new BitmapDrawable(adView.getMyContext().getResources(), backBitmap));
                        Logger.debug("add native banner ad image success!!!");
                        reportImpressions(NativeBannerAd.this, bottomLayout);
                        adView.getListener().onAdSwitch();
                        adView.getListener().onAdShow();
                        showTime = System.currentTimeMillis();
                        errorCount = -1;
                        retryDelay = 2 * 1000;
                        adView.mHandler.postDelayed(this, 7 * 4 * 1000);
                        loading = false;
                        bannerImage = null;
                    }
                } else {
                    // While a load is running this only reschedules below; when idle with too many
                    // failures it ends the cycle and reports failure instead of loading again.
                    if (loading || errorCount >= DeviceInfo2.maxCapacity) {
                        if (!loading) {
                            Logger.debug("error counts === nativeBannerErrorCounts === " + DeviceInfo2.maxCapacity + "  return....! ");
                            adView.mHandler.removeCallbacks(this);
                            adView.getListener().onAdFailed("request failed,error code = " + "444");
                            return;
                        }
                    } else {
                        // 图片未加载好，需要重新加载图片，但如果图片一直加载不到会无限制加载，需要加一个上限maxCapacity
                        PowerManager powerManager = (PowerManager) adView.getMyContext().getApplicationContext().getSystemService(Context.POWER_SERVICE);
                        // Loads run only while the device is interactive; with the screen off the
                        // next check is 30 seconds away and firstRequest is cleared so the next
                        // screen-on load restarts the backoff.
                        boolean isScreenOn = false;
                        if (powerManager.isInteractive()) {
                            isScreenOn = true;
                        } else {
                            firstRequest = false;
                        }
                        if (isScreenOn) {
                            // Keeps the shown ad's tracking data usable by handleClick while
                            // loadTask replaces impressionArray.
                            pendingImpressions = impressionArray;
                            loading = true;
                            AdView.MTHREADPOOL.execute(loadTask);
                            // First load after the screen was off: the backoff restarts at 2
                            // seconds before the post below uses it.
                            if (!firstRequest) {
                                retryDelay = 2 * 1000;
                                firstRequest = true;
                            }
                        } else {
                            retryDelay = 30 * 1000;
                        }
                    }
                    // Removing any pending copy first keeps a single scheduled run.
                    adView.mHandler.removeCallbacks(this);
                    adView.mHandler.postDelayed(this, retryDelay);
                    // Doubled for the next post, so runs during a long load come 2, 4, 8 seconds
                    // apart; with the screen off the delay is set to 30 seconds again on each run,
                    // so it stays at 30.
                    retryDelay = 2 * retryDelay;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };

    // Tracks touches on the shown view for click reporting and fires the pending impression URLs once.
    public static void reportImpressions(final NativeBannerAd banner, View view) {
        // The listener returns false so the click listeners set in getRootLayout still receive the
        // tap.
        if (view != null) {
            banner.clickTarget = view;
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            banner.downX = event.getX();
                            banner.downY = event.getY();
                            banner.downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            banner.upX = event.getX();
                            banner.upY = event.getY();
                            banner.upTime = System.currentTimeMillis();
                            break;
                    }
                    return false;
                }
            });
        }
        try {
            JSONArray updatedArray = new JSONArray();
            // Only the first entry is read, and loadTask stores exactly one per ad; an empty array
            // makes getJSONObject throw, which the outer catch logs.
            for (int index = 0; index < 1; ++index) {
                JSONObject obj = banner.impressionArray.getJSONObject(index);
                try {
                    JSONArray urlArray = obj.getJSONArray("impression");
                    for (int i = 0; i < urlArray.length(); ++i) {
                        String url = urlArray.get(i).toString();
                        // Each URL has its macros filled from the context and is requested
                        // asynchronously.
                        url = AdUtil.replaceHostMacros(banner.adView.getMyContext(), url);
                        AdUtil.httpGetAsync(banner.adView.getMyContext(), url, false);
                    }
                    // Emptying the list after firing means a later call for the same ad sends no
                    // impressions again.
                    obj.put("impression", new JSONArray("[]"));
                } catch (JSONException e) {
                    Logger.logException(e);
                }
                updatedArray.put(obj);
            }
            banner.impressionArray = updatedArray;
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Cleared by refreshTask when the screen is off, so the next screen-on load resets retryDelay
     * to 2 seconds.
     */
    public boolean firstRequest = true;
    /**
     * True until the first ad has been parsed; onAdReady fires once, and until then handleClick
     * ignores clicks during a load.
     */
    public boolean readyPending = true;
    /**
     * Main-thread handler used for writeTask; refreshTask runs on adView.mHandler instead.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Polls every 5 seconds once logging starts; when both the writer and the queue are empty it
     * interrupts the writer and stops rescheduling itself.
     */
    public Runnable writeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (LogWriter.getInstance(adView.getContext()).isEmpty() && LogQueue.getInstance().isEmpty()) {
                    LogWriter.getInstance(adView.getContext()).interrupt();
                    Logger.info("AdNet write runable has removed now!!");
                    return;
                }
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, 5 * 1000);
            } catch (Exception e) {
                Logger.logException(e);
            }

        }
    };

    /**
     * Snapshot of impressionArray taken when refreshTask starts a load, so clicks during the load
     * still go to the ad on screen.
     */
    public JSONArray pendingImpressions;
    /**
     * Tracking data of the latest ad: one object with id, impression URLs and click parameters.
     */
    public JSONArray impressionArray;

    /**
     * Builds the background image view inside adView and starts the first load at once; the views
     * of getRootLayout are not built here.
     */
    public NativeBannerAd(AdView adView, String appKey, String slotKey, String slotId, API api) {

        pendingImpressions = new JSONArray();
        impressionArray = new JSONArray();

        this.slotId = slotId;
        this.adView = adView;
        this.appKey = appKey;
        this.slotKey = slotKey;
        this.api = api;

        if (backgroundImage == null) {
            backgroundImage = new ImageView(adView.getMyContext());
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adView.addView(backgroundImage);
        }

        // loading is set before queueing, so a refreshTask run in between waits instead of
        // starting a second load.
        loading = true;
        AdView.MTHREADPOOL.execute(loadTask);
    }

    /**
     * Runs on AdView.MTHREADPOOL, doing the request and image download off the main thread before
     * handing the ad to refreshTask under its lock; every path that took requesting clears it.
     */
    public Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // Another request is already running, so this one is dropped and its result comes from
            // the running request.
            if (requesting.getAndSet(true)) {
                loading = false;
                return;
            }
            JSONObject requestJson = null;
            String response;

            try {
                // The 4 passed here is the same ad type checked on each returned ad below.
                requestJson = DeviceInfo2.buildAdRequest(adView.getContext(), slotId, 4, appKey, slotKey, api);
                Logger.debug("NativeBannerRq: " + requestJson);
                response = AdUtil.postJson(adView.getContext(), com.oblevel.browser.ServerConfig.url("adserver") + "/searchone.shtml", requestJson);
                // Tabs and line breaks become spaces before parsing and logging; a failed request
                // leaves an empty response, which fails to parse below and counts as one failed
                // load.
                response = response.replaceAll("[\\t\\n\\r]", " ");
            } catch (Exception e) {
                Logger.logException(e);
                response = "";
            }

            try {
                // With logging on, each request is queued with its response, or an empty object
                // when none came back; the writer is started only if not active, and writeTask
                // then checks on it every 5 seconds.
                if (AdView.logSwitch) {
                    if (AdUtil.isNotBlank(response)) {
                        LogQueue.getInstance().enqueue(new JSONObject().put("time", RemoteCoreConfig.formatDateTime(System.currentTimeMillis())).put("type", "原生banner广告").put("request json", requestJson).put("response json", new JSONObject(response)).toString());
                    } else {
                        LogQueue.getInstance().enqueue(new JSONObject().put("time", RemoteCoreConfig.formatDateTime(System.currentTimeMillis())).put("type", "原生banner广告").put("request json", requestJson).put("response json", new JSONObject()).toString());
                    }
                    if (!LogWriter.isActive()) {
                        if (adView != null) {
                            AdView.MTHREADPOOL.execute(LogWriter.getInstance(adView.getContext()));
                            mHandler.postDelayed(writeTask, 5 * 1000);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }

            try {
                JSONObject result = new JSONObject(response);
                Logger.debug("NativeBanner response>>>:" + result);
                if (result.optBoolean("success")) {
                    JSONArray adArray = result.getJSONArray("ads");
                    int source = result.optInt("ad_source");
                    // An empty selection counts as a failure and clears requesting here, because
                    // this path returns before the end of the method.
                    JSONArray allowed = AdDataHandler.selectAds(adView.getMyContext(), adArray, source, true);

                    if (allowed.length() <= 0) {
                        String errorMessage = result.optString("error_code");
                        adView.getListener().onAdFailed("no ad returned,error_code:  " + errorMessage);
                        errorCount++;
                        loading = false;
                        requesting.set(false);
                        return;
                    }

                    if (allowed.length() > 0) {
                        for (int k = 0; k < allowed.length(); k++) {
                            // Any ad of another type ends the whole response as a failure, even if
                            // earlier ads were already stored.
                            if (((JSONObject) allowed.get(k)).optInt("type") != 4) {
                                adView.getListener().onAdFailed("returned ad is not NativeBanner type!");
                                errorCount++;
                                loading = false;
                                requesting.set(false);
                                return;
                            }
                            // prevShowTime keeps the earlier parse time, which handleClick needs
                            // while a newer ad is loaded but not yet shown.
                            prevShowTime = lastShowTime;
                            lastShowTime = System.currentTimeMillis();

                            JSONObject ad = new JSONObject(allowed.get(k).toString()).getJSONObject("native_material");
                            ad.put("ad_source", result.optInt("ad_source"));
                            AdDataHandler adHandler = new AdDataHandler();
                            adHandler.parseAd(ad);

                            // One tracking entry per ad, matching the single index that
                            // reportImpressions and handleClick read; the id falls back to the
                            // loop index.
                            JSONArray adImpressions = new JSONArray();
                            adImpressions.put(new JSONObject()
                                    .put("id", ad.optString("id", "" + k))
                                    .put("impression", adHandler.getImpressionLogUrls())
                                    .put("click", adHandler.getClickParams()));
                            Logger.debug("impressionAndClickArray =" + adImpressions.toString());

                            String imageUrl = ad.isNull("image_url") ? "" : ad.optString("image_url");
                            // Downloaded before taking the lock, so a refreshTask run is not held
                            // up during the download.
                            Bitmap adImage = AdUtil.downloadBitmapDefault(imageUrl);

                            // With several allowed ads each one overwrites these fields, so
                            // refreshTask shows the last one.
                            synchronized (refreshTask) {
                                impressionArray = adImpressions;
                                title = ad.isNull("title") ? "" : ad.optString("title");
                                description = ad.isNull("description") ? "" : ad.optString("description");
                                bannerImage = adImage;

                                // No image: loading is cleared without counting an error, so the
                                // next refreshTask run starts another load.
                                if (bannerImage == null) {
                                    loading = false;
                                }
                            }
                        }

                        // onAdReady is reported only for the first response that yields ads.
                        if (readyPending) {
                            adView.getListener().onAdReady();
                            readyPending = false;
                        }
                    } else {
                        String errorMessage = result.optString("error_code");
                        adView.getListener().onAdFailed("no ad returned,error_code:  " + errorMessage);
                        errorCount++;
                        loading = false;
                    }
                } else {
                    String errorMessage = result.optString("error_code");
                    adView.getListener().onAdFailed("request ad failed,error_code:  " + errorMessage);
                    errorCount++;
                    loading = false;
                }
            } catch (Exception e) {
                if (adView != null) {
                    adView.getListener().onAdFailed("no ad returned!!");
                    errorCount++;
                    loading = false;
                }
                Logger.logException(e);
            }
            requesting.set(false);
        }
    };

    /**
     * Builds both layouts on the first call and returns the same root afterwards; it must run
     * before refreshTask shows an ad, since it creates every view that refreshTask writes.
     */
    public RelativeLayout getRootLayout() {
        screenWidth = DeviceInfo2.getDisplayMetrics3(adView.getMyContext()).widthPixels;
        // Uses the shorter display side, so a 1080 by 2340 display gives 1080 in either
        // orientation.
        screenWidth = screenWidth < DeviceInfo2.getDisplayMetrics3(adView.getMyContext()).heightPixels ? screenWidth : DeviceInfo2.getDisplayMetrics3(adView.getMyContext()).heightPixels;
        float density = DeviceInfo2.getDisplayMetrics3(adView.getMyContext()).density;

        if (rootLayout == null) {
            rootLayout = new RelativeLayout(adView.getMyContext());

            if (bottomLayout == null) {
                bottomLayout = new RelativeLayout(adView.getMyContext());
                // Icon layout spans the screen width, about 100 dp high, pinned to the bottom of
                // the root.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, (int) (density * 100.2));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);

                iconView = new ImageView(adView.getMyContext());
                // 70 dp high; refreshTask sets the width for each image.
                iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (70 * density));
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                iconParams.setMargins((int) (10.3 * density), (int) (density * 19.67), (int) (density * 24.3), 0);
                iconView.setLayoutParams(iconParams);
                iconView.setId(View.generateViewId());
                bottomLayout.addView(iconView);

                textContainer = new RelativeLayout(adView.getMyContext());
                textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (density * 100.2));
                textParams.setMargins(0, 0, 0, 0);
                // Relies on the generated id of iconView to place the text to its right.
                textParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());

                textContainer.setLayoutParams(textParams);

                titleTextView = new TextView(adView.getMyContext());
                titleTextView.setLines(2);
                titleTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (15 * density));
                titleTextView.setTextColor(Color.parseColor("#242424"));
                titleTextView.setMaxWidth((int) (202 * density));
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                titleParams.setMargins(0, (int) (25 * density), 0, 0);
                titleTextView.setLayoutParams(titleParams);

                adLogoView = new ImageView(adView.getMyContext());
                Bitmap logoBitmap = AdUtil.loadResourceBitmap("adicon2.png");
                adLogoView.setImageBitmap(logoBitmap);
                RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int) (32 * density), (int) (18 * density));
                logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                logoParams.setMargins(0, 0, 0, (int) (10.3 * density));
                adLogoView.setLayoutParams(logoParams);

                textContainer.addView(titleTextView);
                textContainer.addView(adLogoView);
                bottomLayout.addView(textContainer);

                closeButton = new ImageView(adView.getMyContext());
                Bitmap closeBitmap = AdUtil.loadResourceBitmap("banner_close2.png");
                closeButton.setImageBitmap(closeBitmap);
                RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (32 * density), (int) (32 * density));
                closeParams.setMargins((int) (20 * density), (int) (density * 9.3), 0, 0);
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeButton.setLayoutParams(closeParams);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                    }
                });
                bottomLayout.addView(closeButton);

                // Taps on the icon layout outside the close button go to handleClick.
                bottomLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        handleClick(view);
                    }
                });

                // Title, label and close stay hidden until refreshTask shows an icon ad.
                textContainer.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
            }

            if (contentLayout == null) {
                adContainer = new LinearLayout(adView.getMyContext());
                adContainer.setOrientation(LinearLayout.VERTICAL);

                // Banner width is the AdView width when set, otherwise the screen width.
                bannerWidth = adView.bannerWidth > 0 ? adView.bannerWidth : screenWidth;

                // At density 3 and width 1080 the image width is 1080 - 75 = 1005; the height is
                // 1005 times the configured height over width, with defaults 120 over 800, or 0.15
                // without a config, giving 150.75.
                float height = bannerWidth - (int) (density * 25.3);

                JSONObject adConfig = DeviceInfo2.adConfigMap.get(slotKey);
                if (adConfig != null) {
                    int configWidth = adConfig.optInt("width", 800);
                    int configHeight = adConfig.optInt("height", 120);
                    height = (float) configHeight / (float) configWidth * height;
                } else {
                    height = height * 0.15f;
                }

                // Adds 50 dp for the title row and margins: 150 + 150 = 300 pixels in the example.
                bannerHeight = (int) height + (int) (25 * 2 * density);

                contentLayout = new LinearLayout(adView.getMyContext());
                // Taller than the banner by the same 2 x 2.835 dp given to adContainer as top
                // margin: 300 + 17 = 317 pixels in the example.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight + (int) (2.835 * 2 * density));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                contentLayout.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(bannerWidth, bannerHeight);
                adParams.gravity = Gravity.TOP;
                adParams.topMargin = (int) (2.835 * 2 * density);
                adContainer.setLayoutParams(adParams);

                // Image area of 1005 by 150 pixels in the example, the size refreshTask scales
                // wide images to.
                innerWidth = bannerWidth - (int) (25.3 * density);
                innerHeight = bannerHeight - (int) (25 * 2 * density);

                LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(innerWidth, innerHeight);
                innerParams.gravity = Gravity.LEFT;
                innerParams.setMargins((int) (12.67 * density), (int) (10 * density * 2), 0, (int) (3 * density * 2));
                // adView itself goes into the wide container, so the background image added by the
                // constructor shows here.
                adView.setLayoutParams(innerParams);
                adContainer.addView(adView);

                textRow = new RelativeLayout(adView.getMyContext());
                LinearLayout.LayoutParams textRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textRow.setLayoutParams(textRowParams);

                titleView = new TextView(adView.getMyContext());
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (12 * density));
                titleView.setTextColor(Color.parseColor("#222222"));
                // The title takes half the banner width.
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(bannerWidth * (100 - 50) / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                titleParams.leftMargin = (int) (12.67 * density);
                titleView.setLayoutParams(titleParams);
                textRow.addView(titleView);

                ImageView adLogoImage = new ImageView(adView.getMyContext());
                Bitmap adLogoBitmap = AdUtil.loadResourceBitmap("cp_ad_txt.png");
                RelativeLayout.LayoutParams adLogoParams = new RelativeLayout.LayoutParams((int) (31.67 * density), (int) (18 * density));
                adLogoParams.addRule(RelativeLayout.CENTER_VERTICAL);
                adLogoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                adLogoParams.setMargins(0, 0, (int) (12.67 * density), 0);
                adLogoImage.setImageBitmap(adLogoBitmap);
                adLogoImage.setLayoutParams(adLogoParams);
                textRow.addView(adLogoImage);

                adContainer.addView(textRow);

                closeImage = new ImageView(adView.getMyContext());
                Bitmap closeBitmap = AdUtil.loadResourceBitmap("cp_close_banner.png");
                closeImage.setImageBitmap(closeBitmap);
                LinearLayout.LayoutParams closeImageParams = new LinearLayout.LayoutParams((int) (30 * density), (int) (30 * density));
                closeImageParams.gravity = Gravity.TOP;
                // The negative left margin pulls the close image back over the container's right
                // edge.
                closeImageParams.leftMargin = -(int) (30 * density);
                closeImage.setLayoutParams(closeImageParams);
                closeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                    }
                });

                contentLayout.addView(adContainer);
                contentLayout.addView(closeImage);
                adContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        handleClick(view);
                    }
                });

                textRow.setVisibility(View.INVISIBLE);
                closeImage.setVisibility(View.INVISIBLE);
            }

            // Both layouts are stacked; the wide one starts hidden and the icon layout's children
            // are hidden, so nothing shows before the first ad.
            rootLayout.addView(contentLayout);
            rootLayout.addView(bottomLayout);
            contentLayout.setVisibility(View.INVISIBLE);

            // Root height follows the wide layout, 317 pixels in the example.
            ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(screenWidth, contentLayout.getLayoutParams().height);
            rootLayout.setLayoutParams(rootParams);
        }
        return rootLayout;
    }

    /**
     * Removes the window holding the root through the WindowManager and reports dismissal.
     */
    public void dismissDialog() {
        try {
            WindowManager windowManager;
            ViewParent viewParent = rootLayout;
            View currentView = null;

            // Walks up until the parent has no parent; the last View reached is the window's top
            // view.
            while (viewParent.getParent() != null) {
                currentView = (View) viewParent;
                viewParent = viewParent.getParent();
            }

            Logger.debug("remove dialog by  windowmanager!!!");
            windowManager = (WindowManager) adView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(currentView);
            adView.getListener().onAdDismissed();

        } catch (Exception e) {
            if (adView != null) {
                adView.getListener().onAdDismissed();
            }
            Logger.logException(e);
        }
    }

    /**
     * View last passed to reportImpressions; its size goes into the click report.
     */
    public View clickTarget;

    public void handleClick(View view) {
        // Must be called on the main thread; any other thread ends the process.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            System.err.println("需在UI线程中调用该方法！");
            System.exit(-1);
        }
        // Before the first ad has loaded there is nothing to click.
        if (readyPending && loading) return;
        JSONArray updatedArray = new JSONArray();
        boolean useList = false;
        JSONArray sourceArray;
        // During a load the snapshot in pendingImpressions belongs to the ad on screen, so it is
        // used instead of impressionArray.
        if (loading) {
            sourceArray = pendingImpressions;
            useList = true;
        } else {
            sourceArray = impressionArray;
        }

        try {
            for (int index = 0; index < 1; ++index) {
                JSONObject object = sourceArray.getJSONObject(index);
                JSONObject clickData = object.getJSONObject("click");
                // The last value is how long the ad had been loaded when shown: showTime -
                // lastShowTime, or showTime - prevShowTime when a newer ad was parsed after
                // showing.
                ClickInfo clickInfo = new ClickInfo((int) downX, (int) downY, (int) upX, (int) upY, clickTarget.getWidth(), clickTarget.getHeight(), (upTime - downTime), (showTime - lastShowTime > 0 ? showTime - lastShowTime : showTime - prevShowTime));
                AdUtil.handleActionUrl(adView.getMyContext(), clickData, clickInfo, slotId);
                JSONObject extraData = clickData.getJSONObject("extra");
                // The stored click data gets an empty cmurl list, so later clicks on the same ad
                // see none.
                extraData.put("cmurl", new JSONArray());
                clickData.put("extra", extraData);
                object.put("click", clickData);
                updatedArray.put(object);
            }
            // Writes the changed copy back to whichever array now holds the shown ad, since
            // loading may have changed during the click.
            if (useList) {
                if (loading) pendingImpressions = updatedArray;
            } else {
                if (!loading) impressionArray = updatedArray;
                else pendingImpressions = updatedArray;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // onAdClick is reported even if the tracking data could not be read.
        adView.getListener().onAdClick("");
    }

    /**
     * Recycles an image that was loaded but not yet shown and detaches all child views; rootLayout
     * stays set, so getRootLayout does not rebuild the layouts.
     */
    public void onDestroy() {
        Logger.debug("banner view ondestroy");
        if (bannerImage != null) {
            if (!bannerImage.isRecycled()) {
                bannerImage.recycle();
            }
        }

        if (adView != null) adView.removeAllViews();
        if (contentLayout != null) contentLayout.removeAllViews();
        if (bottomLayout != null) bottomLayout.removeAllViews();
    }
}
