/*
 * Carries one request's app, channel, device and network fields and turns them into JSON with
 * Gson. Getters and setters only store and return values. toJson is the only method with logic: on
 * each call it builds a new Gson whose exclusion strategy drops clickType unless the event
 * argument is 2. Implementing Serializable also lets the object pass through Java serialization.
 */
package com.oblevel.browser.response.wash;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class WashParamData implements Serializable {
    private String interfaceName;
    private String packageName;
    /**
     * These two ids are long and read 0 when unset, and Gson still writes that 0 into the JSON.
     */
    private long appId;
    private long apkId;
    private int operateTime;
    private String channelId;
    private String dataAnalysisId;
    private String routeId;
    private String recommendId;
    /**
     * A boxed Integer, unlike versionCode. It stays null until set, and Gson leaves null fields
     * out by default, so an unset value is missing from the toJson output instead of appearing as
     * 0.
     */
    private Integer hostVersionCode;
    private int versionCode;
    private int source;

    private String imei;
    private String imsi;
    private String macAddr;

    private String wifiSsid;
    private String wifiBssid;

    /**
     * This field is only written to JSON when toJson receives event 2.
     */
    private int clickType;

    private String lastInterfaceName;

    public long getApkId() {
        return apkId;
    }

    public long getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getClickType() {
        return clickType;
    }

    public String getDataAnalysisId() {
        return dataAnalysisId;
    }

    public Integer getHostVersionCode() {
        return hostVersionCode;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getLastInterfaceName() {
        return lastInterfaceName;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public int getOperateTime() {
        return operateTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public String getRouteId() {
        return routeId;
    }

    public int getSource() {
        return source;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getWifiBssid() {
        return wifiBssid;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setApkId(long apkId) {
        this.apkId = apkId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setDataAnalysisId(String dataAnalysisId) {
        this.dataAnalysisId = dataAnalysisId;
    }

    public void setHostVersionCode(Integer hostVersionCode) {
        this.hostVersionCode = hostVersionCode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setLastInterfaceName(String lastInterfaceName) {
        this.lastInterfaceName = lastInterfaceName;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setOperateTime(int operateTime) {
        this.operateTime = operateTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setWifiBssid(String wifiBssid) {
        this.wifiBssid = wifiBssid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }


    /**
     * Example: with event 2 the output includes "clickType", and with event 1 that key is left out
     * while every other field is written as usual.
     */
    public String toJson(final int event) {
        GsonBuilder builder = new GsonBuilder();
        // The strategy matches on the field name as a string. If the field is renamed and this
        // string is not, clickType will be written for every event.
        builder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                // The check only ever applies to a field called clickType. Every other field falls
                // through to the false below and is serialized.
                if (fieldAttributes.getName().equals("clickType")
                        && 2 != event) {
                    return true;
                }

                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                // Returning false means no field is skipped because of its declared type.
                return false;
            }
        });
        // Gson reads the fields themselves, not the getters, so the field names become the JSON
        // keys. Null strings and a null hostVersionCode are omitted, but primitive fields always
        // appear.
        return builder.create().toJson(this);
    }
}
