/*
 * Holds one native ad's display data and reports its impression and click. setAdImpression records
 * the impression time, attaches a touch listener that stores press and release positions and
 * times, and reports impressions through adsHelper. setAdClick turns those stored values into a
 * ClickInfo, sends the click through AdUtil.handleActionUrl and then empties extra.cmurl in the
 * click parameters. setAdImpression therefore has to run before setAdClick, or the coordinates,
 * view size and durations are all zero.
 */
package com.fenvezo.union.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息流广告返回内容模版
 *
 */
public class NativeAdResponse {
    public String title;//广告标题
    public String desc;//详细内容
    public String imgUrl;//图片地址,某些情况下会为null
    public String logoUrl;//logo地址,某些情况下会为null
    public boolean apkAd;
    public long backTime;
    public JSONArray imgUrls;//五图
    public boolean appAd;//是不是应用广告
    public boolean threeImgAd;//是不是三图

    public Context context;
    public AdDataHandler adsHelper;
    public long serverBackTime;

    public long impressionTime;//曝光的时间
    public float downX;
    public float downY;
    public float upX;
    public float upY;

    public long downTime;
    public long upTime;
    public String clickTag = "";
    public View impressionView;
    public int adSourceId;
    public static final int NATIVEAD_SOURCE_YYB = 74;//广告源id

    public NativeAdResponse(Context context,String clickTag) {
        appAd = false;
        threeImgAd = false;
        this.context = context;
        this.clickTag = clickTag;
    }

    /**
     * @return String  标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return String 内容
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @return String 图片地址
     */
    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * @return String logo地址,某些情况下会为null
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * @return boolean 是否为应用广告
     */
    public boolean isAppAd() {
        return appAd;
    }

    /**
     * @return 如果是应用广告,返回应用名称,否则返回"error"
     */
    public String getApkName() {
        // Reads the title field from extra in the click parameters. The result is "error" when
        // this is not an app ad, when there is no adsHelper, or when reading throws.
        try {
            if (isAppAd()) {
                if (adsHelper != null)
                    return AdUtil.optStringSafe(adsHelper.getClickParams().optJSONObject("extra"), "title");
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return "error";
    }

    /**
     * @return 如果是应用广告,返回应用包名,否则返回"error"
     */
    public String getApkPkgName() {
        // Same lookup as getApkName, but for the pkg field.
        try {
            if (isAppAd()) {
                if (adsHelper != null)
                    return AdUtil.optStringSafe(adsHelper.getClickParams().optJSONObject("extra"), "pkg");
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return "error";
    }

    /**
     * @return boolean 是否为三图广告
     */
    public boolean isThreeImgAd() {
        return threeImgAd;
    }

    /**
     * @return 多张图片地址
     */
    public JSONArray getImgUrls() {
        return imgUrls;
    }

    /**
     * @return 收到请求应答的时间
     */
    public long getServerBackTime() {
        return serverBackTime;
    }

    /**
     * @return 返回广告源ID
     */
    public int getAd_source_id() {
        return adSourceId;
    }

    public boolean isYYBAd() {
        return getAd_source_id() == NATIVEAD_SOURCE_YYB;
    }


    /**
     * 上报点击，使用曝光视图上记录的触摸坐标和时间
     */
    public void setAdClick(View v) {
        try {
            // Float touch positions are truncated to int, and the view size is 0 when no
            // impression view was set. Load duration is impressionTime minus serverBackTime; for
            // example, a reply at 1000 and an impression at 3500 give 2500.
            ClickInfo clickInfo = new ClickInfo((int)downX
                    ,(int)downY
                    ,(int)upX
                    ,(int)upY
                    , impressionView != null ? impressionView.getWidth() : 0
                    , impressionView != null ? impressionView.getHeight() : 0
                    , upTime - downTime
                    , impressionTime - getServerBackTime());

            if (adsHelper != null) {
                JSONObject clickJson = adsHelper.getClickParams();
                AdUtil.handleActionUrl(context, clickJson, clickInfo, clickTag);
                // modify cmurl info
                JSONObject extra = clickJson.optJSONObject("extra");
                extra.put("cmurl", new JSONArray());
                clickJson.put("extra", extra);
                adsHelper.setClickParams(clickJson);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }


    /**
     * 广告曝光时调用
     *
     * @param impressionView 展示广告的视图
     */
    public void setAdImpression(View impressionView) {
        // The impression time is recorded even when the view is null; in that case no touch data
        // is collected.
        impressionTime = System.currentTimeMillis();
        if (impressionView != null) {
            this.impressionView = impressionView;
            // This replaces any touch listener the view already had, and later clicks read the
            // coordinates this listener stores.
            this.impressionView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            upY = event.getY();
                            upTime = System.currentTimeMillis();
                            break;

                        default:
                            break;

                    }
                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs.
                    return false;
                }
            });
        }

        try {
            if (adsHelper != null) {
                adsHelper.reportImpressions(context);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }


}
