/*
 * Fetches native video ads on a background pool thread, turns the server's JSON reply into
 * NativeVideoResponse objects and hands them to the owning NativeVideoAd's listener. The
 * constructor stores its arguments and then submits requestTask, so every field the task reads
 * must be assigned before that submit. requestTask builds and posts the request and may queue a
 * request/response log record and start the log writer. It then filters and converts each ad entry
 * and reports either onAdReady with the list or onAdFailed with a reason. writeTask runs on the
 * ad's main handler while log data remains and interrupts the writer once nothing is left.
 */
package com.fenvezo.union;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvezo.union.core.AdDataHandler;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DeviceInfo2;
import com.fenvezo.union.util.LogQueue;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeVideoLoader {

    public NativeVideoAd nativeVideoAd;
    public Context context;
    public int position;
    public String appId;
    public String appKey;
    public String posId = "";
    public API api;

    public AtomicBoolean requesting = new AtomicBoolean(false); // 保证一次只处理一个请求
    public AdDataHandler adsHelper = new AdDataHandler();
    /**
     * SimpleDateFormat is not thread-safe and this instance is static, so it is shared by every
     * loader's pool thread; the format call in requestTask locks on it for that reason.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /* 写入日志的线程 */
    public Runnable writeTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Both the writer's own buffer and the shared queue must be empty before the
                // writer is interrupted; if either still holds data the task reschedules itself
                // instead.
                if (LogWriter.getInstance(context.getApplicationContext()).isEmpty() && LogQueue.getInstance().isEmpty()) {
                    LogWriter.getInstance(context.getApplicationContext()).interrupt();
                    Logger.debug("AdSdk write runable has removed now!!");
                } else {
                    if (nativeVideoAd != null) {
                        // Removing pending copies before reposting keeps at most one writeTask
                        // queued on the handler, even when requestTask has also posted it. When
                        // nativeVideoAd is null the task is simply not rescheduled.
                        nativeVideoAd.mainHandler.removeCallbacks(this);
                        nativeVideoAd.mainHandler.postDelayed(this, 5000);
                    }
                }
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    };

    /**
     * The request starts from the constructor, so creating a loader is what triggers the fetch;
     * the caller gets results only through nativeVideoAd's listener.
     */
    public NativeVideoLoader(Context context, NativeVideoAd nativeVideoAd, String appId, String appKey, int position, String posId, API api) {
        this.context = context;
        this.nativeVideoAd = nativeVideoAd;
        this.position = position;
        this.appId = appId;
        this.appKey = appKey;
        this.posId = posId;
        this.api = api;
        AdView.MTHREADPOOL.execute(requestTask);
    }

    public Runnable requestTask = new Runnable() {

        @Override
        public void run() {
            // getAndSet returns the previous value, so a run that finds a request in flight
            // returns at once without touching the flag. Only the run that set it clears it in the
            // finally block.
            if (requesting.getAndSet(true)) { // 同一时间只处理一个请求
                return;
            }

            try {
                // The value 4 passed here is the same value each returned ad's type field must
                // have further down, or the entry is skipped.
                JSONObject postjson = DeviceInfo2.buildAdRequest(context, posId, 4, appId, appKey, api);
                Logger.info("NativeVideo Req Json: " + postjson.toString());
                String resp = AdUtil.postJson(context.getApplicationContext(), com.oblevel.browser.ServerConfig.url("adserver") + "/searchone.shtml", postjson);
                // Tabs and line breaks become spaces so the logged response stays on one line;
                // this rewritten text is also what gets parsed below.
                resp = resp.replaceAll("[\\t\\n\\r]", " ");
                Logger.info("NativeVideo response: " + resp);

                // 记录打印日志
                try {
                    // The logging block has its own try, so a failure here, such as new JSONObject
                    // on a non-JSON reply, is logged and does not stop the ads from being parsed.
                    if (AdView.logSwitch) {
                        boolean apiRight = AdUtil.isNotBlank(resp);
                        String time;
                        synchronized (dateFormat) {
                            time = dateFormat.format(System.currentTimeMillis());
                        }
                        // A blank reply is still logged, with an empty object in place of the
                        // response.
                        if (apiRight) {
                            LogQueue.getInstance().enqueue(new JSONObject()
                                    .put("time", time)
                                    .put("type", "信息流视频广告")
                                    .put("request json", postjson)
                                    .put("response json", new JSONObject(resp)).toString());
                        } else {
                            LogQueue.getInstance().enqueue(new JSONObject()
                                    .put("time", time)
                                    .put("type", "信息流视频广告")
                                    .put("request json", postjson)
                                    .put("response json", new JSONObject()).toString());
                        }

                        // The writer is started only when it is not already running, and writeTask
                        // is first checked 5 seconds later. With no nativeVideoAd there is no
                        // handler to schedule on, so the writer is not started either.
                        if (!LogWriter.isActive()) {
                            if (nativeVideoAd != null) {
                                AdView.MTHREADPOOL.execute(LogWriter.getInstance(context.getApplicationContext()));
                                nativeVideoAd.mainHandler.postDelayed(writeTask, 5000);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger.error(ex);
                }

                // A blank or non-JSON reply throws here, and the outer catch reports it as
                // onAdFailed with the exception message.
                JSONObject respObj = new JSONObject(resp);
                if (respObj.optBoolean("success")) {
                    String search_id = AdUtil.optStringSafe(respObj, "search_id");
                    int ad_source = respObj.optInt("ad_source");
                    String error_code = AdUtil.optStringSafe(respObj, "error_code");
                    JSONArray adArr = respObj.optJSONArray("ads");
                    // selectAds narrows the raw ads array using the response's ad_source; a null
                    // or empty result is reported as a failure that carries the server's
                    // error_code.
                    JSONArray ads = AdDataHandler.selectAds(context, adArr, ad_source, false);
                    if (ads != null && ads.length() > 0) {

                        ArrayList<NativeVideoResponse> components = new ArrayList<>();
                        for (int i = 0; i < ads.length(); i++) {
                            JSONObject obj = ads.optJSONObject(i);
                            // optInt returns 0 for a missing key, so entries with no material_type
                            // are skipped along with those explicitly set to 0.
                            if (obj.optInt("type") != 4)
                                continue;

                            int material_type = obj.optInt("material_type");
                            if (material_type == 0)
                                continue;

                            // If an entry has no native_material object, the put below throws and
                            // the outer catch fails the whole request, not just this entry.
                            JSONObject material = obj.optJSONObject("native_material");
                            // ad_source and ad_appinfo are copied into the material so parseAd and
                            // the field reads below see them. A non-blank app iconUrl replaces any
                            // logo_url the material already had.
                            material.put("ad_source", ad_source);
                            JSONObject ad_appinfo = obj.optJSONObject("ad_appinfo");
                            material.put("ad_appinfo", ad_appinfo);
                            if (ad_appinfo != null) {
                                String iconUrl = AdUtil.optStringSafe(ad_appinfo, "iconUrl");
                                if (AdUtil.isNotBlank(iconUrl)) {
                                    material.put("logo_url", iconUrl);
                                }
                            }

                            // Each ad gets its own AdDataHandler, which its response keeps; after
                            // the loop the field holds only the last parsed ad's handler.
                            adsHelper = new AdDataHandler();
                            adsHelper.parseAd(material);
                            int interaction_type = material.optInt("interaction_type");
                            // Interaction types 2, 3 and 6 mark the ad as an app ad; any other
                            // value, including a missing one (0), does not.
                            boolean isApk = interaction_type == 2 || interaction_type == 3 || interaction_type == 6;

                            String title = AdUtil.optStringSafe(material, "title");
                            String desc = AdUtil.optStringSafe(material, "description");
                            String imgUrl = AdUtil.optStringSafe(material, "image_url");
                            JSONArray imgUrls = material.optJSONArray("ext_image_url");
                            String logoUrl = AdUtil.optStringSafe(material, "logo_url");
                            String videoUrl = AdUtil.optStringSafe(material, "video_url");
                            int videoLength = material.optInt("video_duration");
                            JSONArray videoStartUrls = material.optJSONArray("video_view_url");
                            JSONArray imp_urls = material.optJSONArray("impression_log_url");

                            // image_url is moved to the front of the image list. For example,
                            // image_url "a" with ext_image_url ["b","c"] gives ["a","b","c"]. A
                            // null or empty ext_image_url is left unchanged, so image_url is not
                            // added to it.
                            if (imgUrls != null && imgUrls.length() > 0) {
                                // 把image_url放到图片数组的第0位置
                                JSONArray tempImgUrls = new JSONArray();
                                tempImgUrls.put(imgUrl);
                                for (int k = 0; k < imgUrls.length(); k++) {
                                    tempImgUrls.put(imgUrls.optString(k));
                                }
                                imgUrls = tempImgUrls;
                            }

                            Bitmap logoBitmap = null;
                            NativeVideoResponse nativeAdResponse = new NativeVideoResponse(context);
                            nativeAdResponse.desc = desc;
                            nativeAdResponse.title = title;
                            nativeAdResponse.imgUrl = imgUrl;
                            nativeAdResponse.setImgUrls(imgUrls);
                            nativeAdResponse.logoUrl = logoUrl;
                            nativeAdResponse.searchId = search_id;
                            nativeAdResponse.loadTime = System.currentTimeMillis();
                            nativeAdResponse.setAdsResponseHelper(adsHelper);
                            nativeAdResponse.setAppAd(isApk);

                            // material_img_type defaults to -1 when absent, so the native type is
                            // set only for values 0 through 4.
                            int img_type = material.optInt("material_img_type", -1);
                            if (img_type >= 0 && img_type <= 4) {
                                nativeAdResponse.setNative_type(img_type);
                            }

                            // 视频广告 是否加载过图片
                            if (img_type == 4 || material.optInt("native_material_type") == 4) {
                                logoBitmap = AdUtil.downloadBitmap(imgUrl, 6000);
                                if (logoBitmap == null) {
                                    continue;
                                }

                                /* 解析视频播放监控 */
                                JSONArray ad_trackings = material.optJSONArray("ad_tracking");
                                // Only the two event codes below are used and any other code is
                                // ignored. If several entries share a code, the last one's URLs
                                // win.
                                if (ad_trackings != null && ad_trackings.length() > 0) {
                                    for (int k = 0; k < ad_trackings.length(); k++) {
                                        JSONObject ad_tracking = ad_trackings.optJSONObject(k);
                                        int tracking_event = ad_tracking.optInt("tracking_event");
                                        JSONArray playUrls = ad_tracking.optJSONArray("tracking_url");
                                        if (tracking_event == 101000) { // video play
                                            nativeAdResponse.setStartPlayMonitors(playUrls);
                                        } else if (tracking_event == 101002) { // video complete
                                            nativeAdResponse.setPlayCompleteMonitors(playUrls);
                                        }
                                    }
                                }

                                nativeAdResponse.bitmap = logoBitmap;

                                // 信息流视频播放时的音效
                                nativeAdResponse.setAutoPlay(nativeVideoAd.autoPlay);
                                nativeAdResponse.setVideoVoiceOn(nativeVideoAd.voiceOn);

                                nativeAdResponse.videoUrl = videoUrl;
                                nativeAdResponse.videoMonitorUrls = videoStartUrls;
                                nativeAdResponse.videoDuration = videoLength;
                                nativeAdResponse.layoutType = position;
                                // This forces type 4 for video ads even when native_material_type,
                                // not material_img_type, selected this branch, overriding any
                                // value set above.
                                nativeAdResponse.setNative_type(4);
                            }


                            components.add(nativeAdResponse);
                        }

                        // A list left empty after filtering, for example when every cover download
                        // failed, is reported as a parse failure rather than an empty onAdReady.
                        if (components.size() > 0) {
                            nativeVideoAd.getListener().onAdReady(components);
                        } else {
                            nativeVideoAd.getListener().onAdFailed("NativeAd 解析失败");
                        }

                    } else {
                        nativeVideoAd.getListener().onAdFailed("request NativeVideoAd return null,error_code: " + error_code);
                    }

                } else {
                    String error_code = AdUtil.optStringSafe(respObj, "error_code");
                    nativeVideoAd.getListener().onAdFailed("request NativeVideoAd failed,error_code: " + error_code);
                }

            } catch (Exception ex) {
                Logger.error(ex);
                nativeVideoAd.getListener().onAdFailed("request NativeVideoAd catch Exception,msg: " + ex.getMessage());
            } finally {
                // The flag is cleared even after an exception, so requestTask can be executed
                // again; the early return above happens outside this try and so never clears
                // another run's flag.
                requesting.set(false);
            }
        }
    };


}
