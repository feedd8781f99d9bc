/*
 * Loads one rewarded video ad in the background and hands it to a full-screen activity when play
 * is called. The constructor records the screen orientation and submits loadTask to the shared
 * pool. loadTask posts the ad request and checks that the first ad is a video (type 7). It
 * downloads the video and images, grabs a preview frame and builds the list of tracking events. It
 * then posts back to the handler to set ready and call onAdReady. play needs a ready, unexpired
 * ad. It bundles the fields into AdData2 for RewardVideoManager and starts the portrait or
 * landscape activity. Failures reach the reward listener's onAdFailed, in most cases from the pool
 * thread.
 */
package com.fenvezo.union.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvezo.union.API;
import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdData2;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DeviceInfo2;
import com.fenvezo.union.util.FileCacheUtil;
import com.fenvezo.union.util.LogQueue;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.Logger;
import com.fenvezo.union.util.RewardVideoManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardVideoView extends RelativeLayout {

    public Handler handler = new Handler();
    /**
     * Filled by parseAd from the ad's native_material. play reads its click parameters from here.
     */
    public AdDataHandler material = new AdDataHandler();// 素材
    public Bitmap frameBitmap = null;
    public String title = "";
    public String description = "";
    public int interactionType = -1;
    public int retryCount = 1;
    /**
     * Set through setRewardVideoOrientation. In play, 0 selects the portrait activity and 1 the
     * landscape one.
     */
    public int orientation = 0;
    public String publisherId;
    public String placement;
    public int savedPosition;
    public String adSlotId = "";
    public Activity activity;
    public int adSource;
    /**
     * Stamped when a video ad is accepted. isPlayable measures expiry from this time.
     */
    public long loadTime;
    public String videoPath;
    public int videoDuration;
    public String videoUrl;
    public Bitmap logoBitmap;
    public Bitmap imageBitmap;
    public JSONArray playPercentage;
    public JSONObject video;
    public Bitmap endImageBitmap;
    public Bitmap endIconBitmap;
    public JSONObject playTracker;
    /**
     * Collects the ad_tracking entries, then the four play-tracker events, then the impression
     * event last.
     */
    public JSONArray trackingEvents;
    public API api;
    /**
     * play refuses to start again while this is true. It is set only through setVideoIsPlayed.
     */
    public boolean videoPlayed;
    public AdView adView;
    /**
     * Becomes true only on the handler's thread, after every asset has been fetched.
     */
    public boolean ready = false;
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * SimpleDateFormat is not thread-safe, and loadTask runs on pool threads, so formatting locks
     * the shared instance.
     */
    private static String formatTime(long time) {
        synchronized (TIME_FORMAT) {
            return TIME_FORMAT.format(time);
        }
    }
    // Stops the log writer once both the writer and the queue are drained, otherwise checks again later.
    public Runnable monitorTask = new Runnable() {
        public void run() {
            try {
                // The writer is interrupted only when both the writer and the queue report empty.
                if ((LogWriter.getInstance(adView.getContext().getApplicationContext()).isEmpty())
                        && (LogQueue.getInstance().isEmpty())) {
                    LogWriter.getInstance(adView.getContext().getApplicationContext()).interrupt();
                    Logger.debug("AdSdk write runable has removed now!!");
                } else {
                    // Removing the callback before posting again leaves at most one pending copy
                    // of this task.
                    adView.mHandler.removeCallbacks(this);
                    adView.mHandler.postDelayed(this, 5000);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };
    /**
     * Runs on AdView.MTHREADPOOL, so the network calls, downloads and frame decoding all block
     * only that thread.
     */
    public Runnable loadTask = new Runnable() {

        public void run() {
            // Any exception, including an empty or unparsable response, which makes the JSONObject
            // constructor throw, ends with this generic message.
            String rsMsg = "no ad returned!!";
            try {
                JSONObject videoRq = DeviceInfo2.buildAdRequest(adView.getMyContext(), adSlotId, 6, publisherId, placement, api);
                Logger.info("videoRq: " + videoRq);
                // Tabs and line breaks are replaced by spaces before the text is logged and
                // parsed.
                String response = AdUtil.postJson(adView.getMyContext().getApplicationContext(),
                        com.oblevel.browser.ServerConfig.url("adserver") + "/searchone.shtml", videoRq).replaceAll("[\\t\\n\\r]", " ");

                if (AdView.logSwitch) {
                    // A response that cannot be parsed is caught here, so logging never stops the
                    // load. The same text then fails again below and ends in the outer catch.
                    try {
                        if (AdUtil.isNotBlank(response)) {
                            LogQueue.getInstance().enqueue(new JSONObject().put("time", formatTime(System.currentTimeMillis()))
                                    .put("type", "视频广告")
                                    .put("request json", videoRq)
                                    .put("response json", new JSONObject(response)).toString());
                        } else {
                            LogQueue.getInstance().enqueue(new JSONObject().put("time", formatTime(System.currentTimeMillis()))
                                    .put("type", "视频广告")
                                    .put("request json", videoRq)
                                    .put("response json", new JSONObject()).toString());
                        }
                        // The writer starts only if it is not already running. monitorTask then
                        // checks every 5 seconds and stops it once everything is written.
                        if (!LogWriter.isActive() && adView != null) {
                            AdView.MTHREADPOOL.execute(LogWriter.getInstance(adView.getContext().getApplicationContext()));
                            adView.mHandler.postDelayed(monitorTask, 5000);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }

                JSONObject rs = new JSONObject(response);
                Logger.info("video response>>>" + rs);
                if (rs.optBoolean("success")) {
                    JSONArray ads = rs.getJSONArray("ads");
                    if (ads != null && ads.length() > 0) {
                        // Only the first ad is used, and a non-video type ends the load with a
                        // failure.
                        if (((JSONObject) ads.get(0)).optInt("type") != 7) {
                            adView.getRewardListener().onAdFailed("please check you adslot,it's not video type!!");
                            return;
                        }
                        loadTime = System.currentTimeMillis();
                        JSONObject nativeAd = (JSONObject) ((JSONObject) ads.get(0)).get("native_material");
                        adSource = rs.optInt("ad_source");
                        // The ad source and app info are copied into the native material before
                        // parseAd, so material sees them too. A non-blank app icon URL replaces
                        // logo_url.
                        nativeAd.put("ad_source", adSource);
                        JSONObject appInfo = ads.optJSONObject(0).optJSONObject("ad_appinfo");
                        nativeAd.put("ad_appinfo", appInfo);
                        if (appInfo != null) {
                            String iconUrl = AdUtil.optStringSafe(appInfo, "iconUrl");
                            if (AdUtil.isNotBlank(iconUrl)) {
                                nativeAd.put("logo_url", iconUrl);
                            }
                        }
                        material.parseAd(nativeAd);

                        videoUrl = nativeAd.optString("video_url");
                        // A null cache file, like a failed download below, ends the load through
                        // onAdFailed without setting ready.
                        File videoFile = FileCacheUtil.createVideoCacheFile(activity, videoUrl);
                        if (videoFile == null) {
                            adView.getRewardListener().onAdFailed("getRewardVideoSaveFile error");
                            return;
                        }
                        if (!AdUtil.downloadFile(videoUrl, videoFile.getParentFile().getAbsolutePath(), videoFile.getName())) {
                            adView.getRewardListener().onAdFailed("download video source failed!");
                            return;
                        } else {
                            videoPath = videoFile.getAbsolutePath();
                        }

                        final String logo_url = nativeAd.optString("logo_url");
                        final String image_url = nativeAd.optString("image_url");

                        if (AdUtil.isNotBlank(image_url)) {
                            imageBitmap = AdUtil.downloadBitmapDefault(image_url);
                        }

                        if (AdUtil.isNotBlank(logo_url)) {
                            logoBitmap = AdUtil.downloadBitmapDefault(logo_url);
                        }

                        title = nativeAd.optString("title");
                        description = nativeAd.optString("description");
                        interactionType = nativeAd.optInt("interaction_type");
                        videoDuration = nativeAd.optInt("video_duration");
                        // getFrameAtTime takes microseconds, so the preview frame is taken 1 ms
                        // into the video. The finally block releases the retriever even when
                        // decoding throws.
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            if (AdUtil.isNotBlank(videoPath)) {
                                mmr.setDataSource(videoPath);
                            } else {
                                mmr.setDataSource(videoUrl, new HashMap<String, String>());
                            }
                            frameBitmap = mmr.getFrameAtTime(1000);
                        } finally {
                            mmr.release();
                        }
                        trackingEvents = nativeAd.optJSONArray("ad_tracking");
                        playTracker = nativeAd.optJSONObject("ad_playtracker");
                        if (playTracker != null) {
                            playPercentage = playTracker.optJSONArray("playpercentage");
                        }
                        // Guarantees a non-null array before addPlayTrackingEvents and the
                        // impression entry append to it.
                        if (trackingEvents == null) {
                            trackingEvents = new JSONArray();
                        }
                        // The play-tracker events are appended before the impression event
                        // (tracking_event 1). This keeps the impression event last in the list.
                        addPlayTrackingEvents(RewardVideoView.this);
                        JSONObject impressUrl = new JSONObject().put(
                                "tracking_event", 1).put(
                                "tracking_url", nativeAd.optJSONArray("impression_log_url"));
                        video =  nativeAd.optJSONObject("video");

                        if (video !=null){
                            String endimgurl = AdUtil.optStringSafe(video, "endimgurl");
                            String endiconurl = AdUtil.optStringSafe(video, "endiconurl");

                            if (AdUtil.isNotBlank(endimgurl)) {
                                endImageBitmap = AdUtil.downloadBitmapDefault(endimgurl);
                            }


                            if (AdUtil.isNotBlank(endiconurl)) {
                                endIconBitmap = AdUtil.downloadBitmapDefault(endiconurl);
                            }
                        }

                        trackingEvents.put(impressUrl);
                        // ready and onAdReady are switched on the handler's thread, which is the
                        // thread that created this view. All field writes above happen first.
                        handler.post(new Runnable() {
                            public void run() {
                                ready = true;
                                adView.getRewardListener().onAdReady();
                            }
                        });
                        return;
                    } else {
                        // A successful response with no ads reports error_code and
                        // ad_return_empty_reason, which defaults to "no reason".
                        String error_code = rs.optString("error_code");
                        String reason = rs.optString("ad_return_empty_reason", "no reason");
                        adView.getRewardListener().onAdFailed("no ad returned,error_code:  " + error_code + " reason: " + reason);
                        return;
                    }
                }

                // Reached only when success is false or missing.
                String error_code = rs.optString("error_code");
                String reason = rs.optString("ad_return_empty_reason", "no reason");
                adView.getRewardListener().onAdFailed("request ad failed,error_code:  " + error_code + " reason: " + reason);
            } catch (Exception e) {
                // Without a view, the failure is only logged.
                if (adView!=null) {
                    adView.getRewardListener().onAdFailed(rsMsg);
                }
                Logger.logException(e);
            }
        }
    };

    // Appends the unmute (888), mute (999), close (10) and error (11) trackers of the play tracker.
    public static void addPlayTrackingEvents(RewardVideoView rewardVideoView) {
        try {
            if (rewardVideoView.playTracker != null) {
                JSONObject unmuteEvent = new JSONObject().put(
                        "tracking_event", 888).put(
                        "tracking_url", rewardVideoView.playTracker.optJSONArray("unmute"));
                JSONObject muteEvent = new JSONObject().put(
                        "tracking_event", 999).put(
                        "tracking_url", rewardVideoView.playTracker.optJSONArray("mute"));
                JSONObject closeEvent = new JSONObject().put(
                        "tracking_event", 10).put(
                        "tracking_url", rewardVideoView.playTracker.optJSONArray("videoclose"));
                JSONObject errorEvent = new JSONObject().put(
                        "tracking_event", 11).put(
                        "tracking_url", rewardVideoView.playTracker.optJSONArray("error"));
                rewardVideoView.trackingEvents.put(unmuteEvent);
                rewardVideoView.trackingEvents.put(muteEvent);
                rewardVideoView.trackingEvents.put(closeEvent);
                rewardVideoView.trackingEvents.put(errorEvent);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public RewardVideoView(Activity activity, AdView adView, String publisherId, String placement, String adSlotId, API api) {
        super(activity);
        this.adSlotId = adSlotId;
        this.activity = activity;
        this.publisherId = publisherId;
        this.placement = placement;
        this.api = api;
        this.adView = adView;
        // Sets the layout parameters of the passed adView, not of this view.
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(0xffffffff);
        // 0 = portrait, 1 = landscape
        if (this.adView.cur_ori == 0 || this.adView.cur_ori == 1) {
            DeviceInfo2.screenOrientation = this.adView.cur_ori;
        } else {
            getScreenOri();
        }
        // Loading starts at once, which is why every field the task reads is assigned above this
        // line.
        AdView.MTHREADPOOL.execute(loadTask);
    }

    private void getScreenOri() {
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            DeviceInfo2.screenOrientation = 1;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            DeviceInfo2.screenOrientation = 0;
        }
    }


    /**
     * Checks run in order: ready and unexpired, not already played, screen on, and no other reward
     * activity open. The first three bail out only with a log entry or silently, while the last
     * two also tell the listener.
     */
    public void play() {
        if (!isPlayable()) {
            return;
        }
        if (videoPlayed) {
            Logger.warn("can not play current RewardVideo again");
            return;
        } else {
            if (!AdUtil.isScreenOn(activity)) {
                Logger.warn("screen off,RewardVideo play error!");
                adView.getRewardListener().onAdFailed("screen off,RewardVideo play error!");
                return;
            }
            if (!RewardVideoManager.isReleased()) {
                Logger.warn("There's already an RewardVideoAd Activity playing");
                adView.getRewardListener().onAdFailed("There's already an RewardVideoAd Activity playing.");
                return;
            }

            // The listener and the ad are placed in the singleton manager before any activity is
            // started.
            RewardVideoManager.getInstance().setRewardVideoListener(adView.getRewardListener());
            JSONObject clickParams = material.getClickParams();
            AdData2 ad = new AdData2(videoPath, description, title, interactionType, adSource, clickParams, imageBitmap, logoBitmap, frameBitmap, endImageBitmap, endIconBitmap, trackingEvents, playPercentage, video,RewardVideoView.this);
            RewardVideoManager.getInstance().setAd(ad);


            if (activity != null) {
                // The activity class is found under AdView.getProxyPackName() and must be
                // declared. FLAG_ACTIVITY_NEW_TASK lets the intent start outside the usual task
                // stack.
                if (orientation == 0
                        && AdUtil.isActivityDeclared(activity, "RewardVideoActivity")) {
                    Intent i = new Intent();
                    i.setClassName(activity,
                            AdView.getProxyPackName() + ".RewardVideoActivity");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                } else if (orientation == 1
                        && AdUtil.isActivityDeclared(activity, "LandscapeRewardVideoActivity")) {
                    Intent i = new Intent();
                    i.setClassName(activity,
                            AdView.getProxyPackName() + ".LandscapeRewardVideoActivity");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                } else {
                    Logger.warn("No Activity found:com.fenvezo.union.RewardVideoActivity or com.fenvezo.union.LandscapeRewardVideoActivity!!");
                    return;
                }
            }
        }
    }

    // Loaded videos expire after a time that depends on the ad source.
    public boolean isPlayable() {
        if (!ready) {
            return false;
        }
        long now = System.currentTimeMillis();
        switch (adSource) {
            case 1:
                if (now - loadTime >= 360 * 1000) {
                    Logger.error("AdSource ID 0 video is expire");
                    return false;
                }
                break;
            case 54:
                if (now - loadTime >= 1800 * 1000) {
                    Logger.error("AdSource ID 54 video is expire");
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Must be called before play, because play reads orientation only when it starts an activity.
     */
    public void setRewardVideoOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Passing true makes every later play call return without doing anything.
     */
    public void setVideoIsPlayed(boolean videoPlayed) {
        this.videoPlayed = videoPlayed;
    }
}
