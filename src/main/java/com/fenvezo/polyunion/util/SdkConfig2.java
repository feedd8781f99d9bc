/*
 * Holds process-wide ad SDK settings in static fields, which start with defaults and are all
 * overwritten by applyConfig from an InitSDKConfig. Readers such as AdReportJson.buildMediaJson
 * use the getters, so any read before applyConfig runs sees the defaults.
 */
package com.fenvezo.polyunion.util;

import com.fenvezo.polyunion.view.InitSDKConfig;

public class SdkConfig2 {

    public static String ttAppName = "";
    public static String ksAppName = "";

    public static int ttLoadingPageTheme;

    /**
     * Holds a single default entry until applyConfig replaces the array with the one InitSDKConfig
     * returns.
     */
    public static int[] allowedNetworkTypes = {4};

    public static int rewardVideoScreenDirection = 1;

    public static boolean showSgNotifyDownloadStatus;

    public static String clientId = "";

    public static String channelId = "";

    public static String appId = "";

    public static String getAppId() {
        return appId;
    }

    /**
     * Every field is replaced, with null too if the config returns null; only the clientId and
     * channelId getters guard against that.
     */
    public static void applyConfig(InitSDKConfig initSDKConfig) {
        appId = initSDKConfig.getAppId();
        ttAppName = initSDKConfig.getTtAppName();
        ksAppName = initSDKConfig.getKsAppName();
        ttLoadingPageTheme = initSDKConfig.getTtAdLoadingPageTheme();
        allowedNetworkTypes = initSDKConfig.getTtAllowedNetworkTypes();
        rewardVideoScreenDirection = initSDKConfig.getRewardVideoScreenDirection();
        showSgNotifyDownloadStatus = initSDKConfig.isShowSGNotifyDownLoadStatus();
        initSDKConfig.getOaidProvider();
        clientId = initSDKConfig.getClientId();
        channelId = initSDKConfig.getChannelId();
    }

    public static int[] getAllowedNetworkTypes() {
        return allowedNetworkTypes;
    }

    public static int getTtLoadingPageTheme() {
        return ttLoadingPageTheme;
    }

    public static String getTtAppName() {
        return ttAppName;
    }

    public static int getRewardVideoScreenDirection() {
        return rewardVideoScreenDirection;
    }

    public static boolean isShowSgNotifyDownloadStatus() {
        return showSgNotifyDownloadStatus;
    }

    /**
     * Returns the stored id only when AdUtils.isNonBlank accepts it and an empty string otherwise,
     * so callers never get null.
     */
    public static String getClientId() {
        if (AdUtils.isNonBlank(clientId)) {
            return clientId;
        }
        return "";
    }

    public static String getChannelId() {
        if (AdUtils.isNonBlank(channelId)) {
            return channelId;
        }
        return "";
    }
}
