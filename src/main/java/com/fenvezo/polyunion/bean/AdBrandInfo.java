/*
 * Holds the four strings that identify an ad integration: an app key, a placement id, a channel
 * tag and an SDK name. All fields are public and have getters, but only the channel tag has a
 * setter.
 */
package com.fenvezo.polyunion.bean;

/**
 * The constructor always overwrites every default, including sdkName "FenveZo", so any argument may
 * end up null.
 */
public class AdBrandInfo {
    public String appKey = "";
    public String placementId = "";
    public String channelTag = "";
    public String sdkName = "FenveZo";

    public AdBrandInfo(String appKey, String placementId, String channelTag, String sdkName) {
        this.appKey = appKey;
        this.placementId = placementId;
        this.channelTag = channelTag;
        this.sdkName = sdkName;
    }

    public String getAppKey() {
        return this.appKey;
    }

    /**
     * Because this is the only setter, channelTag is the one value meant to change after
     * construction; the others change only by writing the public fields directly.
     */
    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public String getChannelTag() {
        return this.channelTag;
    }

    public String getSdkName() {
        return this.sdkName;
    }
}
