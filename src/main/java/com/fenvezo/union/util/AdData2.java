/*
 * Holds one ad's data as a plain value object: its id, text, type, extra and raw JSON, five
 * bitmaps, the click and show URL arrays, and the RewardVideoView that plays it. The constructor
 * fills every field, and the getters return the stored references. Only the show URLs have a
 * setter. RewardVideoManager keeps one of these and asks its core ad whether it can play.
 */
package com.fenvezo.union.util;

import android.graphics.Bitmap;

import com.fenvezo.union.core.RewardVideoView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdData2 {

    public String adId;

    public String description;

    public String title;

    public JSONObject extraJson;

    public int type;

    public Bitmap mainImage;

    public Bitmap secondImage;

    public Bitmap icon;

    public Bitmap cover;

    public Bitmap logo;

    public JSONObject rawJson;
    public JSONArray showUrls;
    public JSONArray clickUrls;

    public RewardVideoView coreAd;

    /**
     * The dummy argument is accepted but never stored. The parameter order differs from the field
     * order: cover comes before icon, and clickUrls before showUrls. Positional callers must
     * follow the parameter list, not the field list.
     */
    public AdData2(
        String adid,
        String desc,
        String title,
        int type,
        int dummy,
        JSONObject extraJson,
        Bitmap mainImage,
        Bitmap secondImage,
        Bitmap cover,
        Bitmap icon,
        Bitmap logo,
        JSONArray clickUrls,
        JSONArray showUrls,
        JSONObject rawJson,
        RewardVideoView coreAd) {

        this.adId = adid;
        this.description = desc;
        this.title = title;
        this.type = type;
        this.extraJson = extraJson;
        this.mainImage = mainImage;
        this.secondImage = secondImage;
        this.cover = cover;
        this.icon = icon;
        this.logo = logo;
        this.clickUrls = clickUrls;
        this.showUrls = showUrls;
        this.rawJson = rawJson;
        this.coreAd = coreAd;
    }

    public JSONObject getRawJson() {
        return rawJson;
    }

    public Bitmap getLogo() { return logo;}

    public Bitmap getIcon() { return icon;}

    public RewardVideoView getCoreAd() { return coreAd;}

    public JSONArray getClickUrls() { return clickUrls;}

    public JSONArray getShowUrls() { return showUrls;}

    public Bitmap getCover() { return cover;}

    public int getType() { return type;}

    public JSONObject getExtraJson() { return extraJson;}

    public Bitmap getMainImage() { return mainImage;}

    public Bitmap getSecondImage() { return secondImage;}


    /**
     * Replaces the array reference outright, so getShowUrls returns whatever was set last.
     */
    public void setShowUrls(JSONArray urls) {
        this.showUrls = urls;
    }

    public String getDesc() { return description; }

    public String getTitle() { return title; }

    public String getAdId() { return adId;}
}
