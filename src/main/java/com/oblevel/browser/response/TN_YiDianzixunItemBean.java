/*
 * Holds one entry of a feed's JSON result as a BaseItem subclass, together with optional ad
 * fields. Under Gson's default naming, each field binds to the key spelled the same way, and
 * SerializedName maps the key summary onto adsummary and, inside WemediaInfoBean, onto summaryX.
 * Two nested classes model the wemedia_info object and structured dislike reasons. Every member is
 * a plain getter or setter, so there is no call order to keep; absent keys leave references null
 * and numbers 0 or false.
 */
package com.oblevel.browser.response;

import com.oblevel.browser.request.BaseItem;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TN_YiDianzixunItemBean extends BaseItem {

    private String adsfrom;
    /**
     * The JSON key summary at this level is read into adsummary. The same key inside wemedia_info
     * goes to WemediaInfoBean.summaryX instead, since each annotation applies only to its own
     * class.
     */
    @SerializedName(value = "summary")
    private String adsummary;
    private String category;
    private String ctype;
    /**
     * Kept as the raw string from the response; no date parsing happens here, so its format is
     * whatever the server sends.
     */
    private String date;
    private String docid;
    private String dtype;
    private int gallery_item_count;
    /**
     * image holds one URL while image_urls below holds a list; they bind to separate keys, and
     * either can be null independently.
     */
    private String image;
    private String itemid;
    private int like;
    private String pageid;
    private int position;
    private String share_url;
    private int template;
    private int up;
    private String userid;
    private WemediaInfoBean wemedia_info;
    private int aid;
    /**
     * Plain string reasons bound to dislike_reasons. The dislikeReasons field further down binds
     * to a different key and holds DislikeReasonsBean objects with a selected flag, so the two
     * lists are not kept in sync.
     */
    private List<String> dislike_reasons;
    private int duration;
    private int play_count;
    private String ex;
    private int comment_count;
    private List<String> image_urls;
    private String comment_url;
    //广告数据
    private List<String> clickMonitorUrls;
    private List<DislikeReasonsBean> dislikeReasons;
    /**
     * Stored as the raw number and never compared with the clock in this class, so expiry is not
     * enforced here.
     */
    private long expireTime;
    private String impid;
    private List<String> viewMonitorUrls;
    /**
     * Starts false on a new instance. Being public and not transient, it can be written directly,
     * through the setter, or by Gson under default settings if a response carries this key.
     */
    public boolean hasAdImpression;

    public boolean isHasAdImpression() {
        return hasAdImpression;
    }

    public void setHasAdImpression(boolean hasAdImpression) {
        this.hasAdImpression = hasAdImpression;
    }

    public List<String> getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public void setClickMonitorUrls(List<String> clickMonitorUrls) {
        this.clickMonitorUrls = clickMonitorUrls;
    }

    public List<DislikeReasonsBean> getDislikeReasons() {
        return dislikeReasons;
    }

    public void setDislikeReasons(List<DislikeReasonsBean> dislikeReasons) {
        this.dislikeReasons = dislikeReasons;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getImpid() {
        return impid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public List<String> getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public void setViewMonitorUrls(List<String> viewMonitorUrls) {
        this.viewMonitorUrls = viewMonitorUrls;
    }

    public String getAdsfrom() {
        return adsfrom;
    }

    public void setAdsfrom(String adsfrom) {
        this.adsfrom = adsfrom;
    }

    public String getAdsummary() {
        return adsummary;
    }

    public void setAdsummary(String adsummary) {
        this.adsummary = adsummary;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public int getGallery_item_count() {
        return gallery_item_count;
    }

    public void setGallery_item_count(int gallery_item_count) {
        this.gallery_item_count = gallery_item_count;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getPageid() {
        return pageid;
    }

    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    public WemediaInfoBean getWemedia_info() {
        return wemedia_info;
    }

    public void setWemedia_info(WemediaInfoBean wemedia_info) {
        this.wemedia_info = wemedia_info;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public List<String> getDislike_reasons() {
        return dislike_reasons;
    }

    public void setDislike_reasons(List<String> dislike_reasons) {
        this.dislike_reasons = dislike_reasons;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public String getEx() {
        return ex;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public List<String> getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(List<String> image_urls) {
        this.image_urls = image_urls;
    }

    public String getComment_url() {
        return comment_url;
    }

    public void setComment_url(String comment_url) {
        this.comment_url = comment_url;
    }

    /**
     * Nested object bound to wemedia_info; plus_v is an int passed through unchanged.
     */
    public static class WemediaInfoBean {

        private int plus_v;
        private String fromId;
        private String image;
        private String type;
        private String name;
        @SerializedName(value = "summary")
        private String summaryX;

        public int getPlus_v() {
            return plus_v;
        }

        public void setPlus_v(int plus_v) {
            this.plus_v = plus_v;
        }

        public String getFromId() {
            return fromId;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSummaryX() {
            return summaryX;
        }

        public void setSummaryX(String summaryX) {
            this.summaryX = summaryX;
        }
    }

    /**
     * selected is mutable, and the outer getter returns the stored list, so toggling selected on
     * an entry changes it in place for every holder of that list.
     */
    public static class DislikeReasonsBean {

        private String reason;
        private boolean selected;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
