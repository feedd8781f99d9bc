/*
 * Holds a response made of an error code, a message and one DataBean payload, with
 * CornerMarkInfoBean and LabelListBean objects nested under the payload. Every class here is a
 * mutable holder with one getter and one setter per field and no validation. Setters keep the
 * reference they are given, so lists and nested beans are shared with whoever passed them in.
 * Until set, numeric and boolean fields read 0 or false and object fields read null, so a reader
 * cannot tell an unset int from a real zero.
 */
package com.oblevel.browser.response.wash;

import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one and every field starts at
 * its default value.
 */
public class WashAppBean {

    /**
     * Stays null until setData is called, so code that calls getData must check for null before
     * reading payload fields.
     */
    private DataBean data;
    /**
     * Primitive, so it reads 0 when it was never set. Nothing in this class maps particular codes
     * to success or failure.
     */
    private int errCode;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so it can be created on its own without a WashAppBean instance. Each of
     * its fields is set independently, and nothing keeps related fields consistent with one
     * another.
     */
    public static class DataBean {

        /**
         * A primitive boolean that reads false when unset. Its getter uses the is prefix, as the
         * JavaBeans convention allows for boolean.
         */
        private boolean active;
        private String activity;
        private String activityUrl;
        private int adOrder;
        private int adType;
        private String banner;
        private String bindid;
        private String brief;
        private int companyType;
        /**
         * Stays null when no corner mark is set, so callers must check it before reading the
         * nested bean's fields.
         */
        private CornerMarkInfoBean cornerMarkInfo;
        private String description;
        /**
         * The underscore form is kept in both the field and the getDl_calback/setDl_calback
         * accessors, so a rename must change all three together.
         */
        private String dl_calback;
        private int downTm;
        private String downUrl;
        private int droiTest;
        private String fgColor;
        /**
         * As an int it can hold at most 2,147,483,647, and a larger value cannot be stored here.
         * No unit is enforced.
         */
        private int fileSize;
        private int forceShow;
        private int hot;
        private int id;
        private String imgUrl;
        private int integral;
        private int ipType;
        /**
         * The accessors are isIsAdver and setIsAdver because the field name already starts with
         * is. Tools that derive names from accessors therefore see a property called isAdver.
         */
        private boolean isAdver;
        /**
         * Unlike isAdver, this flag and the next two are int, so their getters use the get prefix.
         * Nothing here limits them to 0 or 1.
         */
        private int isBusiness;
        private int isForcedUp;
        private int isShow;
        private String label;
        private String labelName;
        private String md5;
        private String name;
        private String newLabelName;
        private int offLogo;
        private String oldFileMd5;
        private int oldVersionCode;
        /**
         * The accessors are getPName and setPName. Introspector.decapitalize leaves "PName"
         * unchanged because its first two letters are capitals, so tools that work from accessors
         * see PName, while tools that work from fields see pName.
         */
        private String pName;
        private int parentId;
        private String parentName;
        private String patchMd5;
        private int patchSize;
        private String patchUrl;
        /**
         * Held as text rather than as a number, so any arithmetic needs a parse, and that parse
         * can fail on a null or non-numeric value.
         */
        private String percent;
        private int proType;
        private String reason;
        /**
         * Typed as Object, so callers must check the runtime type before they cast what
         * getRecommedBto returns.
         */
        private Object recommedBto;
        private int riseVal;
        private String shotImgId;
        private int showTime;
        private int stars;
        private int type;
        private String updateTm;
        private int verCode;
        private String verName;
        private String verUptDes;
        private String verUptTime;
        private String webUrl;
        /**
         * These six lists use the wildcard List<?>, which means only null can be added through
         * them, and elements come back as Object.
         */
        private List<?> adActive;
        private List<?> adCalBack;
        private List<?> adClick;
        private List<?> adShow;
        private List<?> assLst;
        private List<?> images;
        /**
         * The one list with a declared element type, which gives callers LabelListBean elements
         * without a cast. It stays null until set.
         */
        private List<LabelListBean> labelList;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public String getActivity() {
            return activity;
        }

        public void setActivity(String activity) {
            this.activity = activity;
        }

        public String getActivityUrl() {
            return activityUrl;
        }

        public void setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
        }

        public int getAdOrder() {
            return adOrder;
        }

        public void setAdOrder(int adOrder) {
            this.adOrder = adOrder;
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getBindid() {
            return bindid;
        }

        public void setBindid(String bindid) {
            this.bindid = bindid;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public int getCompanyType() {
            return companyType;
        }

        public void setCompanyType(int companyType) {
            this.companyType = companyType;
        }

        public CornerMarkInfoBean getCornerMarkInfo() {
            return cornerMarkInfo;
        }

        public void setCornerMarkInfo(CornerMarkInfoBean cornerMarkInfo) {
            this.cornerMarkInfo = cornerMarkInfo;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDl_calback() {
            return dl_calback;
        }

        public void setDl_calback(String dl_calback) {
            this.dl_calback = dl_calback;
        }

        public int getDownTm() {
            return downTm;
        }

        public void setDownTm(int downTm) {
            this.downTm = downTm;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public int getDroiTest() {
            return droiTest;
        }

        public void setDroiTest(int droiTest) {
            this.droiTest = droiTest;
        }

        public String getFgColor() {
            return fgColor;
        }

        public void setFgColor(String fgColor) {
            this.fgColor = fgColor;
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public int getForceShow() {
            return forceShow;
        }

        public void setForceShow(int forceShow) {
            this.forceShow = forceShow;
        }

        public int getHot() {
            return hot;
        }

        public void setHot(int hot) {
            this.hot = hot;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public int getIpType() {
            return ipType;
        }

        public void setIpType(int ipType) {
            this.ipType = ipType;
        }

        /**
         * This name comes from adding the is prefix to a field that is itself called isAdver.
         */
        public boolean isIsAdver() {
            return isAdver;
        }

        public void setIsAdver(boolean isAdver) {
            this.isAdver = isAdver;
        }

        public int getIsBusiness() {
            return isBusiness;
        }

        public void setIsBusiness(int isBusiness) {
            this.isBusiness = isBusiness;
        }

        public int getIsForcedUp() {
            return isForcedUp;
        }

        public void setIsForcedUp(int isForcedUp) {
            this.isForcedUp = isForcedUp;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNewLabelName() {
            return newLabelName;
        }

        public void setNewLabelName(String newLabelName) {
            this.newLabelName = newLabelName;
        }

        public int getOffLogo() {
            return offLogo;
        }

        public void setOffLogo(int offLogo) {
            this.offLogo = offLogo;
        }

        public String getOldFileMd5() {
            return oldFileMd5;
        }

        public void setOldFileMd5(String oldFileMd5) {
            this.oldFileMd5 = oldFileMd5;
        }

        public int getOldVersionCode() {
            return oldVersionCode;
        }

        public void setOldVersionCode(int oldVersionCode) {
            this.oldVersionCode = oldVersionCode;
        }

        public String getPName() {
            return pName;
        }

        public void setPName(String pName) {
            this.pName = pName;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        public String getPatchMd5() {
            return patchMd5;
        }

        public void setPatchMd5(String patchMd5) {
            this.patchMd5 = patchMd5;
        }

        public int getPatchSize() {
            return patchSize;
        }

        public void setPatchSize(int patchSize) {
            this.patchSize = patchSize;
        }

        public String getPatchUrl() {
            return patchUrl;
        }

        public void setPatchUrl(String patchUrl) {
            this.patchUrl = patchUrl;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public int getProType() {
            return proType;
        }

        public void setProType(int proType) {
            this.proType = proType;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        /**
         * Returns the stored reference as Object with no conversion. Callers decide what it holds.
         */
        public Object getRecommedBto() {
            return recommedBto;
        }

        public void setRecommedBto(Object recommedBto) {
            this.recommedBto = recommedBto;
        }

        public int getRiseVal() {
            return riseVal;
        }

        public void setRiseVal(int riseVal) {
            this.riseVal = riseVal;
        }

        public String getShotImgId() {
            return shotImgId;
        }

        public void setShotImgId(String shotImgId) {
            this.shotImgId = shotImgId;
        }

        public int getShowTime() {
            return showTime;
        }

        public void setShowTime(int showTime) {
            this.showTime = showTime;
        }

        public int getStars() {
            return stars;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUpdateTm() {
            return updateTm;
        }

        public void setUpdateTm(String updateTm) {
            this.updateTm = updateTm;
        }

        public int getVerCode() {
            return verCode;
        }

        public void setVerCode(int verCode) {
            this.verCode = verCode;
        }

        public String getVerName() {
            return verName;
        }

        public void setVerName(String verName) {
            this.verName = verName;
        }

        public String getVerUptDes() {
            return verUptDes;
        }

        public void setVerUptDes(String verUptDes) {
            this.verUptDes = verUptDes;
        }

        public String getVerUptTime() {
            return verUptTime;
        }

        public void setVerUptTime(String verUptTime) {
            this.verUptTime = verUptTime;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        /**
         * Returns the stored list itself rather than a copy, so changes through it show up in this
         * bean.
         */
        public List<?> getAdActive() {
            return adActive;
        }

        public void setAdActive(List<?> adActive) {
            this.adActive = adActive;
        }

        public List<?> getAdCalBack() {
            return adCalBack;
        }

        public void setAdCalBack(List<?> adCalBack) {
            this.adCalBack = adCalBack;
        }

        public List<?> getAdClick() {
            return adClick;
        }

        public void setAdClick(List<?> adClick) {
            this.adClick = adClick;
        }

        public List<?> getAdShow() {
            return adShow;
        }

        public void setAdShow(List<?> adShow) {
            this.adShow = adShow;
        }

        public List<?> getAssLst() {
            return assLst;
        }

        public void setAssLst(List<?> assLst) {
            this.assLst = assLst;
        }

        public List<?> getImages() {
            return images;
        }

        public void setImages(List<?> images) {
            this.images = images;
        }

        /**
         * Can return null when no list was set, and callers should handle that separately from an
         * empty list.
         */
        public List<LabelListBean> getLabelList() {
            return labelList;
        }

        /**
         * Stores the caller's list directly, so later changes the caller makes to that list show
         * up here.
         */
        public void setLabelList(List<LabelListBean> labelList) {
            this.labelList = labelList;
        }

        /**
         * A static nested holder of two image URLs, a name and an int type. Its type field is
         * separate from DataBean's own type field.
         */
        public static class CornerMarkInfoBean {

            private String hdImageUrl;
            private String name;
            private String nhdImageUrl;
            /**
             * Reads 0 when unset.
             */
            private int type;

            public String getHdImageUrl() {
                return hdImageUrl;
            }

            public void setHdImageUrl(String hdImageUrl) {
                this.hdImageUrl = hdImageUrl;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNhdImageUrl() {
                return nhdImageUrl;
            }

            public void setNhdImageUrl(String nhdImageUrl) {
                this.nhdImageUrl = nhdImageUrl;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Describes one entry of DataBean.labelList. Its labelName is stored independently of the
         * labelName and newLabelName fields on DataBean.
         */
        public static class LabelListBean {

            private String imageUrl;
            private String labelBg;
            private String labelFont;
            /**
             * A primitive that reads 0 when unset, so an id of 0 and a missing id look the same.
             */
            private int labelId;
            private String labelName;
            /**
             * A plain int, and nothing in this class links it to another LabelListBean or to
             * DataBean.parentId.
             */
            private int parent;

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getLabelBg() {
                return labelBg;
            }

            public void setLabelBg(String labelBg) {
                this.labelBg = labelBg;
            }

            public String getLabelFont() {
                return labelFont;
            }

            public void setLabelFont(String labelFont) {
                this.labelFont = labelFont;
            }

            public int getLabelId() {
                return labelId;
            }

            public void setLabelId(int labelId) {
                this.labelId = labelId;
            }

            public String getLabelName() {
                return labelName;
            }

            public void setLabelName(String labelName) {
                this.labelName = labelName;
            }

            public int getParent() {
                return parent;
            }

            /**
             * Stores the value as given, with no check on its range.
             */
            public void setParent(int parent) {
                this.parent = parent;
            }
        }
    }
}
