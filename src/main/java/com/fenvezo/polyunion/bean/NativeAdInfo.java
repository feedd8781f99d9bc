/*
 * Carries one native ad's material to the app in one of two shapes, chosen by constructor. One
 * shape is a ready-made View; the other is title, description, style, image URLs and bitmaps for
 * the app to render. Both shapes keep the originating NativeAdsResponse, the playable flag, a view
 * type and extra data.
 */
package com.fenvezo.polyunion.bean;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import com.fenvezo.polyunion.view.NativeAdsResponse;

public class NativeAdInfo {
    public NativeAdsResponse response;
    public View view;
    public String title = "";
    public String description = "";
    /**
     * iconUrl, imageUrl and extraData have no getters and are read only through these public
     * fields.
     */
    public String iconUrl = "";
    public String imageUrl = "";
    public Bitmap iconBitmap = null;
    public Bitmap imageBitmap = null;
    public boolean playable = false;
    public int viewType;
    public int adStyle;
    public String extraData = "";

    /**
     * In the view form, title, description and both URLs stay "", both bitmaps stay null and
     * adStyle is 0, so getView holds the only material.
     */
    public NativeAdInfo(NativeAdsResponse response, View customView, boolean playable, int viewType, String extraData) {
        this.response = response;
        this.view = customView;
        this.playable = playable;
        this.viewType = viewType;
        this.extraData = extraData;
    }

    public NativeAdInfo(NativeAdsResponse response, String title, String description, int adStyle, String iconUrl, String imageUrl,
                        @NonNull Bitmap iconBitmap, Bitmap imageBitmap, boolean playable, int viewType, String extraData) {
        this.response = response;
        this.title = title;
        this.description = description;
        this.adStyle = adStyle;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.iconBitmap = iconBitmap;
        this.imageBitmap = imageBitmap;
        this.playable = playable;
        this.viewType = viewType;
        this.extraData = extraData;
    }

    public int getAdStyle() {
        return this.adStyle;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public Bitmap getIconBitmap() {
        return this.iconBitmap;
    }

    public Bitmap getImageBitmap() {
        return this.imageBitmap;
    }

    public boolean isPlayable() {
        return this.playable;
    }

    public int getViewType() {
        return this.viewType;
    }

    public NativeAdsResponse getResponse() { return response; }

    public View getView() { return view; }

}
