/*
 * Holds device, screen, network and channel values in a mutable bean whose setters store each
 * field and whose getters return it unchanged. toString builds a one-line text dump of most of
 * these values.
 */
package com.oblevel.browser.response.wash;

public class WashParamTinfo {
    private String hman;
    private String htype;
    private String osVer;
    /**
     * The accessors are getsWidth and setsWidth, which still yield the property name sWidth.
     * Renaming them to getSWidth would change the derived name to SWidth, because Introspector
     * keeps names that start with two capitals.
     */
    private int sWidth;
    private int sHeight;
    private String imsi;
    private String imei;
    /**
     * A long that reads 0 when unset. No unit is stated or enforced here.
     */
    private long ramSize;
    private String ip;
    private String mac;
    private String androidId;
    private String customerNo;
    private String channelNo;
    private String customerBr;

    /**
     * This field is set and read like the others but is left out of toString.
     */
    private String lac;

    public String getAndroidId() {
        return androidId;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public String getCustomerBr() {
        return customerBr;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public String getHman() {
        return hman;
    }

    public String getHtype() {
        return htype;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getIp() {
        return ip;
    }

    public String getLac() {
        return lac;
    }

    public String getMac() {
        return mac;
    }

    public String getOsVer() {
        return osVer;
    }

    public long getRamSize() {
        return ramSize;
    }

    public int getsHeight() {
        return sHeight;
    }

    public int getsWidth() {
        return sWidth;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setCustomerBr(String customerBr) {
        this.customerBr = customerBr;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public void setHman(String hman) {
        this.hman = hman;
    }

    public void setHtype(String htype) {
        this.htype = htype;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setRamSize(long ramSize) {
        this.ramSize = ramSize;
    }

    public void setsHeight(int sHeight) {
        this.sHeight = sHeight;
    }

    public void setsWidth(int sWidth) {
        this.sWidth = sWidth;
    }

    /**
     * Each field is concatenated directly. A null String prints as the text null inside the
     * quotes, for example hman='null', and ramSize is wrapped in quotes although it is a number,
     * while sWidth and sHeight are not.
     */
    @Override
    public String toString() {
        return "WashParamTinfo{" +
                "hman='" + hman + '\'' +
                ", htype='" + htype + '\'' +
                ", osVer='" + osVer + '\'' +
                ", sWidth=" + sWidth +
                ", sHeight=" + sHeight +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", ramSize='" + ramSize + '\'' +
                ", ip='" + ip + '\'' +
                ", mac='" + mac + '\'' +
                ", androidId='" + androidId + '\'' +
                ", customerNo='" + customerNo + '\'' +
                ", channelNo='" + channelNo + '\'' +
                ", customerBr='" + customerBr + '\'' +
                '}';
    }
}
