/*
 * Fetches a token-signed list of news, video, image and short-video items plus ads from a remote
 * content API and delivers them as BaseItem objects through a DataCallback. A caller starts
 * TN_GetBaiduToken, whose background step fetches a token; on the main thread it parses the token
 * and optional timestamp, then launches TN_BaiduRequest with them. That task builds a JSON body
 * with device, network and content parameters, signs it with the token and posts it. It then turns
 * each returned item into a typed item with a display code, interleaves the ads among them and
 * hands the list to the same callback. getNetWorkType and getProvidersName supply the network
 * section, and TN_PostBaidu posts an empty body to an arbitrary URL and only logs the reply.
 */
package com.oblevel.browser.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.oblevel.browser.R;
import com.oblevel.browser.ServerConfig;
import com.oblevel.browser.data.TN_BaiduBaseItem;
import com.oblevel.browser.data.TN_BaiduImageItem;
import com.oblevel.browser.data.TN_BaiduNewsItem;
import com.oblevel.browser.data.TN_BaiduSmallVideoItem;
import com.oblevel.browser.data.TN_BaiduVideoItem;
import com.oblevel.browser.manager.ConfigManager;
import com.oblevel.browser.response.TN_BaiduNewItemBean;
import com.oblevel.browser.utils.DeviceUtils;
import com.oblevel.sdk.news.utils.ExtensionUtilsKt;
import com.oblevel.browser.utils.BrowserLauncher;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.log.SdkLogger;
import com.oblevel.sdk.news.utils.DeviceInfoUtils;
import com.fenvezo.union.util.DeviceInfo2;
import com.oblevel.sdk.news.utils.TimeUtil;

public class TN_BaiduUtil {

    /**
     * Pull modes that callers pass as pullType; TN_GetBaiduToken carries the value into
     * TN_BaiduRequest, which stores it as mPullType.
     */
    public static final int PULL_INIT = 1;
    public static final int PULL_UP = 2;
    public static final int PULL_DOWN = 3;

    /**
     * Maps the active connection to the connectionType code sent in the request body: 0 when not
     * connected, 101 for Wi-Fi, 2, 3 or 4 for the listed mobile sub-types, and 999 otherwise.
     */
    public static int getNetWorkType(Context context) {
        // The default doubles as the Wi-Fi result, because the Wi-Fi branch never assigns a value,
        // and as the result when an exception is thrown before any assignment.
        int netWorkType = 101;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, and it is treated the same as a
            // network that is present but not connected.
            if (networkInfo != null && networkInfo.isConnected()) {
                String type = networkInfo.getTypeName();
                if (!type.equalsIgnoreCase("WIFI")) { //wifi网络保持默认值
                    if (type.equalsIgnoreCase("MOBILE")) {//手机网络
                        String subType = networkInfo.getSubtypeName();

                        // The switch uses the numeric sub-type, and the sub-type name is only
                        // consulted in the default branch. For example, NETWORK_TYPE_UMTS yields 3
                        // here without any name check.
                        switch (networkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                netWorkType = 2;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                netWorkType = 3;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                netWorkType = 4;
                                break;
                            default:
                                //按子类型名识别 3G
                                if (subType.equalsIgnoreCase("TD-SCDMA") ||
                                        subType.equalsIgnoreCase("WCDMA") ||
                                        subType.equalsIgnoreCase("CDMA2000")) {
                                    netWorkType = 3;
                                } else {
                                    netWorkType = 999;
                                }
                        }
                    } else {
                        // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet,
                        // get the same 999 code as unrecognised mobile sub-types.
                        netWorkType = 999;
                    }
                }
            } else {
                // This runs for both the null NetworkInfo case and the present-but-disconnected
                // case.
                netWorkType = 0;
            }
        } catch (Exception e) {
            SdkLogger.logError("appsid getNetWorkType err: " + e.toString());
        }
        return netWorkType;
    }


    /**
     * Reads the subscriber id and maps its leading digits to the operatorType code in the request:
     * 1, 3 or 2 for the listed prefixes, and 0 for anything else.
     */
    @SuppressLint("MissingPermission")
    public static int getProvidersName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String ProvidersName;
        try {
            // getSubscriberId can throw a SecurityException when the phone-state permission is
            // missing, and the catch below turns that into 0. A null TelephonyManager also ends up
            // there through the resulting NullPointerException.
            String IMSI = telephonyManager.getSubscriberId();
            if (IMSI == null) {
                return 0;
            } else if (TextUtils.isEmpty(IMSI)) {
                return 0;
            } else if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                ProvidersName = "1";
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "3";
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "2";
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
        // ProvidersName is only ever one of the three digit strings set above, so this parse
        // cannot fail.
        return Integer.valueOf(ProvidersName);
    }

    /**
     * One-shot AsyncTask that posts the signed content request in the background and parses the
     * response on the main thread. It needs a token already fetched, which TN_GetBaiduToken
     * supplies, and it reports either a list or null to mCallback exactly once per execution.
     */
    public static class TN_BaiduRequest extends AsyncTask<Void, Void, String> {
        private Context context;
        private String token;
        /**
         * Category ids sent as catIds. They are reused unchanged inside contentTypeInfos when
         * sContentType is 0.
         */
        private List<Integer> channelId;
        private DataCallback mCallback;
        /**
         * Selects the request style and several display choices: 2 marks video-SDK items and picks
         * display 13, 6 picks ad display 18, and 0 adds contentTypeInfos to the body.
         */
        private int sContentType;
        /**
         * Token timestamp in milliseconds; 0 means the token reply carried none, and buildPostJSON
         * then replaces it with the current time.
         */
        private long mTimeStamp;
        private int mPullType;
        private String mAppid;

        public TN_BaiduRequest(Context con, String appid, String token, long timeStamp, List<Integer> channelId, int contentType, int pull_type, DataCallback callback) {
            this.context = con;
            this.token = token;
            this.channelId = channelId;
            this.mCallback = callback;
            this.sContentType = contentType;
            this.mTimeStamp = timeStamp;
            this.mPullType = pull_type;
            this.mAppid = appid;
            SdkLogger.logInfo("appsid Config.getBaiduVedioForNewId(context) =true, contentType=" + contentType + ",mAppid=" + mAppid);
        }

        /**
         * Resets the post-dislike flag and installs two default reasons from string resources. It
         * replaces any existing list, so callers only invoke it when the item has no reasons.
         */
        private void createDislikeReasons(TN_BaiduBaseItem baseItem) {
            baseItem.setPostDislike(false);
            List<TN_BaiduBaseItem.DislikeReasonsBean> dislikeReasons = new ArrayList<>();
            TN_BaiduBaseItem.DislikeReasonsBean dr_1 = new TN_BaiduBaseItem.DislikeReasonsBean(context.getString(R.string.dr_1));
            TN_BaiduBaseItem.DislikeReasonsBean dr_2 = new TN_BaiduBaseItem.DislikeReasonsBean(context.getString(R.string.dr_2));
            dislikeReasons.add(dr_1);
            dislikeReasons.add(dr_2);
            baseItem.setDislikeReasons(dislikeReasons);
        }

        /**
         * An empty list makes nextInt(0) throw an IllegalArgumentException.
         */
        private int numRandom(List<BaseItem> newsItemList) {
            // random index in [0, size)
            Random random = new Random(newsItemList.size());
            return random.nextInt(newsItemList.size());
        }

        /**
         * Builds the envelope {appsid, data, signature, timestamp}, where data holds
         * contentParams, device and network. It returns the trimmed JSON text, or null if any step
         * throws.
         */
        public String buildPostJSON(List<Integer> channelId, int style) {
            try {
                String mDeviceId = DeviceInfoUtils.INSTANCE.getAndroidId(context);
                int newsCount = ConfigManager.getInstance(context).getConfig().getNews_count();
                int adCount = ConfigManager.getInstance(context).getConfig().getAds_count();
                SdkLogger.logError("appsid request newsCount=" + newsCount + ", adCount=" + adCount);

                JSONObject udid = new JSONObject();
                String oaid = DeviceInfo2.getOaid();
                udid.put("imei", DeviceInfoUtils.INSTANCE.getImei(context));
                udid.put("imeiMd5", ExtensionUtilsKt.md5(DeviceInfoUtils.INSTANCE.getImei(context)));
                // trim() throws a NullPointerException if no Android id is available, and the
                // outer catch then makes the whole method return null.
                udid.put("androidId", mDeviceId.trim());
                udid.put("oaid", oaid);
                // The hashed OAID is only computed for a non-empty OAID, so an empty OAID is sent
                // as an empty hash.
                udid.put("oaidMd5", TextUtils.isEmpty(oaid) ? "" : ExtensionUtilsKt.md5(oaid));

                JSONObject screenSize = new JSONObject();
                screenSize.put("width", DeviceInfoUtils.INSTANCE.getDisplayMetrics(context).widthPixels);
                screenSize.put("height", DeviceInfoUtils.INSTANCE.getDisplayMetrics(context).heightPixels);

                String os = Build.VERSION.RELEASE;
                String model = Build.MODEL;
                String vendor = Build.MANUFACTURER;

                JSONObject device = new JSONObject();
                device.put("deviceType", 1);
                device.put("osType", 1);
                device.put("osVersion", os.trim());
                // Vendor and model are URL-encoded inside the JSON, so a model such as "ABC 1" is
                // sent as "ABC+1".
                device.put("vendor", URLEncoder.encode(vendor.trim(), "UTF-8"));// 手机品牌
                device.put("model", URLEncoder.encode(model.trim(), "UTF-8"));// 手机型号
                device.put("udid", udid); //设备标识字段一起上传
                device.put("screenSize", screenSize);//屏幕分辨率

                JSONObject network = new JSONObject();
                network.put("ipv4", DeviceInfo2.getLocalIp(context));//IPv4地址
                int connectType = getNetWorkType(context);
                network.put("connectionType", connectType);
                int operatorType = getProvidersName(context);
                network.put("operatorType", operatorType);

                JSONObject contentParams = new JSONObject();
                contentParams.put("pageSize", newsCount);
                contentParams.put("pageIndex", 1);
                contentParams.put("adCount", adCount);

                // The same JSONArray instance is placed under catIds here and again in each
                // contentTypeInfos entry below.
                JSONArray catIds = new JSONArray(channelId);
                contentParams.put("catIds", catIds);

                contentParams.put("minPicCount", 1);
                if (style != 6) {
                    contentParams.put("adCount", adCount);
                    contentParams.put("catIds", catIds);
                    contentParams.put("minPicCount", 1);
                }
                // Style 3 requests content type 0 with list scene 6 and a fixed city. Every other
                // style sends its own value as contentType with list scene 0.
                if (style == 3) {
                    contentParams.put("contentType", 0);
                    contentParams.put("listScene", 6);
                    contentParams.put("city", "上海");
                } else {
                    contentParams.put("contentType", style);
                    contentParams.put("listScene", 0);
                }
                // Content type 0 additionally asks for two data types, 0 and 2, with the same
                // category filter.
                if (sContentType == 0) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject contentTypeObject = new JSONObject();
                    contentTypeObject.put("dataType", 0);
                    contentTypeObject.put("catIds", catIds);
                    jsonArray.put(contentTypeObject);
                    JSONObject contentTypeObject2 = new JSONObject();
                    contentTypeObject2.put("dataType", 2);
                    contentTypeObject2.put("catIds", catIds);
                    jsonArray.put(contentTypeObject2);
                    contentParams.put("contentTypeInfos", jsonArray);
                }

                JSONObject dataJsonObject = new JSONObject();
                dataJsonObject.put("contentParams", contentParams);
                dataJsonObject.put("device", device);
                dataJsonObject.put("network", network);

                JSONObject contentJsonObject = new JSONObject();
                // A missing token timestamp falls back to the current time. Because the field
                // itself is overwritten, a second call on the same task reuses that first fallback
                // value.
                if (mTimeStamp == 0) {
                    mTimeStamp = System.currentTimeMillis();
                }
                // The request carries whole seconds, for example 12345678 ms becomes 12345. The
                // same value is used in the signature and in the timestamp field.
                long timestamp = mTimeStamp / 1000;
                contentJsonObject.put("appsid", mAppid.trim());
                contentJsonObject.put("data", dataJsonObject);
                // The signature is the MD5 of seconds + token + the serialized data object. The
                // data object must not change after this line, or the data sent would no longer
                // match the signed string.
                contentJsonObject.put("signature", ExtensionUtilsKt.md5(((timestamp + this.token) + dataJsonObject.toString()).trim()));
                contentJsonObject.put("timestamp", "" + timestamp);
                String postJsonString = contentJsonObject.toString();
                return postJsonString.trim();
            } catch (JSONException e) {
                SdkLogger.logError("appsid  Exception e " + e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                SdkLogger.logError("appsid  Exception e " + e.toString());
                e.printStackTrace();
            }
            // Reached only after an exception; the caller then posts a null body.
            return null;
        }

        /**
         * Runs off the main thread. It returns the raw response text, or null if the task was
         * cancelled or the post threw.
         */
        @Override
        protected String doInBackground(Void... p1) {
            try {
                if (isCancelled()) return null;
                String requestBaiduUrl = ServerConfig.url("baiducpu") + "/api/v2/data/list";
                String result;
                // sContentType is passed as the style argument, so style and sContentType always
                // hold the same value in this flow.
                String post = buildPostJSON(channelId, sContentType);
                SdkLogger.logError("appsid post*************************" + post + "  channelId=" + channelId);
                result = BrowserLauncher.postRequest(context, requestBaiduUrl, post, "appsid");
                SdkLogger.logError("appsid result****{ " + result + "}");
                return result;
            } catch (Exception e) {
                SdkLogger.logError("appsid  Exception e " + e.toString());
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the main thread with the response text. Parsing and ad placement happen here, so
         * heavy responses are handled on the UI thread.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // An empty or missing response still produces an empty list for the callback, not
                // null; null is only reported from the catch below.
                List<BaseItem> newsItemList = new ArrayList<>();
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    TN_BaiduNewItemBean newsBean = gson.fromJson(result, TN_BaiduNewItemBean.class);
                    if (newsBean != null) {
                        // Items are processed before ads because the ad positions below depend on
                        // how many items were kept.
                        if (newsBean.getItems() != null && newsBean.getItems().size() > 0) {
                            SdkLogger.logInfo("appsid respose newsCount=" + newsBean.getItems().size());
                            // Each item's type string selects how its data is deserialized and
                            // which display code it receives. Unknown types leave baseItem null,
                            // so the item is skipped.
                            for (TN_BaiduNewItemBean.ItemsBean itemsBean : newsBean.getItems()) {
                                BaseItem baseItem = null;
                                // News items use plain Gson. The display code follows the image
                                // count: three or more gives 4, one or two gives 2, and none or a
                                // null list gives 1; for example, two images give 2.
                                if ("news".equals(itemsBean.getType())) {
                                    baseItem = gson.fromJson(itemsBean.getData(), TN_BaiduNewsItem.class);
                                    baseItem.setVideo(false);
                                    TN_BaiduNewsItem item = (TN_BaiduNewsItem) baseItem;
                                    item.setAppid(mAppid);
                                    if (item != null && item.getDislikeReasons() != null && item.getDislikeReasons().size() > 0) {
                                        SdkLogger.logInfo("tn_dislike =====news 2========\n" + item.getDislikeReasons() + ", mAppid:" + mAppid);
                                    } else {
                                        SdkLogger.logInfo("tn_dislike =====news 3======== no dislike\n");
                                    }
                                    if (baseItem.getImages() != null) {
                                        SdkLogger.logInfo("tn_dislike " + baseItem.getTitle() + ",getImages size : " + baseItem.getImages().size());
                                        int i = baseItem.getImages().size();
                                        if (i >= 3) {
                                            baseItem.setDisplay(4);
                                        } else if (i >= 1) {
                                            baseItem.setDisplay(2);
                                        } else {
                                            baseItem.setDisplay(1);
                                        }
                                    } else {
                                        baseItem.setDisplay(1);
                                    }
                                } else if ("video".equals(itemsBean.getType().trim())) {
                                    TN_BaiduVideoItem item = TN_BaiduVideoItem.getFromJson(itemsBean.getData());
                                    item.setVideo(true);
                                    baseItem = item;
                                    SdkLogger.logInfo("tn_dislike =====video 1========\n" + baseItem);
                                    item.setAppid(mAppid);
                                    if (baseItem != null && item.getDislikeReasons() != null && item.getDislikeReasons().size() > 0) {
                                        SdkLogger.logInfo("tn_dislike =====video 2========\n" + item.getDislikeReasons());
                                    } else {
                                        SdkLogger.logInfo("tn_dislike =====video 3======== no dislike\n");
                                    }
                                    TN_BaiduVideoItem.SourceBean sourceX = item.getSourceX();
                                    if (sourceX != null) {
                                        String source = sourceX.getName();
                                        SdkLogger.logInfo("appsid video source=" + source);
                                        if (!TextUtils.isEmpty(source)) {
                                            baseItem.setSource(source);
                                        }
                                    }
                                    String imgUrl = item.getThumbUrl();
                                    if (!TextUtils.isEmpty(imgUrl)) {
                                        if (!(imgUrl.startsWith("http:") || imgUrl.startsWith("https:"))) {
                                            imgUrl = "https:" + imgUrl;
                                        }
                                        SdkLogger.logInfo("appsid video imgUrl=" + imgUrl);
                                        List<String> images = new ArrayList<>();
                                        images.add(imgUrl);
                                        baseItem.setImages(images);
                                    }
                                    String detailUrl = item.getDetailUrl();
                                    if (!TextUtils.isEmpty(detailUrl)) {
                                        baseItem.setUrl(detailUrl);
                                    }
                                    // A positive duration is turned into display text; zero or
                                    // negative durations leave the video time unset.
                                    long duration = item.getDuration();
                                    if (duration > 0) {
                                        baseItem.setVideoTime(TimeUtil.INSTANCE.formatTimeS(duration));
                                    }
                                    // Videos with an image get 13 when the request used content
                                    // type 2, otherwise 12; videos without images fall back to 1.
                                    if (baseItem.getImages() != null && baseItem.getImages().size() > 0) {
                                        if (sContentType == 2) {
                                            baseItem.setDisplay(13);
                                        } else {
                                            baseItem.setDisplay(12);
                                        }
                                    } else {
                                        baseItem.setDisplay(1);
                                    }
                                } else if ("image".equals(itemsBean.getType().trim())) {
                                    GsonBuilder gsonb = new GsonBuilder();
                                    gsonb.registerTypeAdapter(TN_BaiduImageItem.class, new JsonDeserializer<TN_BaiduImageItem>() {
                                        @Override
                                        public TN_BaiduImageItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                                            return new TN_BaiduImageItem(json, context);
                                        }
                                    });
                                    Gson gson1 = gsonb.create();
                                    baseItem = gson1.fromJson(itemsBean.getData(), TN_BaiduImageItem.class);
                                    // A null result here, such as from a JSON null data field,
                                    // skips only this item and keeps the rest of the loop going.
                                    if (baseItem == null) continue;
                                    baseItem.setVideo(false);
                                    if (((TN_BaiduImageItem) baseItem).getSourceX() != null) {
                                        baseItem.setSource(((TN_BaiduImageItem) baseItem).getSourceX().getName());
                                    }
                                    TN_BaiduBaseItem item = (TN_BaiduImageItem) baseItem;
                                    item.setAppid(mAppid);
                                    if (item.getDislikeReasons() != null && item.getDislikeReasons().size() > 0) {
                                        SdkLogger.logInfo("tn_dislike =====news 2========\n" + item.getDislikeReasons() + ", mAppid:" + mAppid);
                                    } else {
                                        SdkLogger.logInfo("tn_dislike =====news 3======== no dislike\n");
                                    }
                                    // Display starts at 1 and becomes 8 only when the image list
                                    // has at least one entry.
                                    baseItem.setDisplay(1);
                                    List<TN_BaiduImageItem.ImageListBean> imageListBeans = ((TN_BaiduImageItem) baseItem).getImageListX();
                                    if (imageListBeans != null) {
                                        if (imageListBeans.size() >= 1) {
                                            baseItem.setDisplay(8);
                                            List<String> images = new ArrayList<>();
                                            for (TN_BaiduImageItem.ImageListBean bean : imageListBeans) {
                                                String imgUrl = bean.getImageUrl();
                                                // Unlike the video branches, URLs without a leading
                                                // "http" get "http:" prepended. Empty or null URLs
                                                // are still added to the list as they are.
                                                if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
                                                    imgUrl = "http:" + imgUrl;
                                                }
                                                images.add(imgUrl);
                                            }
                                            baseItem.setImages(images);
                                        } else {
                                            baseItem.setDisplay(1);
                                        }
                                    } else {
                                        baseItem.setDisplay(1);
                                    }
                                } else if ("smallvideo".equals(itemsBean.getType().trim())) {
                                    TN_BaiduSmallVideoItem item = TN_BaiduSmallVideoItem.getFromJson(itemsBean.getData());
                                    item.setVideo(true);
                                    baseItem = item;
                                    long duration = item.getDuration();
                                    if (duration > 0) {
                                        item.setVideoTime(TimeUtil.INSTANCE.formatTimeS(duration));
                                    }
                                    if (baseItem instanceof TN_BaiduSmallVideoItem) {
                                        ((TN_BaiduSmallVideoItem) baseItem).setAppid(mAppid);
                                        if (((TN_BaiduSmallVideoItem) baseItem).getDislikeReasons() != null && ((TN_BaiduSmallVideoItem) baseItem).getDislikeReasons().size() > 0) {
                                            SdkLogger.logInfo("tn_dislike =====news 2========\n" + ((TN_BaiduSmallVideoItem) baseItem).getDislikeReasons() + ", mAppid:" + mAppid);
                                        } else {
                                            SdkLogger.logInfo("tn_dislike =====news 3======== no dislike\n");
                                        }
                                    }
                                    // A count that does not parse as a number throws, and the
                                    // catch leaves the original string on the item.
                                    String playCounts = item.getPlayCounts();
                                    if (!TextUtils.isEmpty(playCounts)) {
                                        try {
                                            float fv = Float.parseFloat(playCounts);
                                            // Counts above 10000 are shown in units of ten
                                            // thousand with two decimals, for example "123456"
                                            // becomes "12.35 万". Exactly 10000 or less keeps the
                                            // number and appends " 次", for example "500" becomes
                                            // "500 次".
                                            if (fv > 10000) {
                                                playCounts = new DecimalFormat("#.00").format(fv / 10000) + " 万";
                                            } else {
                                                playCounts += " 次";
                                            }
                                            item.setPlayCounts(playCounts);
                                        } catch (Exception ex) {
                                            SdkLogger.logError("appsid small video format playCounts err:" + ex.toString());
                                        }
                                    }
                                    // Without a vertical image, the item keeps whatever images it
                                    // was deserialized with, and those decide the display code
                                    // below.
                                    TN_BaiduSmallVideoItem.VerticalImageBean verticalImage = item.getVerticalImage();
                                    if (verticalImage != null) {
                                        String imgUrl = verticalImage.getUrl();
                                        if (!TextUtils.isEmpty(imgUrl)) {
                                            if (!(imgUrl.startsWith("http:") || imgUrl.startsWith("https:"))) {
                                                imgUrl = "https:" + imgUrl;
                                            }
                                            SdkLogger.logInfo("appsid video imgUrl=" + imgUrl);
                                            try {
                                                // Finds size segments of the form @w_<n>,h_<n> in
                                                // the cover URL. The matcher scans the prefixed URL
                                                // as it was before any replacement.
                                                Pattern p = Pattern.compile("@w_\\d+,h_\\d+");
                                                Matcher m = p.matcher(imgUrl);
                                                while (m.find()) {
                                                    String s = m.group();
                                                    SdkLogger.logInfo("appsid video imgUrl match : " + s);
                                                    // Within one segment, the first number is taken as
                                                    // width and the second as height. The \b keeps digit
                                                    // runs whole, so "@w_720,h_1280" yields 720 and
                                                    // 1280.
                                                    Pattern p1 = Pattern.compile("\\d+\\b");
                                                    Matcher m1 = p1.matcher(s);
                                                    int index = 0;
                                                    int width = 0;
                                                    int height = 0;
                                                    while (m1.find()) {
                                                        String number = m1.group();
                                                        if (index == 0) {
                                                            width = Integer.parseInt(number);
                                                        } else if (index == 1) {
                                                            height = Integer.parseInt(number);
                                                        }
                                                        index++;
                                                    }
                                                    SdkLogger.logInfo("appsid video imgUrl width : " + width + ", height=" + height + ", index=" + index);
                                                    if (width > 0 && height > 0) {
                                                        // Scales both sides to 30% with integer division,
                                                        // for example @w_720,h_1280 becomes @w_216,h_384 and
                                                        // a width of 725 becomes 217. A zero width or height
                                                        // leaves the segment unchanged.
                                                        imgUrl = imgUrl.replaceFirst("@w_\\d+,h_\\d+", "@w_" + (30 * width / 100) + ",h_" + (30 * height / 100));
                                                    }
                                                }
                                            } catch (Exception e) {
                                                SdkLogger.logError("appsid video change imgUrl err : " + e.toString());
                                            }
                                            SdkLogger.logInfo("appsid video changed imgUrl=" + imgUrl);
                                            List<String> images = new ArrayList<>();
                                            images.add(imgUrl);
                                            item.setImages(images);
                                        }
                                    }
                                    SdkLogger.logInfo("appsid 222image : " + baseItem.getImages());
                                    // Display 17 is used only when some image exists, whether from
                                    // the vertical cover or from deserialization; otherwise the
                                    // item gets 1.
                                    if (baseItem.getImages() != null && baseItem.getImages().size() > 0) {
                                        item.setDisplay(17);
                                    } else {
                                        item.setDisplay(1);
                                    }
                                }
                                // Applied to every kept item: mark it as content rather than ad,
                                // set the video-SDK flag from content type 2, and supply default
                                // dislike reasons. The cast assumes every item class handled above
                                // extends TN_BaiduBaseItem.
                                if (baseItem != null) {
                                    baseItem.setAdtype(0);
                                    if (sContentType == 2) {
                                        baseItem.setVideoSdk(true);
                                    } else {
                                        baseItem.setVideoSdk(false);
                                    }

                                    if (((TN_BaiduBaseItem) baseItem).getDislikeReasons() == null || ((TN_BaiduBaseItem) baseItem).getDislikeReasons().size() <= 0) {
                                        createDislikeReasons((TN_BaiduBaseItem) baseItem);
                                    }
                                    newsItemList.add(baseItem);
                                }
                            }
                        }
                        // Ads are inserted into the item list at evenly spaced positions computed
                        // from the number of kept items.
                        if (newsBean.getAds() != null && newsBean.getAds().size() > 0) {
                            int newsCount = newsItemList.size();
                            int adCount = newsBean.getAds().size();
                            // Integer division: 10 items and 3 ads give an interval of 3, while
                            // fewer items than ads give 0, so every ad is appended in order.
                            int interval_length = newsCount / adCount;
                            SdkLogger.logError("appsid " + newsCount + ",," + adCount + ",interval_length =" + interval_length);
                            for (int i = 0; i < adCount; ++i) {
                                TN_BaiduNewItemBean.AdsBean adsBean = newsBean.getAds().get(i);
                                // An ad with neither image nor title is dropped. It still uses up
                                // its index i, so the positions of later ads do not shift.
                                if (TextUtils.isEmpty(adsBean.getImageSrc()) && TextUtils.isEmpty(adsBean.getTitle())) {
                                    SdkLogger.logError("appsid baidu ad img and tile is empty.");
                                    continue;
                                } else {
                                    // Ads with fewer than three images are reduced to a
                                    // single-entry list holding imageSrc, which may itself be
                                    // empty.
                                    if (adsBean.getImages() == null || adsBean.getImages().size() < 3) {
                                        List<String> images = new ArrayList<>();
                                        images.add(adsBean.getImageSrc());
                                        adsBean.setImages(images);
                                    }
                                }
                                // Content type 6 always uses display 18 and type 2 always uses 13;
                                // only other types look at the title and image count.
                                if (sContentType == 6) {
                                    adsBean.setDisplay(18);
                                } else if (sContentType == 2) {
                                    adsBean.setDisplay(13);
                                } else {
                                    String summary = adsBean.getSummary();
                                    String title = adsBean.getTitle();
                                    if (title == null) {
                                        title = "";
                                        adsBean.setTitle(title);
                                    }
                                    // A longer summary replaces the title. A missing title is
                                    // treated as empty.
                                    if (!TextUtils.isEmpty(summary) && summary.length() > title.length()) {
                                        adsBean.setTitle(summary);
                                    }
                                    SdkLogger.logError("appsid baidu ad img and tile:" + adsBean.getTitle() + ":" + adsBean.getTitle().length() + ", img=" + adsBean.getImageSrc());

                                    // Three or more images give 4; otherwise a title of at least
                                    // 15 characters gives 2 and a shorter one gives 12. For
                                    // example, a 20-character title with one image gives 2.
                                    if (adsBean.getImages() != null && adsBean.getImages().size() >= 3) {
                                        adsBean.setDisplay(4);
                                    } else if (adsBean.getTitle().length() >= 15) {
                                        adsBean.setDisplay(2);
                                    } else {
                                        adsBean.setDisplay(12);
                                    }
                                }
                                // Marks the entry as an ad, in contrast to the 0 set on content
                                // items.
                                adsBean.setAdtype(1);

                                // Ads without a source show the host app's name instead.
                                if (TextUtils.isEmpty(adsBean.getSource())) {
                                    adsBean.setSource(DeviceUtils.getAppName(context));
                                }
                                if (adsBean.getDislikeReasons() == null || adsBean.getDislikeReasons().size() <= 0) {
                                    createDislikeReasons(adsBean);
                                }
                                if (sContentType == 2) {
                                    adsBean.setVideoSdk(true);
                                } else {
                                    adsBean.setVideoSdk(false);
                                }
                                // Adding i accounts for the i ads already inserted. With an
                                // interval of 3 and 10 items, ads land at 3, 7 and 11, so each
                                // follows three items; a position past the end appends the ad
                                // instead.
                                int pos = (i + 1) * interval_length + i;
                                if (newsItemList.size() > pos) {
                                    newsItemList.add(pos, adsBean);
                                } else {
                                    newsItemList.add(adsBean);
                                }
                            }
                        }
                    }
                }
                // Delivers the combined list, which may be empty, once per execution.
                mCallback.updateData(newsItemList);
            } catch (Exception e) {
                // Any exception during parsing discards the partly built list and reports null
                // instead.
                mCallback.updateData(null);
                SdkLogger.logError("appsid  onPostExecute err= " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts an empty body to the given URL in the background. The reply is only logged, and no
     * onPostExecute consumes it.
     */
    public static class TN_PostBaidu extends AsyncTask<Void, Void, String> {
        private String url;
        private Context mContext;

        public TN_PostBaidu(String url, Context con) {
            this.url = url;
            this.mContext = con;
        }

        @Override
        protected String doInBackground(Void... p1) {
            try {
                if (isCancelled()) return null;
                String result;
                SdkLogger.logInfo("onBindViewHolder TN_PostBaidu************************** url=" + url);
                result = BrowserLauncher.postRequest(mContext, url, "", "appsid");
                SdkLogger.logInfo("onBindViewHolder TN_PostBaidu************************** result=" + result);
                return result;
            } catch (Exception e) {
                SdkLogger.logError("onBindViewHolder TN_PostBaidu*************************** err=" + e.toString());
            }
            return null;
        }
    }


    /**
     * First step of the feed load: fetches a token for the configured app id, then starts
     * TN_BaiduRequest with it. The caller's callback receives either the final list or null if the
     * token step fails.
     */
    public static class TN_GetBaiduToken extends AsyncTask<Void, Void, String> {
        private Context con;
        private DataCallback mCalback;
        private List<Integer> channelId;
        private int sContentType;
        private int pull_type;
        private String mAppsid;

        public TN_GetBaiduToken(Context cn, int pullType, List<Integer> channelid, int contentType, DataCallback callback) {
            this.con = cn;
            this.channelId = channelid;
            this.mCalback = callback;
            this.sContentType = contentType;
            this.pull_type = pullType;
            // The app id is read from the config once, at construction, and the same value is
            // later passed to TN_BaiduRequest.
            mAppsid = ConfigManager.getInstance(con).getConfig().getBaidu_appid();
            SdkLogger.logInfo("appsid TN_GetBaiduToken mAppsid:" + mAppsid);
        }

        @Override
        protected String doInBackground(Void... p1) {
            try {
                if (isCancelled()) return null;
                String result;
                // The app id is appended to the query without URL encoding.
                String url = ServerConfig.url("tokenserver") + "/searchbox/token?appsid=" + mAppsid;
                result = BrowserLauncher.postRequest(con, url, "", "appsid");
                SdkLogger.logError("appsid TN_GetBaiduToken************************** result length=" + (result == null ? 0 : result.length()));
                // An empty reply is normalised to null, so onPostExecute reports failure to the
                // callback.
                if (TextUtils.isEmpty(result)) return null;
                return result;
            } catch (Exception e) {
                SdkLogger.logError("appsid TN_GetBaiduToken*************************** err=" + e.toString());
            }
            return null;
        }

        /**
         * Runs on the main thread. It either starts the content request or reports null; it never
         * does both.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            SdkLogger.logError("appsid *******************************");
            try {
                if (!TextUtils.isEmpty(result)) {
                    // The reply must hold a "data" field that is read as a string and parsed again
                    // as a JSON object containing "token".
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("data");
                    JSONObject tokenJsonObject = new JSONObject(data);
                    // A missing token throws a JSONException, and the outer catch reports null to
                    // the callback.
                    String token = tokenJsonObject.getString("token");
                    long timeStamp = 0;
                    // The timestamp is optional; a missing or non-numeric value leaves 0, which
                    // makes buildPostJSON use the current time.
                    try {
                        timeStamp = tokenJsonObject.getLong("timeStamp");
                    } catch (Exception e) {
                        SdkLogger.logError("appsid TN_GetBaiduToken timeStamp err:" + e.toString());
                    }
                    SdkLogger.logError("appsid token received,timeStamp=" + timeStamp);
                    // The inner callback only forwards to mCalback, so the caller sees the content
                    // task's list, or null, as the result of this task.
                    new TN_BaiduRequest(con, mAppsid, token, timeStamp, channelId, sContentType, pull_type, new DataCallback() {
                        @Override
                        public void updateData(List<? extends BaseItem> obj) {
                            mCalback.updateData(obj);
                        }
                    }).execute();
                } else {
                    // A failed token fetch is reported as null, which callers can tell apart from
                    // the empty list a successful but empty content reply produces.
                    mCalback.updateData(null);
                }
            } catch (Exception e) {
                mCalback.updateData(null);
                SdkLogger.logError("appsid TN_GetBaiduToken err:" + e.toString());
            }

        }
    }


}
