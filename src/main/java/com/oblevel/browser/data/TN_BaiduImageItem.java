/*
 * Models an image-news entry and offers a hand-written way to build it from a Gson tree. The
 * two-argument constructor copies named JSON members into this class's fields and the inherited
 * ones, passing nested objects and lists to the supplied deserialization context. The no-argument
 * constructor leaves everything for setters or reflective Gson. The nested beans are the element
 * types for the image, tag and extension data.
 */
package com.oblevel.browser.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class TN_BaiduImageItem extends TN_BaiduBaseItem {
    private String author;
    private int authorized;
    private String bigPicUrl;
    private String clickDc;
    private long clusterNo;
    private int colImageCount;
    private ExtBean ext;
    private int ifImageNews;
    /**
     * The constructor fills this from the JSON key imageList; reflective Gson would look for the
     * Java name instead, since no SerializedName is set.
     */
    private List<ImageListBean> imageListX; // 原始json为imageList
    private List<ImageListBean> smallImageList;
    private int isTop;
    private int readCounts;//新闻阅读数
    private String reportUrl;
    private int recommend;
    /**
     * The constructor fills this from the JSON key source, shaped like the category: an id and a
     * name.
     */
    private TN_BaiduBaseItem.CatInfoBean sourceX; // 原始json为source
    private String showDc;
    private List<TagListBean> tagList;
    private List<TagsBean> tags;
    private String updateTime;


    public TN_BaiduImageItem() {
    }

    /**
     * Reads each key with get followed by a typed getter. A missing key makes that getter run on
     * null, and a JSON null value throws from JsonNull's getter; either one aborts the whole
     * construction. bigPicUrl, clickDc, ext, ifImageNews, recommend, showDc, tags and appid are
     * never read here, so they keep their defaults of null or 0.
     */
    public TN_BaiduImageItem(JsonElement jsonElement, JsonDeserializationContext gson) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        this.author = jsonObject.get("author").getAsString();
        this.authorized = jsonObject.get("authorized").getAsInt();
        this.brief = jsonObject.get("brief").getAsString();
        // Nested objects go through the context, so they use the caller's Gson configuration,
        // including the SerializedName mappings on the beans.
        this.catInfo = gson.deserialize(jsonObject.get("catInfo"), CatInfoBean.class);
        this.clusterNo = jsonObject.get("clusterNo").getAsLong();
        this.colImageCount = jsonObject.get("colImageCount").getAsInt();
        // The JSON key detailUrl becomes the inherited url, and title below fills the inherited
        // title.
        this.url = jsonObject.get("detailUrl").getAsString();
        // The anonymous TypeToken subclass keeps the List element type at runtime, so the context
        // builds DislikeReasonsBean elements rather than untyped maps.
        this.dislikeReasons = gson.deserialize(jsonObject.get("dislikeReasons"), new TypeToken<List<DislikeReasonsBean>>() {
        }.getType());
        this.id = jsonObject.get("id").getAsString();
        this.imageListX = gson.deserialize(jsonObject.get("imageList"), new TypeToken<List<ImageListBean>>() {
        }.getType());
        this.smallImageList = gson.deserialize(jsonObject.get("smallImageList"), new TypeToken<List<ImageListBean>>() {
        }.getType());
        this.isTop = jsonObject.get("isTop").getAsInt();
        this.readCounts = jsonObject.get("readCounts").getAsInt();
        this.reportUrl = jsonObject.get("reportUrl").getAsString();
        // Reuses CatInfoBean for source, so its id and name fields are the ones filled.
        this.sourceX = gson.deserialize(jsonObject.get("source"), CatInfoBean.class);
        this.tagList = gson.deserialize(jsonObject.get("tagList"), new TypeToken<List<TagListBean>>() {
        }.getType());
        this.title = jsonObject.get("title").getAsString();
        this.updateTime = jsonObject.get("updateTime").getAsString();
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthorized() {
        return authorized;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    /**
     * Returns the same inherited field the base getter returns; the setter below likewise writes
     * it.
     */
    @Override
    public String getBrief() {
        return brief;
    }

    public String getClickDc() {
        return clickDc;
    }

    public long getClusterNo() {
        return clusterNo;
    }

    public int getColImageCount() {
        return colImageCount;
    }

    public ExtBean getExt() {
        return ext;
    }

    public int getIfImageNews() {
        return ifImageNews;
    }

    public List<ImageListBean> getImageListX() {
        return imageListX;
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

    public String getReportUrl() {
        return reportUrl;
    }

    public String getShowDc() {
        return showDc;
    }

    public List<ImageListBean> getSmallImageList() {
        return smallImageList;
    }

    public CatInfoBean getSourceX() {
        return sourceX;
    }

    public List<TagListBean> getTagList() {
        return tagList;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorized(int authorized) {
        this.authorized = authorized;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    @Override
    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setClickDc(String clickDc) {
        this.clickDc = clickDc;
    }

    public void setClusterNo(long clusterNo) {
        this.clusterNo = clusterNo;
    }

    public void setColImageCount(int colImageCount) {
        this.colImageCount = colImageCount;
    }

    public void setExt(ExtBean ext) {
        this.ext = ext;
    }

    public void setIfImageNews(int ifImageNews) {
        this.ifImageNews = ifImageNews;
    }

    public void setImageListX(List<ImageListBean> imageListX) {
        this.imageListX = imageListX;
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

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setShowDc(String showDc) {
        this.showDc = showDc;
    }

    public void setSmallImageList(List<ImageListBean> smallImageList) {
        this.smallImageList = smallImageList;
    }

    public void setSourceX(CatInfoBean sourceX) {
        this.sourceX = sourceX;
    }

    public void setTagList(List<TagListBean> tagList) {
        this.tagList = tagList;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Holds one outid string; it is a separate type from the news item's ExtBean of the same
     * shape.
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
     * One image URL for each entry of imageList or smallImageList.
     */
    public static class ImageListBean {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * A tag entry. When Gson maps it reflectively, as the constructor's tagList call does, the
     * JSON key id lands in idX through SerializedName.
     */
    public static class TagListBean {
        @SerializedName("id")
        private int idX;

        private String name;
        private int showNegative;

        private int type;

        public int getIdX() {
            return idX;
        }

        public void setIdX(int id) {
            this.idX = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getShowNegative() {
            return showNegative;
        }

        public void setShowNegative(int showNegative) {
            this.showNegative = showNegative;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Another tag shape, with an id and text; only setTags fills this list, since the constructor
     * never reads tags.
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
