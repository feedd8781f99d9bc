/*
 * Picks which ads from a server response to show, then turns one chosen ad into the click
 * parameters and impression URLs kept on an instance. selectAds is static and runs first on the
 * raw array. parseAd then fills clickParams and impressionLogUrls from a single ad object, and
 * reportImpressions later sends those URLs once and empties the list. The getters hand out both
 * objects by reference, so callers see later changes made by parseAd and reportImpressions.
 */
package com.fenvezo.union.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.Logger;

/**
 * 广告返回值解析后的数据容器
 */
public class AdDataHandler {
    public JSONArray impressionLogUrls;//展现相关的url列表
    public JSONObject clickParams;//点击交互相关的参数

    public AdDataHandler() {
        impressionLogUrls = new JSONArray();
        clickParams = new JSONObject();
    }

    /**
     * For type 74, any ad whose package is installed is dropped, and an ad with no package name is
     * kept. With singleAd, one ad is picked uniformly: Math.random() times the length, truncated
     * to int, gives an index from 0 to length-1, e.g. length 3 and 0.7 give index 2. For other
     * types without singleAd, the input array itself is returned, not a copy.
     */
    public static JSONArray selectAds(Context context, JSONArray ads, int type, boolean singleAd) {
        if (ads == null || ads.length() <= 0) return new JSONArray();
        JSONArray filteredAds = new JSONArray();

        if (type != 74) {
            if (singleAd) {//有随机策略的广告类型
                JSONObject e = ads.optJSONObject((int) (Math.random() * ads.length()));
                filteredAds.put(e);
            } else {
                filteredAds = ads;
            }
        } else {
            //过滤掉应用已安装的广告
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.optJSONObject(i);
                JSONObject nm = ad.optJSONObject("native_material");
                JSONObject ai = ad.optJSONObject("ad_appinfo");
                String pkg = "";
                if (ai != null) {
                    // The package comes from ad_appinfo.pkgName first and falls back to
                    // native_material.app_pkg when that is blank.
                    pkg = AdUtil.optStringSafe(ai, "pkgName");
                }
                if (!AdUtil.isNotBlank(pkg)) {
                    pkg = AdUtil.optStringSafe(nm, "app_pkg");
                }
                if (!AdUtil.isNotBlank(pkg) || !AdUtil.isPackageInstalled(context, pkg)) {
                    filteredAds.put(ad);
                }
            }
            if (singleAd) {//有随机策略的广告类型
                JSONArray res = new JSONArray();
                // When every ad was filtered out, the result is an empty array rather than an
                // array holding a null entry.
                if (filteredAds.length() > 0) {
                    JSONObject e = filteredAds.optJSONObject((int) (Math.random() * filteredAds.length()));
                    res.put(e);
                }
                return res;
            }
        }

        return filteredAds;
    }

    public JSONObject getClickParams() {
        return clickParams;
    }

    public JSONArray getImpressionLogUrls() {
        return impressionLogUrls;
    }

    /**
     * Mutates the passed ad: non-blank ad_appinfo values overwrite its top-level app_pkg, app_name
     * and click_url, so the extra block built below reads the merged values. Absent or JSON-null
     * scalar fields fall back to 0 or "". Missing arrays are left out of extra, because org.json
     * put with a null value stores no key; trackingObjs alone defaults to an empty array.
     */
    public void parseAd(JSONObject ad) {

        //需根据返回值类型特殊处理的在此处处理,其它的字段不用处理,直接使用原始返回值内的字段即可
        try {
            JSONObject ai = ad.optJSONObject("ad_appinfo");
            if (ai != null) {
                String pkg = AdUtil.optStringSafe(ai, "pkgName");
                String appName = AdUtil.optStringSafe(ai, "appName");
                AdUtil.optStringSafe(ai, "iconUrl");
                String clkUrl = AdUtil.optStringSafe(ai, "apkUrl");
                if (AdUtil.isNotBlank(pkg)) {
                    ad.put("app_pkg", pkg);
                }
                if (AdUtil.isNotBlank(appName)) {
                    ad.put("app_name", appName);
                }
                if (AdUtil.isNotBlank(clkUrl)) {
                    ad.put("click_url", clkUrl);
                }
            }

            clickParams.put("url", ad.optString("click_url"));
            JSONArray t = ad.optJSONArray("ad_tracking");
            clickParams.put("extra", new JSONObject()
                    .put("act", ad.isNull("interaction_type") ? 0 : ad.opt("interaction_type"))
                    .put("title", ad.isNull("app_name") ? "" : ad.optString("app_name"))
                    .put("pkg", ad.isNull("app_pkg") ? "" : ad.opt("app_pkg"))
                    .put("adid", ad.isNull("id") ? 0 : ad.opt("id"))
                    .put("landing_page", ad.isNull("landing_page") ? "" : ad.optString("landing_page"))
                    .put("ad_source", ad.optInt("ad_source"))
                    .put("durl", ad.optJSONArray("app_download"))
                    .put("iurl", ad.optJSONArray("app_install"))
                    .put("dsurl", ad.optJSONArray("app_download_start"))
                    .put("isurl", ad.optJSONArray("app_install_start"))
                    .put("cmurl", ad.optJSONArray("click_monitor_url"))
                    .put("aurl", ad.optJSONArray("app_open"))
                    .put("aurl1", ad.optJSONArray("app_active"))
                    .put("trackingObjs", t == null ? new JSONArray() : t)
            );

        } catch (JSONException e) {
            Logger.logException(e);
        }
        // Runs outside the try, so the impression URLs are replaced even when building clickParams
        // failed; a missing list becomes an empty array.
        JSONArray i = ad.optJSONArray("impression_log_url");
        if (i == null) {
            i = new JSONArray();
        }
        impressionLogUrls = i;
    }

    public void setClickParams(JSONObject clickParams) {
        this.clickParams = clickParams;
    }

    /**
     * Sends one asynchronous GET per stored URL after host macro substitution, then replaces the
     * list with an empty one so a repeated call sends nothing. If anything throws first, the
     * exception is logged and the list stays as it was.
     */
    public void reportImpressions(Context context) {
        try {
            if (impressionLogUrls != null && impressionLogUrls.length() > 0) {
                for (int i = 0; i < impressionLogUrls.length(); i++) {
                    AdUtil.httpGetAsync(context, AdUtil.replaceHostMacros(context, impressionLogUrls.optString(i)), true);
                }
                impressionLogUrls = new JSONArray();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
