/*
 * Holds one response: a base response with code and message, an untyped contentInfo, an id string,
 * a list of items and a list of ads. Items carry a type string, a data string and a comment count,
 * while each ad extends TN_BaiduBaseItem with an image source, search key, size and list of notice
 * URLs. Accessors read and assign fields directly, so lists and nested objects are shared by
 * reference and start null.
 */
package com.oblevel.browser.response;

import com.oblevel.browser.data.TN_BaiduBaseItem;

import java.util.List;

public class TN_BaiduNewItemBean {

    private BaseResponseBean baseResponse;
    /**
     * Typed as Object, so callers must check its runtime type before casting.
     */
    private Object contentInfo;
    private String baiduid;
    private List<ItemsBean> items;

    public List<AdsBean> getAds() {
        return ads;
    }

    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    /**
     * Declared after its accessors; it still starts null, since field position has no effect on
     * default initialization.
     */
    private List<AdsBean> ads;

    public BaseResponseBean getBaseResponse() {
        return baseResponse;
    }

    public void setBaseResponse(BaseResponseBean baseResponse) {
        this.baseResponse = baseResponse;
    }

    public Object getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(Object contentInfo) {
        this.contentInfo = contentInfo;
    }

    public String getBaiduid() {
        return baiduid;
    }

    public void setBaiduid(String baiduid) {
        this.baiduid = baiduid;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class BaseResponseBean {

        /**
         * code reads 0 and msg reads null when neither was set.
         */
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public static class ItemsBean {

        private String type;
        /**
         * Readable through getData only; since the field is private, it holds a value only if
         * something writes the field reflectively, and otherwise stays null.
         */
        private String data;
        private int commentCounts;

        public int getCommentCounts() {
            return commentCounts;
        }

        public void setCommentCounts(int commentCounts) {
            this.commentCounts = commentCounts;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getData() {
            return data;
        }
    }

    /**
     * Inherits whatever members TN_BaiduBaseItem defines and adds image, search key, size and
     * notice URL fields.
     */
    public static class AdsBean extends TN_BaiduBaseItem {

        private String imageSrc;
        private String searchKey;
        private SizeBean size;
        private List<String> winNoticeUrl;

        public String getImageSrc() {
            return imageSrc;
        }

        public void setImageSrc(String imageSrc) {
            this.imageSrc = imageSrc;
        }

        public String getSearchKey() {
            return searchKey;
        }

        public void setSearchKey(String searchKey) {
            this.searchKey = searchKey;
        }

        public SizeBean getSize() {
            return size;
        }

        public void setSize(SizeBean size) {
            this.size = size;
        }

        public List<String> getWinNoticeUrl() {
            return winNoticeUrl;
        }

        public void setWinNoticeUrl(List<String> winNoticeUrl) {
            this.winNoticeUrl = winNoticeUrl;
        }

        /**
         * Width and height are plain ints starting at 0, so a size that was never filled reads as
         * 0 by 0.
         */
        public static class SizeBean {

            private int width;
            private int height;

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }
}
