/*
 * Models a plain news entry: display and tracking fields added to the shared base, with no custom
 * parsing, so reflective Gson or the setters fill every field. Its ExtBean and TagsBean are
 * distinct types from the image item's beans of the same shape, so the two cannot be assigned to
 * each other.
 */
package com.oblevel.browser.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TN_BaiduNewsItem extends TN_BaiduBaseItem {
    private ExtBean ext;
    private int ifImageNews;
    private String clickDc;
    private int isTop;
    /**
     * Stays 0 when the JSON has no readCounts key.
     */
    private int readCounts;//新闻阅读数
    private String bigPicUrl;
    private int recommend;
    private String showDc;
    private String updateTime;
    /**
     * Null until set; no default list is created.
     */
    private List<TagsBean> tags;

    public String getBigPicUrl() {
        return bigPicUrl;
    }


    public String getClickDc() {
        return clickDc;
    }


    public ExtBean getExt() {
        return ext;
    }


    public int getIfImageNews() {
        return ifImageNews;
    }


    public int getIsTop() {
        return isTop;
    }


    public int getReadCounts() {
        return readCounts;
    }


    public int getRecommend() {
        return recommend;
    }


    public String getShowDc() {
        return showDc;
    }


    public List<TagsBean> getTags() {
        return tags;
    }


    public String getUpdateTime() {
        return updateTime;
    }


    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }


    public void setClickDc(String clickDc) {
        this.clickDc = clickDc;
    }


    public void setExt(ExtBean ext) {
        this.ext = ext;
    }


    public void setIfImageNews(int ifImageNews) {
        this.ifImageNews = ifImageNews;
    }


    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }


    public void setReadCounts(int readCounts) {
        this.readCounts = readCounts;
    }


    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }


    public void setShowDc(String showDc) {
        this.showDc = showDc;
    }


    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }


    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


    /**
     * Holds a single outid string, filled by Gson under the same key name.
     */
    public static class ExtBean {


        private String outid;


        public String getOutid() {
            return outid;
        }


        public void setOutid(String outid) {
            this.outid = outid;
        }

    }

    /**
     * A tag with an id and text. The JSON key id maps to idX through SerializedName, so Gson reads
     * and writes id rather than the Java name.
     */
    public static class TagsBean {

        @SerializedName("id")
        private int idX;
        private String text;

        public int getIdX() {
            return idX;
        }


        public void setIdX(int id) {
            this.idX = id;
        }


        public String getText() {
            return text;
        }


        public void setText(String text) {
            this.text = text;
        }

    }

}
