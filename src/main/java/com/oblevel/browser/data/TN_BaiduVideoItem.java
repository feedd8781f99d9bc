/*
 * Models a long-form video entry read from JSON through a lazily built Gson that belongs to this
 * class alone. The exclusion strategy compares Java field names, so it drops any field named
 * source or url, such as the inherited url. The renamed sourceX and urlX still receive the JSON
 * keys source and url.
 */
package com.oblevel.browser.data;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.google.gson.annotations.SerializedName;

public class TN_BaiduVideoItem extends TN_BaiduBaseItem {
    private String detailUrl;
    private long duration;
    private long presentationType;
    /**
     * Read from the JSON key source into a SourceBean, which keeps only its name.
     */
    @SerializedName("source")
    private SourceBean sourceX;
    private String thumbUrl;
    private String updateTime;
    @SerializedName("url")
    private String urlX;
    public static Gson gson;


    /**
     * Returns whatever Gson produces: null for empty text; malformed text makes fromJson throw,
     * and nothing here catches it.
     */
    public static TN_BaiduVideoItem getFromJson(String json) {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    String fieldName = f.getName();
                    if (fieldName.equals("source")) {
                        return true;
                    }
                    // If the inherited url were not skipped, Gson would find two fields mapped to
                    // the key url and refuse to build an adapter for this class.
                    return fieldName.equals("url");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });
            gson = gsonBuilder.create();
        }
        TN_BaiduVideoItem tn_baiduVideoItem = gson.fromJson(json, TN_BaiduVideoItem.class);
        return tn_baiduVideoItem;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Takes an int and widens it into the long field; the presentationType setter below does the
     * same.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }


    public long getPresentationType() {
        return presentationType;
    }

    public void setPresentationType(int presentationType) {
        this.presentationType = presentationType;
    }


    public SourceBean getSourceX() {
        return sourceX;
    }

    public void setSourceX(SourceBean sourceX) {
        this.sourceX = sourceX;
    }


    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUrlX() {
        return urlX;
    }

    public void setUrlX(String urlX) {
        this.urlX = urlX;
    }


    public static class SourceBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
