/*
 * Holds an int version and a list of skin entries, each a name, thumbnail URL, background URL and
 * used flag; all accessors read or assign fields directly, and data stays null until setData runs.
 */
package com.oblevel.browser.response;

import java.util.List;

public class SkinResourceBean {

    private int version;
    private List<DataBean> data;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String thumbUrl;
        private String bgUrl;
        /**
         * Accessors are isUsed() and setUsed(), so bean tools see a property named used while
         * field-name mapping sees isUsed.
         */
        private boolean isUsed;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }

        public boolean isUsed() {
            return isUsed;
        }

        public void setUsed(boolean used) {
            isUsed = used;
        }
    }
}
