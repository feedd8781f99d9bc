package com.fenvezo.union;

public class API {

    public String channelId = "";
    public String appId = "";
    public String slotId = "";
    public String searchId = "";
    public int criteriaId;

    public API(String channelId, String appId, String slotId,
               int criteriaId, String searchId) {
        super();
        this.channelId = channelId;
        this.appId = appId;
        this.slotId = slotId;
        this.criteriaId = criteriaId;
        this.searchId = searchId;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getCriteriaId() {
        return criteriaId;
    }

    public String getSearchId() {
        return searchId;
    }

    public String getSlotId() {
        return slotId;
    }

}
