/*
 * Parses the dsp array of an ad response into at most five DspAdItem entries. Each item is bound
 * to an AdSource and to the enclosing request's ids, search id, criteria id and package name. Each
 * item reports its life cycle in two ways: a URL beacon built from a server-supplied template and
 * sent through AdUtils.logGetRequest inside a ThreadUtil task, and an event passed to
 * AdReportJson.reportAdEvent on the calling thread. Request time and first-show time are stored on
 * the item so that later reports can append elapsed milliseconds; a zero timestamp means not
 * recorded.
 */
package com.fenvezo.polyunion.bean;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.ThreadUtil;
import com.fenvezo.polyunion.view.AdView;
import com.fenvezo.polyunion.view.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DspRequestInfo {
    public String appId;
    public String slotId;
    public String searchId = "";
    public int criteriaId;
    public int placementType;
    public String sdkVersion;
    public String packageName;
    public ArrayList<DspAdItem> dspAdItems;

    /**
     * sdkVersion is read from AdView here rather than passed in. When dsp is null or empty,
     * dspAdItems stays null rather than becoming an empty list, so callers of getDspAdItems must
     * handle null.
     */
    public DspRequestInfo(String appId, String slotId, String searchId, int criteriaId, int placementType, String packageName, JSONArray dsp) {
        this.appId = appId;
        this.slotId = slotId;
        this.searchId = searchId;
        this.criteriaId = criteriaId;
        this.placementType = placementType;
        this.sdkVersion = AdView.getSDKVersion();
        this.packageName = packageName;
        if (dsp != null && dsp.length() > 0) {
            ArrayList<DspAdItem> list = new ArrayList<>();
            ArrayList<String> allSlotIds = new ArrayList<>();
            // Entries are taken in array order. An entry that fails validation or maps to no
            // available AdSource is logged and skipped, and it does not count toward the limit.
            for (int i = 0; i < dsp.length(); i++) {
                JSONObject object = dsp.optJSONObject(i);
                String unitSlotId = object.optString("slotId");
                // Duplicate slot ids are dropped, and the first accepted entry is kept. Only
                // accepted slot ids are recorded, so if the first entry with slot "x" is rejected,
                // a later valid entry with slot "x" is still taken.
                if (allSlotIds.contains(unitSlotId)) {
                    continue;
                }
                String unitAppId = object.optString("appId");
                String unitSlotId1 = object.optString("slotId");
                // optInt yields 0 when channel is missing, and 0 is FENVEZO's code, so such entries
                // map to FENVEZO.
                int provider = object.optInt("channel");
                // Any nonzero integer counts as true, and a missing key counts as false.
                boolean styled = object.optInt("style", 0) != 0;
                boolean isApi = object.optInt("isApi", 0) != 0;

                DspAdItem adItem = null;

                // Both ids must pass AdUtils.isNonBlank; otherwise the entry yields no item.
                if (!AdUtils.isNonBlank(unitAppId) || !AdUtils.isNonBlank(unitSlotId1)) {
                    String errorStr = "Invalid dsp appId or slotId";
                    Log.d(errorStr);
                } else {
                    // isApi forces FENVEZO whatever the channel says, but the raw channel value is
                    // still stored on the item.
                    AdSource adSource = isApi ? AdSource.FENVEZO : AdSource.getAdSourceByCode(provider);
                    // Null here means the channel code matches no constant, or its SDK is
                    // unavailable; for example, channel 0x23 gives null without the Sogou classes.
                    if (adSource != null) {
                        adItem = new DspAdItem(unitAppId, unitSlotId1, provider, adSource, styled, isApi);
                    } else {
                        String error = "Unsupported ad source: " + provider;
                        Log.d(error);
                    }
                }

                if (adItem != null) {
                    list.add(adItem);
                    allSlotIds.add(unitSlotId);
                    // The limit counts accepted items only. With eight valid entries that have
                    // distinct slot ids, the first five are kept and the loop stops; with three,
                    // the list holds three.
                    if (list.size() >= 5) {
                        break;
                    }
                }
            }
            dspAdItems = list;
        }
    }

    public String getSearchId() {
        return searchId;
    }

    public int getCriteriaId() {
        return criteriaId;
    }

    public int getPlacementType() {
        return placementType;
    }

    public ArrayList<DspAdItem> getDspAdItems() {
        return dspAdItems;
    }

    /**
     * An inner-class instance, so it reads criteria id, search id, placement type, package name
     * and sdkVersion live from its enclosing DspRequestInfo.
     */
    public class DspAdItem {
        public String appId;
        public String slotId;
        public int channel;
        public AdSource adSource;
        public boolean styled;
        public boolean apiAd;

        /**
         * Beacon URL templates, set after construction. A beacon is sent only when the template is
         * non-blank after AdUtils.fillIdPlaceholders and contains its marker word: ADREQ, VIEW,
         * CLICK or CLOSE.
         */
        public String requestUrl;
        public String impressionUrl;
        public String clickUrl;
        public String closeUrl;

        /**
         * errorCode is appended to every URL beacon. The two timestamps hold
         * SystemClock.elapsedRealtime() values, and 0 means not yet recorded.
         */
        public int errorCode = 0;
        public long requestStartTime = 0;
        public long showStartTime = 0;

        /**
         * Private, so items are created only by the enclosing class's parsing loop.
         */
        private DspAdItem(String appId, String slotId, int channel, AdSource adSource, boolean styled, boolean apiAd) {
            this.appId = appId;
            this.slotId = slotId;
            this.channel = channel;
            this.adSource = adSource;
            this.styled = styled;
            this.apiAd = apiAd;
        }

        public AdSource getAdSource() {
            return adSource;
        }

        public String getAppId() {
            return appId;
        }

        public String getSlotId() {
            return slotId;
        }

        public int getChannel() {
            return channel;
        }

        public int getCriteriaId() {
            return DspRequestInfo.this.getCriteriaId();
        }

        public String getSearchId() {
            return DspRequestInfo.this.getSearchId();
        }

        public int getPlacementType() {
            return DspRequestInfo.this.getPlacementType();
        }

        public boolean isApiAd() {
            return apiAd;
        }

        public boolean isStyled() {
            return styled;
        }

        // app id of the enclosing request, not of this dsp unit
        public String getInfoAppId() {
            return DspRequestInfo.this.appId;
        }

        // slot id of the enclosing request, not of this dsp unit
        public String getInfoSlotId() {
            return DspRequestInfo.this.slotId;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        public void setImpressionUrl(String impressionUrl) {
            this.impressionUrl = impressionUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public void setCloseUrl(String closeUrl) {
            this.closeUrl = closeUrl;
        }

        /**
         * Must be called when the source request starts so that resreqdifftime and req_res_diff
         * get values; calling it again restarts the clock.
         */
        public void markRequestTime() {
            requestStartTime = SystemClock.elapsedRealtime();
        }

        /**
         * A null packName becomes "". String.replace swaps every occurrence of the is_return_sub,
         * packagename and req_param_sub tokens; req_param_sub is filled from
         * com.fenvezo.union.AdView.getOtherDspReqparams using the enclosing request's ids. Fixed
         * query parameters are then appended. sdkerror is "success" when otherInfo is blank and
         * the URL-encoded text otherwise. If markRequestTime ran at elapsed time 1000 and this
         * runs at 1350, resreqdifftime is 350; if it never ran, the value is empty.
         */
        public static void reportRequest(final DspAdItem adItem, final Context context, final boolean isSuccess, String packName, String otherInfo) {
            if (packName == null) {
                packName = "";
            }
            String url = AdUtils.fillIdPlaceholders(adItem.requestUrl);
            if (AdUtils.isNonBlank(url) && url.contains("ADREQ")) {
                Log.i("channel.setOtherDspAdReturned");
                url = url.replace("is_return_sub", String.valueOf(isSuccess));
                url = url.replace("packagename", packName);

                String reportStr = url.replace("req_param_sub", com.fenvezo.union.AdView.getOtherDspReqparams(context, adItem.getInfoAppId(), adItem.getInfoSlotId(), packName)) +
                        "&errorcode=" +                                      // int sdk错误码
                        adItem.getErrorCode() +
                        "&criteriaId=" +                                     // int 本次请求criteriaId
                        adItem.getCriteriaId() +
                        "&sdkerror=" +                                       // string 其它错误
                        (!AdUtils.isNonBlank(otherInfo) ? "success" : Uri.encode(otherInfo)) +
                        "&sdksearchid=" +                                    // 本次请求searchId
                        adItem.getSearchId() +
                        "&resreqdifftime=" +                                 // 请求耗时 毫秒
                        ((adItem.requestStartTime == 0) ? "" : String.valueOf(SystemClock.elapsedRealtime() - adItem.requestStartTime)) +
                        "&sdk_ver=" +
                        adItem.getOuter().sdkVersion;

                AdUtils.logGetRequest("AREQ", reportStr);
            }
        }

        /**
         * Built like the request beacon, but is_return_sub is always true, the package name comes
         * from the enclosing request, and showclickdiff is measured from the first dispatchShow.
         */
        public void reportClick(final Context context) {
            String packName = packageName;
            if (packName == null) {
                packName = "";
            }
            String url = AdUtils.fillIdPlaceholders(clickUrl);
            if (AdUtils.isNonBlank(url) && url.contains("CLICK")) {
                Log.i("channel.setOtherDspAdClick");
                url = url.replace("is_return_sub", String.valueOf(true));
                url = url.replace("packagename", packName);
                String reportStr = url.replace("req_param_sub", com.fenvezo.union.AdView.getOtherDspReqparams(context, getInfoAppId(), getInfoSlotId(), packName)) +
                        "&errorcode=" +                                      // int sdk错误码
                        getErrorCode() +
                        "&criteriaId=" +                                     // int 本次请求criteriaId
                        getCriteriaId() +
                        "&sdksearchid=" +                                    // 本次请求searchId
                        getSearchId() +
                        "&showclickdiff=" +                                  // 展示和点击之间的时长
                        ((showStartTime == 0) ? "" : String.valueOf(SystemClock.elapsedRealtime() - showStartTime)) +
                        "&sdk_ver=" +
                        sdkVersion;

                AdUtils.logGetRequest("CLICK", reportStr);
            }
        }

        /**
         * Unlike the request and click beacons, this one leaves any is_return_sub token in place.
         * showclosediff stays empty until dispatchShow has run.
         */
        public void reportCloseLog(final Context context, String packName) {
            String url = AdUtils.fillIdPlaceholders(closeUrl);
            if (AdUtils.isNonBlank(url) && url.contains("CLOSE")) {
                Log.i("channel.setOtherDspAdClose");
                url = url.replace("packagename", packName == null ? "" : packName);
                String reportStr = url.replace("req_param_sub", com.fenvezo.union.AdView.getOtherDspReqparams(context, getInfoAppId(), getInfoSlotId(), packName)) +
                        "&errorcode=" +                                      // int sdk错误码
                        getErrorCode() +
                        "&criteriaId=" +                                     // int 本次请求criteriaId
                        getCriteriaId() +
                        "&sdksearchid=" +                                    // 本次请求searchId
                        getSearchId() +
                        "&showclosediff=" +                                  // 展示和关闭之间的时长(ms)
                        (showStartTime == 0 ? "" : SystemClock.elapsedRealtime() - showStartTime) +
                        "&sdk_ver=" +
                        sdkVersion;

                AdUtils.logGetRequest("CLOSE", reportStr);
            }
        }

        /**
         * Both accessors return the enclosing request. getOuter is private, while getOuterInstance
         * is package-visible and is used by the posted Runnables.
         */
        private DspRequestInfo getOuter() {
            return DspRequestInfo.this;
        }

        final DspRequestInfo getOuterInstance() {
            return DspRequestInfo.this;
        }

        /**
         * The request beacon, with isSuccess false and sdkStatsErrorMsg as sdkerror, is handed to
         * ThreadUtil.execute, while the AD_SOURCE_RESPONSE event is sent from the calling thread.
         * err_code, err_msg and req_res_diff are added only when present, so a null errorCode, a
         * null errorMsg and an unmarked request leave only success.
         */
        public void dispatchSourceFailure(final Context context, String errorCode, String errorMsg, final String sdkStatsErrorMsg) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    reportRequest(DspAdItem.this, context, false, getPackageName(), sdkStatsErrorMsg);
                }
            });
            HashMap<String, String> extra = new HashMap<>();
            if (errorCode != null) {
                extra.put("err_code", errorCode);
            }
            if (errorMsg != null) {
                extra.put("err_msg", errorMsg);
            }
            String reqResDiff = requestStartTime == 0 ? null : String.valueOf(SystemClock.elapsedRealtime() - requestStartTime);
            if (reqResDiff != null) {
                extra.put("req_res_diff", reqResDiff);
            }
            extra.put("success", AdConstants.DISABLED_VALUE);
            AdReportJson.reportAdEvent(context, this, "AD_SOURCE_RESPONSE", extra, null);
        }

        /**
         * The beacon gets isSuccess true and an empty otherInfo, so sdkerror reads success. The
         * event carries ENABLED_VALUE along with the ad material JSON.
         */
        public void dispatchSourceSuccess(final Context context, JSONObject adMaterialJson) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    reportRequest(DspAdItem.this, context, true, getPackageName(), "");
                }
            });
            HashMap<String, String> extra = new HashMap<>();
            String reqResDiff = requestStartTime == 0 ? null : String.valueOf(SystemClock.elapsedRealtime() - requestStartTime);
            if (reqResDiff != null) {
                extra.put("req_res_diff", reqResDiff);
            }
            extra.put("success", AdConstants.ENABLED_VALUE);
            AdReportJson.reportAdEvent(context, this, "AD_SOURCE_RESPONSE", extra, adMaterialJson);
        }

        public void dispatchShow(final Context context, JSONObject adMaterialJson) {
            // Only the first show sets the clock, and later calls keep it, so click and close
            // durations always measure from the first impression.
            if (showStartTime == 0) {
                showStartTime = SystemClock.elapsedRealtime();
            }

            // The impression beacon is built inside the task, so impressionUrl is read when the
            // task runs, not at this call.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    String packName = getOuterInstance().packageName;
                    if (packName == null) {
                        packName = "";
                    }
                    String url = AdUtils.fillIdPlaceholders(impressionUrl);
                    if (AdUtils.isNonBlank(url) && url.contains("VIEW")) {
                        Log.i("channel.setOtherDspAdImpression");
                        url = url.replace("is_return_sub", String.valueOf(true));
                        url = url.replace("packagename", packName);
                        String reportStr = url.replace("req_param_sub", com.fenvezo.union.AdView.getOtherDspReqparams(context, getInfoAppId(), getInfoSlotId(), packName)) +
                                "&errorcode=" +                                      // int sdk错误码
                                getErrorCode() +
                                "&criteriaId=" +                                     // int 本次请求criteriaId
                                getCriteriaId() +
                                "&sdksearchid=" +                                    // 本次请求searchId
                                getSearchId() +
                                "&sdk_ver=" +
                                getOuterInstance().sdkVersion;

                        AdUtils.logGetRequest("VIEW", reportStr);
                    }
                }
            });
            AdReportJson.reportAdEvent(context, this, "AD_SHOW", null, adMaterialJson);
        }

        public void dispatchClick(final Context context, JSONObject adMaterialJson) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    reportClick(context);
                }
            });
            // diff is -1 before any show, and show_click_diff is sent only when diff is positive;
            // otherwise extra stays null. An ad shown at 5000 ms and clicked at 7200 ms gives
            // "2200".
            long diff = showStartTime == 0 ? -1 : SystemClock.elapsedRealtime() - showStartTime;
            HashMap<String, String> extra = null;
            if (diff > 0) {
                extra = new HashMap<>();
                extra.put("show_click_diff", "" + diff);
            }
            AdReportJson.reportAdEvent(context, this, "AD_CLICK", extra, adMaterialJson);
        }

        /**
         * The three wrappers fix the last two arguments of dispatchClose. No reason gives null and
         * false, auto gives null and the caller's flag, and dislike gives the title and false.
         */
        public void reportCloseNoReason(final Context context, JSONObject adMaterialJson) {
            dispatchClose(context, adMaterialJson, null, false);
        }

        public void dispatchCloseAuto(final Context context, JSONObject adMaterialJson, boolean isAuto) {
            dispatchClose(context, adMaterialJson, null, isAuto);
        }

        public void dispatchCloseWithDislike(final Context context, JSONObject adMaterialJson, String dislikeTitle) {
            dispatchClose(context, adMaterialJson, dislikeTitle, false);
        }

        /**
         * show_close_diff is left out for automatic closes and before any show. dislike is added
         * only when it is non-blank, and isauto is always present. A manual close 3000 ms after
         * the show gives show_close_diff 3000 and isauto DISABLED_VALUE.
         */
        public void dispatchClose(final Context context, JSONObject adMaterialJson, String dislikeTitle, boolean isAuto) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    reportCloseLog(context, getOuterInstance().packageName);
                }
            });
            long diff = showStartTime == 0 ? -1 : SystemClock.elapsedRealtime() - showStartTime;
            HashMap<String, String> extra = new HashMap<>();
            if (!isAuto && diff > 0) {
                extra.put("show_close_diff", "" + diff);
            }
            if (AdUtils.isNonBlank(dislikeTitle)) {
                extra.put("dislike", dislikeTitle);
            }
            extra.put("isauto", isAuto ? AdConstants.ENABLED_VALUE : AdConstants.DISABLED_VALUE);
            AdReportJson.reportAdEvent(context, this, "AD_CLOSE", extra, adMaterialJson);
        }
    }


}
