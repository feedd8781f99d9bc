/*
 * Models a short-video entry and converts it to and from JSON text. Both static converters share
 * one Gson, built lazily by whichever of them is called first. Its exclusion strategy drops every
 * field named source or detailUrl, and each converter then handles those two keys by hand: with
 * org.json on the way in and with a Gson tree on the way out. This way, the text toJson writes can
 * be read back by getFromJson. The two constructors serve direct creation: one takes a URL, a
 * title and one image, and the other is empty.
 */
package com.oblevel.browser.data;

import com.baidu.speech.utils.LogUtil;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TN_BaiduSmallVideoItem extends TN_BaiduBaseItem implements Serializable {
    /**
     * Public and static, so every caller of both converters shares it; it stays null until the
     * first converter call builds it.
     */
    public static Gson gson; //google的json解析
    private String authorId; //视频作者的id
    private String authorPage;//视频作者的作者页
    private String avatar; //视频作者的头像
    private long clusterNo;
    private EditImageBean editImage;
    private String detailUrl;
    private int duration;
    private HorizontalImageBean horizontalImage;
    private int presentationType;
    private String reportUrl;
    private String showDc;
    private String updateTime;
    /**
     * Held as one string, unlike the tag lists in the news and image items.
     */
    private String tags; //标签
    private String vbUrl;
    private VerticalImageBean verticalImage;
    private String videoFormat;
    private int videoSize;

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorPage() {
        return authorPage;
    }

    public void setAuthorPage(String authorPage) {
        this.authorPage = authorPage;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public long getClusterNo() {
        return clusterNo;
    }

    public void setClusterNo(long clusterNo) {
        this.clusterNo = clusterNo;
    }

    public EditImageBean getEditImage() {
        return editImage;
    }

    public void setEditImage(EditImageBean editImage) {
        this.editImage = editImage;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public HorizontalImageBean getHorizontalImage() {
        return horizontalImage;
    }

    public void setHorizontalImage(HorizontalImageBean horizontalImage) {
        this.horizontalImage = horizontalImage;
    }


    public int getPresentationType() {
        return presentationType;
    }

    public void setPresentationType(int presentationType) {
        this.presentationType = presentationType;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }


    public String getShowDc() {
        return showDc;
    }

    public void setShowDc(String showDc) {
        this.showDc = showDc;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getVbUrl() {
        return vbUrl;
    }

    public void setVbUrl(String vbUrl) {
        this.vbUrl = vbUrl;
    }

    public VerticalImageBean getVerticalImage() {
        return verticalImage;
    }

    public void setVerticalImage(VerticalImageBean verticalImage) {
        this.verticalImage = verticalImage;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * Parses the same text in two passes. Gson first fills every field except the excluded ones,
     * then org.json reads detailUrl and the name inside source. Malformed text makes the Gson pass
     * throw before the second pass starts, and this method does not catch that.
     */
    public static TN_BaiduSmallVideoItem getFromJson(String json) {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // The check uses the Java field name and applies to every class Gson walks, including
            // nested beans and inherited fields. So a field called source or detailUrl anywhere in
            // that graph is skipped.
            gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    String fieldName = f.getName();

                    // In the JSON, source is an object, and only its name is kept, through
                    // setSource below, so Gson must not map it onto the item.
                    if (fieldName.equals("source")) {
                        return true;
                    }

                    return fieldName.equals("detailUrl");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });
            gson = gsonBuilder.create();
        }
        TN_BaiduSmallVideoItem tn_baiduSmallVideoItem = gson.fromJson(json, TN_BaiduSmallVideoItem.class);
        // detailUrl is read first and is optional, so a missing source key does not affect it.
        // On JSONException the error is logged and the item is still returned with
        // whatever Gson filled.
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Falls back to null when the key is absent.
            tn_baiduSmallVideoItem.setDetailUrl(jsonObject.optString("detailUrl", null));
            // For {"source":{"name":"X"}} this stores "X". A missing source or name key raises
            // JSONException, which is caught below and leaves the detailUrl set on the line above
            // in place.
            tn_baiduSmallVideoItem.setSource(((JSONObject) jsonObject.get("source")).getString("name"));
        } catch (JSONException e) {
            LogUtil.e("appsid", new String[]{"TN_BaiduSmallVideoItem getFromJson err:" + e.toString()});
            e.printStackTrace();
        }
        return tn_baiduSmallVideoItem;
    }

    /**
     * Uses the same exclusions, then adds detailUrl and source in the form getFromJson reads them
     * (source as an object with its name).
     */
    public static String toJson(TN_BaiduSmallVideoItem item) {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    String fieldName = f.getName();

                    if (fieldName.equals("source")) {
                        return true;
                    }

                    return fieldName.equals("detailUrl");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });
            gson = gsonBuilder.create();
        }
        // Gson's default settings leave out null values when writing, so a null detailUrl is
        // absent from the output, and getFromJson's optString then reads it back as null.
        JsonObject json = gson.toJsonTree(item).getAsJsonObject();
        json.addProperty("detailUrl", item.getDetailUrl());
        // Builds {"name": ...} so the output carries source in the same nested shape getFromJson
        // reads. A null name leaves this object empty, and reading it back then goes through the
        // JSONException path in getFromJson.
        JsonObject source = new JsonObject();
        source.addProperty("name", item.getSource());
        json.add("source", source);
        return gson.toJson(json);
    }

    /**
     * Builds an item from a link, a title and one image. images gets a new one-element list even
     * when img is null, and all other fields stay at their defaults.
     */
    public TN_BaiduSmallVideoItem(String url, String title, String img) {
        this.url = url;
        this.title = title;
        List<String> images = new ArrayList<>();
        images.add(img);
        this.images = images;
    }

    public TN_BaiduSmallVideoItem() {

    }

    /**
     * Holds a name only; the converters store source through setSource as a plain string, not as
     * this type.
     */
    public static class SourceBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Image size and location, with the same four fields as HorizontalImageBean and EditImageBean.
     * Gson maps them by their Java names, since none of them is excluded or renamed.
     */
    public static class VerticalImageBean {

        private int height;
        private String suffix;
        private String url;
        private int width;

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    public static class HorizontalImageBean {

        private int height;
        private String suffix;
        private String url;
        private int width;

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    public static class EditImageBean {

        private int height;
        private String suffix;
        private String url;
        private int width;

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
