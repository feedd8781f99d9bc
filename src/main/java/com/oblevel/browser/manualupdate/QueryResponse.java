/*
 * Plain data holder for the manual update query reply, split into a HeadBean and a BodyBean. Each
 * part has getters, setters and a toString that lists its fields.
 */
package com.oblevel.browser.manualupdate;

import java.io.Serializable;
import java.util.List;

/**
 * 手动更新接口返回数据 返回实体.
 */
public class QueryResponse implements Serializable {

    private HeadBean head;
    private BodyBean body;

    /**
     * Leaves head and body null until the setters run.
     */
    public QueryResponse() {}

    public BodyBean getBody() { return body;}

    public HeadBean getHead() {return head;}

    public void setBody(BodyBean body) { this.body = body;}

    public void setHead(HeadBean head) {this.head = head;}

    /**
     * Concatenation calls each nested toString, and a part that was never set prints as null
     * instead of throwing.
     */
    @Override
    public String toString() {
        return "QueryResponse{" + "head=" + head + ", body=" + body + "}";
    }

    public QueryResponse(HeadBean head, BodyBean body) {
        this.head = head;
        this.body = body;
    }

    /**
     * Holds the numeric header fields, all 0 until set.
     */
    public static class HeadBean {

        private int ver;
        private int type;
        private long msb;
        private long lsb;
        private int mcd;

        public long getLsb() { return lsb;}

        public int getMcd() {return mcd;}

        public long getMsb() {return msb;}

        public int getType() {return type;}

        public int getVer() {return ver;}

        public void setLsb(long lsb) { this.lsb = lsb;}

        public void setMcd(int mcd) {this.mcd = mcd;}

        public void setMsb(long msb) {this.msb = msb;}

        public void setType(int type) {this.type = type;}

        public void setVer(int ver) {this.ver = ver;}

        @Override
        public String toString() {
            return "HeadBean{" + "ver=" + ver + ", type=" + type + ", msb=" + msb + ", lsb=" + lsb + ", mcd=" + mcd + "}";
        }
    }

    /**
     * Holds the body fields. Every int field starts at 0 except auxiliaryPolicy, and every String
     * and the list start as null.
     */
    public static class BodyBean {

        /**
         * Elements are untyped, so callers must cast what they read.
         */
        private List<?> attachApkLst;
        private String  md5;
        private String  fileUrl;
        private String  pName;
        private String  content;
        private String  title;
        private int     ver;
        private int     errorCode;
        private int     policy;
        private int     totalSize; //软件包总大小
        private int     timeInterval; //服务器时间间隔
        /**
         * Starts at 1 rather than 0, so a reply that never sets it still reads as 1.
         */
        private int     auxiliaryPolicy = 1;
        public List<?> getAttachApkLst() { return attachApkLst;}

        public int getAuxiliaryPolicy() {return auxiliaryPolicy;}

        public String getContent() { return content;}

        public int getErrorCode() {return errorCode;}

        public String getFileUrl() {return fileUrl;}

        public String getMd5() {return md5;}

        /**
         * getPName and getpName return the same field, as do setPName and setpName, so either
         * spelling reads or writes one value.
         */
        public String getPName() {return pName;}

        public int getPolicy() {return policy;}

        public int getTimeInterval() {return timeInterval;}

        public String getTitle() {return title;}

        public int getTotalSize() {return totalSize;}

        public int getVer() {return ver;}

        public String getpName() {return pName;}

        public void setAttachApkLst(List<?> attachApkLst) { this.attachApkLst = attachApkLst;}

        public void setAuxiliaryPolicy(int auxiliaryPolicy) {this.auxiliaryPolicy = auxiliaryPolicy;}

        public void setContent(String content) {this.content = content;}

        public void setErrorCode(int errorCode) {this.errorCode = errorCode;}

        public void setFileUrl(String fileUrl) {this.fileUrl = fileUrl;}

        public void setMd5(String md5) {this.md5 = md5;}

        public void setPName(String pName) {this.pName = pName;}

        public void setPolicy(int policy) {this.policy = policy;}

        public void setTimeInterval(int timeInterval) { this.timeInterval = timeInterval;}

        public void setTitle(String title) {this.title = title;}

        public void setTotalSize(int totalSize) {this.totalSize = totalSize;}

        public void setVer(int ver) {this.ver = ver;}

        public void setpName(String pName) {this.pName = pName;}

        @Override
        public String toString() {
            // auxiliaryPolicy is left out of this output.
            return "BodyBean{" + "title='" + title + '\'' + ", content='" + content + '\'' + ", policy=" + policy + ", pName='" + pName + '\'' + ", ver=" + ver + ", fileUrl='" + fileUrl + '\'' + ", md5='" + md5 + '\'' + ", totalSize=" + totalSize + ", timeInterval=" + timeInterval + ", errorCode=" + errorCode + ", attachApkLst=" + attachApkLst + '}';
        }
    }
}
