/*
 * Holds one feed entry parsed from JSON: article content plus optional ad data, as a subclass of
 * BaseItem. Under Gson's default naming, each private field is filled from the JSON key spelled
 * the same way, which is why the names are snake_case. The SerializedName annotations bind the key
 * url to fields named urlX. Nested static classes model the sub-objects: ad metadata, two
 * identically shaped corner marks, dislike choices, thumbnails and videos, with ThumbnailsBean
 * reused as a video poster. Apart from one constructor, every member is a plain getter or setter,
 * so no call order is needed; absent keys leave references null and numbers 0 or false.
 */
package com.oblevel.browser.response;

import com.oblevel.browser.request.BaseItem;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Field names double as JSON keys under default naming, so renaming a field without adding a
 * SerializedName annotation means it is no longer filled from responses.
 */
public class TN_UcNewsArticlesItemBean extends BaseItem {

    /**
     * Nested ad metadata that stays null when the response has no ad_content key, so readers must
     * null-check it before reaching into it.
     */
    private AdContentBean ad_content;
    private String app_download_desc;
    private String app_download_url;
    /**
     * Bound to the key bottom_left_mark. The field bottomLeftMark below has the same shape but a
     * different class and binds to the camelCase key, so the two are filled independently and one
     * can be set while the other is null.
     */
    private BottomLeftMarkBeanX bottom_left_mark;
    /**
     * These counts are plain ints that default to 0 when their key is missing, so a real 0 cannot
     * be told apart from an absent value.
     */
    private int cmt_cnt;
    private boolean enable_dislike;
    private String id;
    /**
     * A raw numeric code, like style_type below, kept as received; no value is checked or mapped
     * in this class.
     */
    private int item_type;
    private int like_cnt;
    private int oppose_cnt;
    private String origin_src_name;
    /**
     * Stored as the raw JSON number in a long; no unit conversion is done here.
     */
    private long publish_time;
    private int support_cnt;
    private String token;
    private String recoid;
    private int style_type;
    /**
     * A single URL kept as received; the ad's own URL lists live in AdContentBean instead.
     */
    private String show_impression_url;
    /**
     * Lists are held by reference and the getters return this same list, so a change made through
     * a getter, such as toggling selected on an entry, shows up here and for every other holder of
     * it.
     */
    private List<DislikeInfosBean> dislike_infos;
    private List<ThumbnailsBean> thumbnails;

    private List<VideosBean> videos;

    private BottomLeftMarkBean bottomLeftMark;

    //广告数据
    private long grab_time;
    /**
     * Starts false on a new instance. Because the field is public and not transient, it can be
     * written directly, through the setter, or by Gson under default settings if a response
     * carries a key of the same name.
     */
    public boolean hasAdImpression;


    public boolean isHasAdImpression() {
        return hasAdImpression;
    }

    public void setHasAdImpression(boolean hasAdImpression) {
        this.hasAdImpression = hasAdImpression;
    }

    public long getGrab_time() {
        return grab_time;
    }

    public void setGrab_time(long grab_time) {
        this.grab_time = grab_time;
    }

    public AdContentBean getAd_content() {
        return ad_content;
    }

    public void setAd_content(AdContentBean ad_content) {
        this.ad_content = ad_content;
    }

    public String getApp_download_desc() {
        return app_download_desc;
    }

    public void setApp_download_desc(String app_download_desc) {
        this.app_download_desc = app_download_desc;
    }

    public String getApp_download_url() {
        return app_download_url;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public BottomLeftMarkBeanX getBottom_left_mark() {
        return bottom_left_mark;
    }

    public void setBottom_left_mark(BottomLeftMarkBeanX bottom_left_mark) {
        this.bottom_left_mark = bottom_left_mark;
    }

    public int getCmt_cnt() {
        return cmt_cnt;
    }

    public void setCmt_cnt(int cmt_cnt) {
        this.cmt_cnt = cmt_cnt;
    }

    public boolean isEnable_dislike() {
        return enable_dislike;
    }

    public void setEnable_dislike(boolean enable_dislike) {
        this.enable_dislike = enable_dislike;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public int getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(int like_cnt) {
        this.like_cnt = like_cnt;
    }

    public int getOppose_cnt() {
        return oppose_cnt;
    }

    public void setOppose_cnt(int oppose_cnt) {
        this.oppose_cnt = oppose_cnt;
    }

    public String getOrigin_src_name() {
        return origin_src_name;
    }

    public void setOrigin_src_name(String origin_src_name) {
        this.origin_src_name = origin_src_name;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public int getSupport_cnt() {
        return support_cnt;
    }

    public void setSupport_cnt(int support_cnt) {
        this.support_cnt = support_cnt;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRecoid() {
        return recoid;
    }

    public void setRecoid(String recoid) {
        this.recoid = recoid;
    }

    public int getStyle_type() {
        return style_type;
    }

    public void setStyle_type(int style_type) {
        this.style_type = style_type;
    }

    public String getShow_impression_url() {
        return show_impression_url;
    }

    public void setShow_impression_url(String show_impression_url) {
        this.show_impression_url = show_impression_url;
    }

    public BottomLeftMarkBean getBottomLeftMark() {
        return bottomLeftMark;
    }

    public void setBottomLeftMark(BottomLeftMarkBean bottomLeftMark) {
        this.bottomLeftMark = bottomLeftMark;
    }

    /**
     * Returns the stored list itself, not a copy, and null when the response had no dislike_infos
     * key.
     */
    public List<DislikeInfosBean> getDislike_infos() {
        return dislike_infos;
    }

    public void setDislike_infos(List<DislikeInfosBean> dislike_infos) {
        this.dislike_infos = dislike_infos;
    }

    /**
     * Each entry carries its own url, width, height and type; the list can be null or empty, so
     * check it before indexing the first thumbnail.
     */
    public List<ThumbnailsBean> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<ThumbnailsBean> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideosBean> videos) {
        this.videos = videos;
    }

    /**
     * Ad metadata sub-object. Every field is kept as a String or a list of Strings exactly as
     * sent, so values such as ad_is_effect and the industry fields are not parsed or validated
     * here.
     */
    public static class AdContentBean {

        private String search_id;
        private String ad_source;
        private String dmp_id;
        private String dsp_id;
        private String ad_id;
        private String ad_type;
        private String action_type;
        private String scheme;
        private String industry1;
        private String industry1_description;
        private String industry2;
        private String industry2_description;
        private String ad_is_effect;
        /**
         * Bound to click_ad_url_array and show_ad_url_array; each list stays null when its key is
         * absent and is returned by reference from its getter.
         */
        private List<String> click_ad_url_array;
        private List<String> show_ad_url_array;
        private String ad_source_description;

        public String getSearch_id() {
            return search_id;
        }

        public void setSearch_id(String search_id) {
            this.search_id = search_id;
        }

        public String getAd_source() {
            return ad_source;
        }

        public void setAd_source(String ad_source) {
            this.ad_source = ad_source;
        }

        public String getDmp_id() {
            return dmp_id;
        }

        public void setDmp_id(String dmp_id) {
            this.dmp_id = dmp_id;
        }

        public String getDsp_id() {
            return dsp_id;
        }

        public void setDsp_id(String dsp_id) {
            this.dsp_id = dsp_id;
        }

        public String getAd_id() {
            return ad_id;
        }

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        public String getAd_type() {
            return ad_type;
        }

        public void setAd_type(String ad_type) {
            this.ad_type = ad_type;
        }

        public String getAction_type() {
            return action_type;
        }

        public void setAction_type(String action_type) {
            this.action_type = action_type;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getIndustry1() {
            return industry1;
        }

        public void setIndustry1(String industry1) {
            this.industry1 = industry1;
        }

        public String getIndustry1_description() {
            return industry1_description;
        }

        public void setIndustry1_description(String industry1_description) {
            this.industry1_description = industry1_description;
        }

        public String getIndustry2() {
            return industry2;
        }

        public void setIndustry2(String industry2) {
            this.industry2 = industry2;
        }

        public String getIndustry2_description() {
            return industry2_description;
        }

        public void setIndustry2_description(String industry2_description) {
            this.industry2_description = industry2_description;
        }

        public String getAd_is_effect() {
            return ad_is_effect;
        }

        public void setAd_is_effect(String ad_is_effect) {
            this.ad_is_effect = ad_is_effect;
        }

        public List<String> getClick_ad_url_array() {
            return click_ad_url_array;
        }

        public void setClick_ad_url_array(List<String> click_ad_url_array) {
            this.click_ad_url_array = click_ad_url_array;
        }

        public List<String> getShow_ad_url_array() {
            return show_ad_url_array;
        }

        public void setShow_ad_url_array(List<String> show_ad_url_array) {
            this.show_ad_url_array = show_ad_url_array;
        }

        public String getAd_source_description() {
            return ad_source_description;
        }

        public void setAd_source_description(String ad_source_description) {
            this.ad_source_description = ad_source_description;
        }
    }

    /**
     * Has the same three fields as BottomLeftMarkBeanX. The outer class holds one of each, bound
     * to different JSON keys, so code reading a mark must use the getter that matches the key the
     * response actually uses.
     */
    public static class BottomLeftMarkBean {
        private String mark;
        private String mark_icon_url;
        /**
         * mark_color is kept as a raw int with no conversion.
         */
        private int mark_color;

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public String getMark_icon_url() {
            return mark_icon_url;
        }

        public void setMark_icon_url(String mark_icon_url) {
            this.mark_icon_url = mark_icon_url;
        }

        public int getMark_color() {
            return mark_color;
        }

        public void setMark_color(int mark_color) {
            this.mark_color = mark_color;
        }
    }

    public static class BottomLeftMarkBeanX {

        private String mark;
        private String mark_icon_url;
        private int mark_color;

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public String getMark_icon_url() {
            return mark_icon_url;
        }

        public void setMark_icon_url(String mark_icon_url) {
            this.mark_icon_url = mark_icon_url;
        }

        public int getMark_color() {
            return mark_color;
        }

        public void setMark_color(int mark_color) {
            this.mark_color = mark_color;
        }
    }

    /**
     * selected is mutable state stored on the entry itself, so any list holding these entries
     * carries the current selection with it.
     */
    public static class DislikeInfosBean {

        private int code;
        private int type;
        private String msg;
        private boolean selected;

        /**
         * This is the only constructor, so code that creates entries locally must supply msg;
         * code, type and selected then stay 0, 0 and false until their setters are called.
         */
        public DislikeInfosBean(String msg) {
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static class ThumbnailsBean {

        /**
         * Gson reads the JSON key url into this field; renaming urlX is harmless, but removing the
         * annotation would leave it null.
         */
        @SerializedName(value = "url")
        private String urlX;
        /**
         * Width and height are plain ints, so a thumbnail with no size reports 0 for both, and any
         * ratio computed from them, such as width / height with 0 and 0, needs a zero guard.
         */
        private int height;
        private String type;
        private int width;

        public String getUrlX() {
            return urlX;
        }

        public void setUrlX(String urlX) {
            this.urlX = urlX;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * A video's poster reuses ThumbnailsBean, so its URL, size and type are read the same way as a
     * thumbnail's.
     */
    public static class VideosBean {

        /**
         * length and view_cnt are ints kept as received; nothing here interprets their units.
         */
        private int length;
        private ThumbnailsBean poster;
        /**
         * Also bound to the JSON key url. It does not clash with the poster's url, because that
         * key sits inside the nested poster object and fills the poster's own urlX.
         */
        @SerializedName(value = "url")
        private String urlX;
        private String video_id;

        private int view_cnt;

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public ThumbnailsBean getPoster() {
            return poster;
        }

        public void setPoster(ThumbnailsBean poster) {
            this.poster = poster;
        }

        public String getUrlX() {
            return urlX;
        }

        public void setUrlX(String urlX) {
            this.urlX = urlX;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public int getView_cnt() {
            return view_cnt;
        }

        public void setView_cnt(int view_cnt) {
            this.view_cnt = view_cnt;
        }
    }


}
