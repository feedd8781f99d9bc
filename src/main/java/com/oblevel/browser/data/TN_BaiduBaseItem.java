/*
 * Holds the fields shared by the feed item types in this package on top of BaseItem: item id, app
 * id, brief, category and the reasons a user can pick to dislike an item, plus two client-side
 * flags. Subclasses fill the protected fields, either through reflective Gson or a hand-written
 * constructor. The two nested beans are the element types those subclasses deserialize into.
 */
package com.oblevel.browser.data;

import com.oblevel.browser.request.BaseItem;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TN_BaiduBaseItem extends BaseItem {
    protected String appid;
    protected String brief;
    protected CatInfoBean catInfo;
    protected List<DislikeReasonsBean> dislikeReasons;
    protected String id; // 新闻id
    /**
     * Starts as true on every new instance; setPostDislike is the only code here that changes it.
     */
    private boolean isPostDislike = true; //是否用户反馈过
    /**
     * Starts as false; only setHasAdImpression changes it.
     */
    private boolean hasAdImpression = false;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getBrief() {
        return this.brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public List<DislikeReasonsBean> getDislikeReasons() {
        return dislikeReasons;
    }

    public void setDislikeReasons(List<DislikeReasonsBean> dislikeReasons) {
        this.dislikeReasons = dislikeReasons;
    }

    public CatInfoBean getCatInfo() {
        return catInfo;
    }

    public void setCatInfo(CatInfoBean catInfo) {
        this.catInfo = catInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isHasAdImpression() {
        return hasAdImpression;
    }

    public void setHasAdImpression(boolean hasAdImpression) {
        this.hasAdImpression = hasAdImpression;
    }

    public boolean isPostDislike() {
        return isPostDislike;
    }

    public void setPostDislike(boolean postDislike) {
        isPostDislike = postDislike;
    }

    /**
     * One selectable dislike reason. It has no no-argument constructor, so Gson builds instances
     * without running this one. reason and idX then come from the JSON alone, and selected is
     * false unless the JSON sets it.
     */
    public static class DislikeReasonsBean {

        @SerializedName("id")
        private String idX; //原始json 为id
        private String reason;
        private boolean selected;

        public DislikeReasonsBean(String r) {
            this.reason = r;
        }

        public String getIdX() {
            return idX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
        }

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

        @Override
        public String toString() {
            return "DislikeReasonsBean{" +
                    "idX=" + "'" + idX + '\'' +
                    ", reason=" + "'" + reason + '\'' +
                    '}';
        }
    }

    /**
     * Category as an id and name pair; the image item also reuses it for its source object.
     */
    public static class CatInfoBean {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        /**
         * Takes an int and widens it to the long field, so ids beyond int range can only arrive
         * when Gson writes the field directly.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
