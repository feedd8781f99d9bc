/*
 * Builds JSON report payloads for ad events and sends them to a reporting endpoint.
 * buildRequestJson assembles the shared envelope from device info, buildMediaJson and
 * buildAdParamsJson. Each other build…Json method turns one third-party ad object into a flat
 * adinfo object. reportAdEvent and reportAdResponse merge event data into that envelope and pass
 * the text to postReport, which posts it asynchronously through the one OkHttpClient from
 * getHttpClient and only logs the outcome. Every builder catches its own exceptions and returns
 * whatever it had filled so far, so a failing getter yields a partial object rather than an error.
 */
package com.fenvezo.polyunion.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import app.text.StringHelper;

import com.fenvezo.polyunion.bean.DspRequestInfo;
import com.fenvezo.polyunion.view.Log;
import com.fenvezo.union.AdView;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.pi.AdData;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so the cached package fields and the HTTP client are shared by every
 * caller in the process.
 */
public class AdReportJson {

    /**
     * Created lazily by getHttpClient under a lock; volatile so that a client built on one thread
     * is seen fully constructed by other threads after the unlocked null check.
     */
    public static volatile OkHttpClient httpClient;
    /**
     * Filled together with the two fields below by buildMediaJson on its first successful
     * PackageManager read; stays 0 if that read fails.
     */
    public static int appVersionCode = 0;
    /**
     * A null here or in appPackageName makes buildMediaJson retry the package lookup on its next
     * call.
     */
    public static String appVersionName = null;
    public static String appPackageName = null;

    /**
     * 构造上报请求的公共参数：设备信息、媒体信息、广告参数与时间戳。
     */
    public static JSONObject buildRequestJson(Context context, DspRequestInfo.DspAdItem adItem) {
        // Keys are added in the order device, media, adparam, time; if an earlier step throws, the
        // catch returns the object with only the keys put before the failure, so time can be
        // missing.
        JSONObject request = new JSONObject();
        try {
            request.put("device", AdView.getDeviceInfo(context));
            JSONObject mediaInfo = buildMediaJson(context);
            request.put("media", mediaInfo);
            JSONObject adParamsJson = buildAdParamsJson(adItem);
            request.put("adparam", adParamsJson);
            // Wall-clock milliseconds when the envelope is built, which for reportAdEvent and
            // reportAdResponse is just before the POST is queued.
            request.put("time", System.currentTimeMillis());
        } catch (Exception e) {
        }
        return request;
    }

    /**
     * 媒体信息：应用版本、包名（首次调用时从 PackageManager 读取并缓存）以及配置的 clientid 和 channel。
     */
    public static JSONObject buildMediaJson(Context context) {
        JSONObject mediaJson = new JSONObject();
        try {
            // A null context yields an empty object, without even clientid or channel.
            if (context != null) {
                // Either field being null triggers a fresh read, so a failed lookup is retried on
                // every call until it succeeds; once both are set the cached values are reused for
                // the life of the process.
                if (appVersionName == null || appPackageName == null) {
                    try {
                        PackageManager pm = context.getPackageManager();
                        PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        appVersionCode = pkgInfo.versionCode;
                        appVersionName = pkgInfo.versionName;
                        appPackageName = pkgInfo.packageName;
                    } catch (Throwable t) {
                    }
                }

                // When the lookup failed, v_code is 0 and the two string puts pass null, which
                // org.json treats as removing the key, so v_name and package are left out.
                mediaJson.put("v_code", appVersionCode);
                mediaJson.put("v_name", appVersionName);
                mediaJson.put("package", appPackageName);

                // Both getters return an empty string instead of null, so these keys are present
                // whenever this line is reached.
                mediaJson.put("clientid", SdkConfig2.getClientId());
                mediaJson.put("channel", SdkConfig2.getChannelId());
            }
        } catch (Exception e) {
        }
        return mediaJson;
    }

    /**
     * 广告参数：从 DspAdItem 中读取各项标识与 SDK 版本。
     */
    public static JSONObject buildAdParamsJson(DspRequestInfo.DspAdItem adItem) {
        JSONObject adParamsJson = new JSONObject();
        // A null item gives an empty object, and a getter that throws stops the remaining keys
        // while keeping those already put.
        if (adItem != null) {
            try {
                // appid and slotid come from the item's info identifiers, while third_appid and
                // third_slotid come from its plain getters; both pairs are sent side by side.
                adParamsJson.put("appid", adItem.getInfoAppId());
                adParamsJson.put("slotid", adItem.getInfoSlotId());
                adParamsJson.put("third_appid", adItem.getAppId());
                adParamsJson.put("third_slotid", adItem.getSlotId());
                adParamsJson.put("criteriaid", adItem.getCriteriaId());
                adParamsJson.put("searchid", adItem.getSearchId());
                // dspcode carries getPlacementType and realpkg carries getPackageName, so the JSON
                // names do not match the getter names.
                adParamsJson.put("dspcode", adItem.getPlacementType());
                adParamsJson.put("realpkg", adItem.getPackageName());
                // This is the view package's AdView, not the com.fenvezo.union.AdView imported
                // above for device info.
                adParamsJson.put("sdk_ver", com.fenvezo.polyunion.view.AdView.getSDKVersion());
            } catch (Exception e) {
            }
        }
        return adParamsJson;
    }

    /**
     * 构建广点通开屏广告相关参数
     */
    public static JSONObject buildGdtSplashJson(SplashAD splashAD) {
        JSONObject adInfoJson = new JSONObject();
        if (splashAD != null) {
            try {
                adInfoJson.put("ecpm_level", splashAD.getECPMLevel());
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建穿山甲开屏广告相关参数
     */
    public static JSONObject buildTtSplashJson(TTSplashAd splashAd) {
        JSONObject adInfoJson = new JSONObject();
        if (splashAd != null) {
            try {
                // Interaction types 2 to 5 map to action 1 to 4 by a shift of one, e.g. type 4
                // gives action 3; any other value leaves action out, unlike buildTtRewardJson
                // which writes 0.
                int interactionType = splashAd.getInteractionType();
                switch (interactionType) {
                    case 2:
                        adInfoJson.put("action", 1);
                        break;
                    case 3:
                        adInfoJson.put("action", 2);
                        break;
                    case 4:
                        adInfoJson.put("action", 3);
                        break;
                    case 5:
                        adInfoJson.put("action", 4);
                        break;
                }
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建穿山甲激励广告相关参数
     */
    public static JSONObject buildTtRewardJson(TTRewardVideoAd rewardedVideoAd) {
        JSONObject adInfoJson = new JSONObject();
        if (rewardedVideoAd != null) {
            try {
                // Reward types 0, 1 and 2 shift up to 1, 2 and 3, leaving 0 for every other value;
                // e.g. type 1 gives reward_type 2 and type 7 gives 0.
                int rewardAdType = rewardedVideoAd.getRewardVideoAdType();
                switch (rewardAdType) {
                    case 0:
                        adInfoJson.put("reward_type", 1);
                        break;
                    case 1:
                        adInfoJson.put("reward_type", 2);
                        break;
                    case 2:
                        adInfoJson.put("reward_type", 3);
                        break;
                    default:
                        adInfoJson.put("reward_type", 0);
                        break;
                }

                // The same 2..5 to 1..4 shift as the splash builder, but with a default of 0, so
                // action is always present here.
                int interactionType = rewardedVideoAd.getInteractionType();
                switch (interactionType) {
                    case 2:
                        adInfoJson.put("action", 1);
                        break;
                    case 3:
                        adInfoJson.put("action", 2);
                        break;
                    case 4:
                        adInfoJson.put("action", 3);
                        break;
                    case 5:
                        adInfoJson.put("action", 4);
                        break;
                    default:
                        adInfoJson.put("action", 0);
                        break;
                }
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建广点通激励广告相关参数
     */
    public static JSONObject buildGdtRewardJson(RewardVideoAD rewardVideoAD) {
        JSONObject adInfoJson = new JSONObject();
        if (rewardVideoAD != null) {
            try {
                adInfoJson.put("ecpm", rewardVideoAD.getECPM());
                adInfoJson.put("ecpm_level", rewardVideoAD.getECPMLevel());
                adInfoJson.put("duration", rewardVideoAD.getVideoDuration());
                // Remaining lifetime measured against SystemClock.elapsedRealtime() milliseconds;
                // e.g. an expiry of 900000 at an elapsedRealtime of 600000 gives 300000, and an ad
                // past its expiry gives a negative value.
                adInfoJson.put("expired_time", rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime());
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建穿山甲信息流广告相关参数（自渲染）
     */
    public static JSONObject buildTtNativeJson(TTNativeAd nativeAd) {
        JSONObject adInfoJson = new JSONObject();
        if (nativeAd != null) {
            try {
                adInfoJson.put("title", nativeAd.getTitle());
                adInfoJson.put("desc", nativeAd.getDescription());
                adInfoJson.put("source", nativeAd.getSource());
                // icon is put only when the SDK returns an image; title, desc and source go
                // straight to put, where a null value leaves the key out.
                TTImage icon = nativeAd.getIcon();
                if (icon != null) {
                    adInfoJson.put("icon", icon.getImageUrl());
                }
                // The same 2..5 to 1..4 action shift with no default; only type 4 (action 3) also
                // adds app_size and app_score, cast to long and double.
                int interactionType = nativeAd.getInteractionType();
                switch (interactionType) {
                    case 2:
                        adInfoJson.put("action", 1);
                        break;
                    case 3:
                        adInfoJson.put("action", 2);
                        break;
                    case 4:
                        adInfoJson.put("action", 3);
                        adInfoJson.put("app_size", (long) nativeAd.getAppSize());
                        adInfoJson.put("app_score", (double) nativeAd.getAppScore());
                        break;
                    case 5:
                        adInfoJson.put("action", 4);
                        break;
                }
                // Image mode 2 gives media_type 1 with style 2, 3 and 16 give style 1, 4 gives
                // style 3; 5 and 15 give media_type 2 with no media_style; any other mode gives
                // media_type -1 with style 0.
                int imageMode = nativeAd.getImageMode();
                switch (imageMode) {
                    case 2:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 2);
                        break;
                    case 3:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 1);
                        break;
                    case 4:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 3);
                        break;
                    case 5:
                    case 15:
                        adInfoJson.put("media_type", 2);
                        break;
                    case 16:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 1);
                        break;
                    default:
                        adInfoJson.put("media_type", -1);
                        adInfoJson.put("media_style", 0);
                        break;
                }
                // Null entries are skipped, so one missing image does not end the builder early; a
                // null or empty list leaves img_list out.
                List<TTImage> imageList = nativeAd.getImageList();
                if (imageList != null && !imageList.isEmpty()) {
                    JSONArray imgArray = new JSONArray();
                    for (TTImage image : imageList) {
                        if (image == null) {
                            continue;
                        }
                        imgArray.put(image.getImageUrl());
                    }
                    adInfoJson.put("img_list", imgArray);
                }
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建穿山甲信息流广告相关参数（模板）
     */
    public static JSONObject buildTtExpressJson(TTNativeExpressAd nativeAd) {
        JSONObject adInfoJson = new JSONObject();
        if (nativeAd != null) {
            try {
                // Uses the same action and image-mode mappings as buildTtNativeJson but reports no
                // text, icon, app or image-list fields; the action switch again has no default.
                int interactionType = nativeAd.getInteractionType();
                switch (interactionType) {
                    case 2:
                        adInfoJson.put("action", 1);
                        break;
                    case 3:
                        adInfoJson.put("action", 2);
                        break;
                    case 4:
                        adInfoJson.put("action", 3);
                        break;
                    case 5:
                        adInfoJson.put("action", 4);
                        break;
                }
                int imageMode = nativeAd.getImageMode();
                switch (imageMode) {
                    case 2:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 2);
                        break;
                    case 3:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 1);
                        break;
                    case 4:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 3);
                        break;
                    case 15:
                        adInfoJson.put("media_type", 2);
                        break;
                    case 5:
                        adInfoJson.put("media_type", 2);
                        break;
                    case 16:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 1);
                        break;
                    default:
                        adInfoJson.put("media_type", -1);
                        adInfoJson.put("media_style", 0);
                        break;
                }
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建百度信息流广告相关参数
     */
    public static JSONObject buildBaiduNativeJson(NativeResponse nativeItemData) {
        JSONObject adInfoJson = new JSONObject();
        if (nativeItemData != null) {
            try {
                adInfoJson.put("title", nativeItemData.getTitle());
                adInfoJson.put("desc", nativeItemData.getDesc());
                adInfoJson.put("ecpm_level", nativeItemData.getECPMLevel());
                adInfoJson.put("logo", nativeItemData.getAdLogoUrl());
                adInfoJson.put("source", nativeItemData.getBrandName());
                // img_list is written here for every material type; the NORMAL branch below builds
                // it again from the same getter, and the second put replaces the first.
                List<String> multiPicUrls = nativeItemData.getMultiPicUrls();
                if (multiPicUrls != null && !multiPicUrls.isEmpty()) {
                    JSONArray imgArray = new JSONArray();
                    Iterator<String> iterator = multiPicUrls.iterator();
                    while (iterator.hasNext()) {
                        imgArray.put(iterator.next());
                    }
                    adInfoJson.put("img_list", imgArray);
                }

                if (nativeItemData.isDownloadApp()) {
                    // 下载类应用
                    adInfoJson.put("action", 3);
                    adInfoJson.put("icon", nativeItemData.getIconUrl());
                    // app_name reuses getBrandName, the same value already sent as source.
                    adInfoJson.put("app_name", nativeItemData.getBrandName());
                    adInfoJson.put("app_pkg", nativeItemData.getAppPackage());
                    adInfoJson.put("app_ver", nativeItemData.getAppVersion());
                    adInfoJson.put("app_size", nativeItemData.getAppSize());
                    // 将百度的下载状态换算为统一的应用状态
                    int appStatusForAdData = nativeItemData.getDownloadStatus();
                    // Any status from 0 to 100 becomes DOWNLOADING, e.g. 57 and 100 both do; 101
                    // to 104 each map to one status, and anything else, negative or above 104,
                    // becomes NOT_INSTALLED.
                    if (appStatusForAdData >= 0 && appStatusForAdData <= 100) {
                        appStatusForAdData = AppStatus.DOWNLOADING;
                    } else if (appStatusForAdData == 101) {
                        appStatusForAdData = AppStatus.DOWNLOADED;
                    } else if (appStatusForAdData == 102) {
                        appStatusForAdData = AppStatus.PAUSED;
                    } else if (appStatusForAdData == 103) {
                        appStatusForAdData = AppStatus.INSTALLED;
                    } else if (appStatusForAdData == 104) {
                        appStatusForAdData = AppStatus.FAILED;
                    } else {
                        appStatusForAdData = AppStatus.NOT_INSTALLED;
                    }
                    adInfoJson.put("app_status", appStatusForAdData);
                } else {
                    // 跳转落地页
                    adInfoJson.put("action", 2);
                }

                // A null material type throws when the enum switch runs; the catch then keeps the
                // keys put above and leaves media_type out.
                NativeResponse.MaterialType materialType = nativeItemData.getMaterialType();
                switch (materialType) {
                    case NORMAL:
                        adInfoJson.put("media_type", 1);
                        String imageUrl = nativeItemData.getImageUrl();
                        // img is put only for a non-blank URL, so an empty string never reaches
                        // the report.
                        if (AdUtils.isNonBlank(imageUrl)) {
                            adInfoJson.put("img", imageUrl);
                        }
                        List<String> normalPicUrls = nativeItemData.getMultiPicUrls();
                        if (normalPicUrls != null && !normalPicUrls.isEmpty()) {
                            JSONArray imgArray = new JSONArray();
                            Iterator<String> iterator = normalPicUrls.iterator();
                            while (iterator.hasNext()) {
                                imgArray.put(iterator.next());
                            }
                            adInfoJson.put("img_list", imgArray);
                        }
                        break;
                    case VIDEO:
                        adInfoJson.put("media_type", 2);
                        // video_url and duration are put as returned; a null URL drops the key.
                        adInfoJson.put("video_url", nativeItemData.getVideoUrl());
                        adInfoJson.put("duration", nativeItemData.getDuration());
                        break;
                    default:
                        adInfoJson.put("media_type", -1);
                        break;
                }
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建优量汇信息流广告相关参数
     */
    public static JSONObject buildYlhNativeJson(NativeUnifiedADData nativeUnifiedADData) {
        JSONObject adInfoJson = new JSONObject();

        if (nativeUnifiedADData != null) {
            try {
                adInfoJson.put("title", nativeUnifiedADData.getTitle());
                adInfoJson.put("desc", nativeUnifiedADData.getDesc());
                adInfoJson.put("ecpm", nativeUnifiedADData.getECPM());
                adInfoJson.put("ecpm_level", nativeUnifiedADData.getECPMLevel());

                if (nativeUnifiedADData.isAppAd()) {
                    adInfoJson.put("action", 3);
                    adInfoJson.put("app_status", nativeUnifiedADData.getAppStatus());
                    adInfoJson.put("app_progress", nativeUnifiedADData.getProgress());
                    // Concatenating with an empty string sends the download count as a JSON
                    // string, not a number.
                    adInfoJson.put("app_count", "" + nativeUnifiedADData.getDownloadCount());
                    adInfoJson.put("app_score", (double) nativeUnifiedADData.getAppScore());
                    // org.json rejects NaN and infinite doubles with an exception, which here
                    // would skip every key below; checking first drops only app_price.
                    double appPriceDouble = nativeUnifiedADData.getAppPrice();
                    if (!Double.isNaN(appPriceDouble) && !Double.isInfinite(appPriceDouble)) {
                        adInfoJson.put("app_price", appPriceDouble);
                    }
                } else {
                    // 跳转落地页
                    adInfoJson.put("action", 2);
                }

                // Pattern type 1 gives media_type 1 with style 1, 3 gives style 3, 4 gives style
                // 2, each also with icon and img; 2 gives media_type 2 with duration and no style;
                // any other type gives media_type -1.
                int adType = nativeUnifiedADData.getAdPatternType();
                switch (adType) {
                    case 2:
                        adInfoJson.put("media_type", 2);
                        adInfoJson.put("duration", nativeUnifiedADData.getVideoDuration());
                        break;
                    case 3:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 3);
                        adInfoJson.put("icon", nativeUnifiedADData.getIconUrl());
                        adInfoJson.put("img", nativeUnifiedADData.getImgUrl());
                        // The array is created even for an empty list, but img_list is put only
                        // when the list has entries.
                        JSONArray imgArray = new JSONArray();
                        List<String> imgList = nativeUnifiedADData.getImgList();
                        if (imgList != null && !imgList.isEmpty()) {
                            Iterator<String> iterator = imgList.iterator();
                            while (iterator.hasNext()) {
                                imgArray.put(iterator.next());
                            }
                            adInfoJson.put("img_list", imgArray);
                        }
                        break;
                    case 4:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 2);
                        adInfoJson.put("icon", nativeUnifiedADData.getIconUrl());
                        adInfoJson.put("img", nativeUnifiedADData.getImgUrl());
                        break;
                    case 1:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 1);
                        adInfoJson.put("icon", nativeUnifiedADData.getIconUrl());
                        adInfoJson.put("img", nativeUnifiedADData.getImgUrl());
                        break;
                    default:
                        adInfoJson.put("media_type", -1);
                        break;
                }
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建快手信息流广告相关参数
     */
    public static JSONObject buildKsNativeJson(KsNativeAd nativeAd) {
        JSONObject adInfoJson = new JSONObject();
        if (nativeAd != null) {
            try {
                adInfoJson.put("desc", nativeAd.getAdDescription());
                // title is filled from getActionDescription, while desc holds getAdDescription.
                adInfoJson.put("title", nativeAd.getActionDescription());
                adInfoJson.put("ecpm", nativeAd.getECPM());
                adInfoJson.put("source", nativeAd.getAdSource());

                int interactionType = nativeAd.getInteractionType();
                // Only interaction type 1 is treated as a download ad with app fields and action
                // 3; every other value, unknown ones included, reports action 2.
                if (interactionType == 1) {
                    adInfoJson.put("action", 3);
                    adInfoJson.put("icon", nativeAd.getAppIconUrl());
                    adInfoJson.put("app_name", nativeAd.getAppName());
                    adInfoJson.put("app_count", nativeAd.getAppDownloadCountDes());
                    adInfoJson.put("app_score", nativeAd.getAppScore());
                } else {
                    adInfoJson.put("action", 2);
                }

                // Material type 2 gives media_type 1 with the first image as img, 1 gives
                // media_type 2 with video fields, 3 gives media_style 3 with img_list; other
                // values add no media keys, not even -1.
                int mediaType = nativeAd.getMaterialType();
                switch (mediaType) {
                    case 2:
                        adInfoJson.put("media_type", 1);
                        List<KsImage> imageList = nativeAd.getImageList();
                        // A null or empty list leaves the switch early, so media_type 1 is
                        // reported without img.
                        if (imageList == null || imageList.isEmpty()) {
                            break;
                        }
                        adInfoJson.put("img", imageList.get(0).getImageUrl());
                        break;
                    case 1:
                        adInfoJson.put("media_type", 2);
                        adInfoJson.put("video_url", nativeAd.getVideoUrl());
                        adInfoJson.put("duration", nativeAd.getVideoDuration());
                        break;
                    case 3:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 3);
                        List<KsImage> multiImageList = nativeAd.getImageList();
                        if (multiImageList != null && !multiImageList.isEmpty()) {
                            JSONArray multiImgList = new JSONArray();
                            // Entries are not null-checked here; a null image throws, and the
                            // catch leaves img_list out.
                            for (KsImage ksImage : multiImageList) {
                                multiImgList.put(ksImage.getImageUrl());
                            }
                            adInfoJson.put("img_list", multiImgList);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建快手信息流广告相关参数（模板）
     */
    public static JSONObject buildKsFeedJson(KsFeedAd feedAd) {
        JSONObject adInfoJson = new JSONObject();
        if (feedAd != null) {
            try {
                // Template feed ads report only ecpm.
                adInfoJson.put("ecpm", feedAd.getECPM());
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建快手激励视频广告相关参数
     */
    public static JSONObject buildKsRewardJson(KsRewardVideoAd rewardVideoAd) {
        JSONObject adInfoJson = new JSONObject();
        if (rewardVideoAd != null) {
            try {
                adInfoJson.put("ecpm", rewardVideoAd.getECPM());
                adInfoJson.put("ad_enable", rewardVideoAd.isAdEnable());
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建快手开屏广告相关参数
     */
    public static JSONObject buildKsSplashJson(KsSplashScreenAd splashScreenAd) {
        JSONObject adInfoJson = new JSONObject();
        if (splashScreenAd != null) {
            try {
                adInfoJson.put("ad_enable", splashScreenAd.isAdEnable());
                // Splash ads get media_type 2 for video and 1 otherwise, with no media_style.
                if (splashScreenAd.isVideo()) {
                    adInfoJson.put("media_type", 2);
                } else {
                    adInfoJson.put("media_type", 1);
                }
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建快手全屏视频广告相关参数
     */
    public static JSONObject buildKsFullScreenJson(KsFullScreenVideoAd fullScreenVideoAd) {
        JSONObject adInfoJson = new JSONObject();
        if (fullScreenVideoAd != null) {
            try {
                adInfoJson.put("ecpm", fullScreenVideoAd.getECPM());
                adInfoJson.put("ad_enable", fullScreenVideoAd.isAdEnable());
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建广点通广告物料相关参数
     */
    public static JSONObject buildGdtAdDataJson(AdData nativeAdData) {
        JSONObject adInfoJson = new JSONObject();
        if (nativeAdData != null) {
            try {
                adInfoJson.put("title", nativeAdData.getTitle());
                adInfoJson.put("desc", nativeAdData.getDesc());
                adInfoJson.put("ecpm", nativeAdData.getECPM());
                adInfoJson.put("ecpm_level", nativeAdData.getECPMLevel());
                // The same pattern-type mapping as buildYlhNativeJson, but without icon or image
                // URLs.
                int adType = nativeAdData.getAdPatternType();
                switch (adType) {
                    case 2:
                        adInfoJson.put("media_type", 2);
                        adInfoJson.put("duration", nativeAdData.getVideoDuration());
                        break;
                    case 3:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 3);
                        break;
                    case 4:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 2);
                        break;
                    case 1:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 1);
                        break;
                    default:
                        adInfoJson.put("media_type", -1);
                        break;
                }
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 构建广点通插屏广告相关参数
     */
    public static JSONObject buildGdtInterstitialJson(UnifiedInterstitialAD interstitialAD) {
        JSONObject adInfoJson = new JSONObject();

        if (interstitialAD != null) {
            try {
                adInfoJson.put("ecpm", interstitialAD.getECPM());
                adInfoJson.put("ecpm_level", interstitialAD.getECPMLevel());
                // The same mapping again, except that type 2 sets media_type 2 without a duration.
                int adType = interstitialAD.getAdPatternType();
                switch (adType) {
                    case 2:
                        adInfoJson.put("media_type", 2);
                        break;
                    case 3:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 3);
                        break;
                    case 4:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 2);
                        break;
                    case 1:
                        adInfoJson.put("media_type", 1);
                        adInfoJson.put("media_style", 1);
                        break;
                    default:
                        adInfoJson.put("media_type", -1);
                        break;
                }
            } catch (Exception e) {
            }
        }
        return adInfoJson;
    }

    /**
     * 广告相关事件上报
     *
     * @param adItem：请求的输入参数
     * @param eid：   事件标识
     * @param edata：事件详细数据
     * @param adInfoJson：广告创意信息
     */
    public static void reportAdEvent(Context context, DspRequestInfo.DspAdItem adItem, String eid, Map<String, String> edata, JSONObject adInfoJson) {
        try {
            // 事件详细数据
            JSONObject reportJson = new JSONObject();
            // Each edata entry is copied as a string; a null value makes org.json drop that key,
            // and a null key throws, ending in the outer catch with nothing sent.
            if (edata != null) {
                Iterator<Map.Entry<String, String>> it = edata.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    reportJson.put(entry.getKey(), entry.getValue());
                }
            }

            // 请求中台事件输出参数
            JSONObject requestOutJsonReason = buildRequestJson(context, adItem);
            requestOutJsonReason.put("eid", eid);
            requestOutJsonReason.put("edata", reportJson);

            // 广告创意信息
            if (adItem != null) {
                // adInfoJson must be non-null whenever adItem is, or this put throws and the catch
                // discards the whole report; the caller's object is modified in place, with 0 for
                // styled items and 1 for others.
                if (adItem.isStyled()) {
                    adInfoJson.put("render_type", 0);
                } else {
                    adInfoJson.put("render_type", 1);
                }
            }
            // With a null adItem no render_type is set, and a null adInfoJson leaves adinfo out of
            // the payload.
            requestOutJsonReason.put("adinfo", adInfoJson);

            // 请求中台进行上报
            String reportUrl = com.oblevel.browser.ServerConfig.url("adreport") + "/send";
            postReport(context, eid, reportUrl, requestOutJsonReason.toString());
        } catch (Exception e) {
        }
    }

    /**
     * 广告请求返回事件上报
     *
     * @param edata：事件详细数据
     * @param route：广告请求路由
     */
    public static void reportAdResponse(Context context, DspRequestInfo.DspAdItem adItem, Map<String, String> edata, JSONArray route) {
        try {
            // 事件：广告请求返回
            // 事件详细数据
            JSONObject reportJson = new JSONObject();
            if (edata != null) {
                Iterator<Map.Entry<String, String>> it = edata.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    reportJson.put(entry.getKey(), entry.getValue());
                }
            }
            // 广告请求路由
            if (route != null) {
                // route is put after the edata copy, so it replaces any edata entry also named
                // route.
                reportJson.put("route", route);
            }
            JSONObject requestOutJsonReason = buildRequestJson(context, adItem);
            // The event id is fixed to AD_RESPONSE, and this report carries no adinfo section.
            requestOutJsonReason.put("eid", "AD_RESPONSE");
            requestOutJsonReason.put("edata", reportJson);

            // 请求中台进行上报
            String reportUrl = com.oblevel.browser.ServerConfig.url("adreport") + "/send";
            postReport(context, "AD_RESPONSE", reportUrl, requestOutJsonReason.toString());
        } catch (Exception e) {
        }
    }

    /**
     * 以 JSON 请求体异步 POST 上报，结果仅写入日志
     *
     * @param eid             事件标识
     * @param reportUrl       上报地址
     * @param requestBodyJson 请求体
     */
    public static void postReport(Context context, String eid, String reportUrl, String requestBodyJson) {
        try {
            String requestBody = requestBodyJson;
            // The charset in the body's media type tells OkHttp to encode the string as UTF-8.
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, requestBody);
            Request request = new Request.Builder()
                    .url(reportUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("User-Agent", AdUtils.getUserAgent(context))
                    .post(body)
                    .build();
            OkHttpClient client = getHttpClient();
            // enqueue returns at once; the callbacks run later on OkHttp's dispatcher threads, so
            // no result reaches the caller.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The whole request body is logged with the event id, so a failed report can
                    // be matched to its payload.
                    Log.i("<" + eid + "> FAILED: " + requestBodyJson);

                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    Log.i(sw.toString());
                    if (call != null) {
                        call.cancel();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    StringBuilder stringBuilder;
                    // A null or unsuccessful response is logged as FAILED; for a non-null one the
                    // status code and body text, or none when there is no body, come before the
                    // request body.
                    if (response == null || !response.isSuccessful()) {
                        String resBody = "none";
                        if (response == null) {
                            stringBuilder = StringHelper.stringToBuilder("<");
                            stringBuilder.append(eid);
                            stringBuilder.append("> FAILED: ");
                        } else {
                            if (response.body() != null) {
                                // string() reads the whole body into memory and closes the body.
                                resBody = response.body().string();
                            }
                            stringBuilder = StringHelper.stringToBuilder("<");
                            stringBuilder.append(eid);
                            stringBuilder.append("> FAILED: ");
                            stringBuilder.append(response.code());
                            stringBuilder.append(" ");
                            stringBuilder.append(resBody);
                            stringBuilder.append(" ");
                        }
                        stringBuilder.append(requestBodyJson);
                        Log.i(stringBuilder.toString());
                    } else {
                        StringBuilder sb = StringHelper.stringToBuilder("<");
                        sb.append(eid);
                        sb.append("> SUCCESS: ");
                        sb.append(response.code());
                        sb.append(" ");
                        sb.append(response.body().string());
                        sb.append(" ");
                        sb.append(requestBodyJson);

                        Log.i(sb.toString());
                    }
                    // 释放响应资源
                    if (response != null) {
                        response.close();
                    }
                }
            });
        } catch (Throwable t) {
            // Reached when building or queuing the request throws at once, e.g. Request.Builder
            // rejecting a malformed reportUrl; logged in the same format as onFailure.
            Log.i("<" + eid + "> FAILED: " + requestBodyJson);
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            Log.i(sw.toString());
        }
    }

    /**
     * Double-checked locking on HttpClientLock.class: the unlocked check avoids the lock once a
     * client exists, and the second check inside the lock stops two racing callers from each
     * building one. Timeouts are 3 s connect, 3 s write and 2 s read.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (HttpClientLock.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(3000, TimeUnit.MILLISECONDS)
                            .writeTimeout(3000, TimeUnit.MILLISECONDS)
                            .readTimeout(2000, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return httpClient;
    }
}
