/*
 * Collects app-wide settings applied at initialisation: the app id, names and options for
 * third-party ad SDKs, reward-video orientation, a logging switch, client and channel codes, an
 * OAID provider and a download-notification flag. The nested Builder writes each value into one
 * InitSDKConfig and returns itself. build() hands back that same object without validation, so
 * empty strings and nulls reach the getters unchanged. Fields that are never set keep the defaults
 * declared on them.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.builder.InitSDKConfigBuilder;
import com.fenvezo.union.OaidProvider;

/**
 * 初始化时的业务配置，比如第三方的id参数
 */

public class InitSDKConfig
{
    public String appId = "";
    public String ksAppName = "";
    public String ttAppName = "";
    public int ttAdLoadingPageTheme = 0;
    /**
     * The default list of network type numbers, replaced as a whole by
     * TTAllowDownloadNetworkTypes; the numbers are passed on as they are.
     */
    public int[] ttAllowedNetworkTypes = {4, 5, 3};
    public int rewardVideoScreenDirection = AdConfig.REWARD_VIDEO_SCREEN_VERTICAL; //默认竖屏
    public boolean logSwitchOn = false;  //默认关闭日志打印
    /**
     * clientId and channelId have no default and stay null unless set.
     */
    public String clientId;
    public String channelId;
    /**
     * Stays null unless setOaidProvider is called, in which case getOaidProvider returns what was
     * set.
     */
    public OaidProvider oaidProvider = null;
    /**
     * Defaults to false, like any Java boolean field.
     */
    public boolean showSGNotifyDownLoadStatus; //是否显示搜狗广告下载状态通知

    public static class Builder extends InitSDKConfigBuilder
    {
        public InitSDKConfig config;

        public Builder()
        {
            config = new InitSDKConfig();
        }

        /**
         * 应用id
         */
        @Override
        public Builder AppId(String appId)
        {
            config.appId = appId;
            return this;
        }

        @Override
        public Builder TTAppName(String appName)
        {
            config.ttAppName = appName;
            return this;
        }

        @Override
        public Builder TTAdLoadingPageTheme(int loadPageTheme)
        {
            config.ttAdLoadingPageTheme = loadPageTheme;
            return this;
        }

        /**
         * 哪网络状态下可直接下载 wifi | 4G | 3G
         * @param ttAllowedNetworkTypes
         * @return
         */
        @Override
        public Builder TTAllowDownloadNetworkTypes(int... ttAllowedNetworkTypes)
        {
            // Stores the varargs array itself. Calling with no arguments stores an empty array
            // rather than keeping the default, and an array passed in directly stays shared with
            // the caller.
            config.ttAllowedNetworkTypes = ttAllowedNetworkTypes;
            return this;
        }

        /**
         * 激励视频类型 默认竖屏 可设置为AdConfig.REWARD_VIDEO_SCREEN_HORIZONTAL  横屏
         * @param rewardVideoScreenDirection
         * @return
         */
        @Override
        public Builder RewardVideoScreenDirection(int rewardVideoScreenDirection)
        {
            config.rewardVideoScreenDirection = rewardVideoScreenDirection;
            return this;
        }

        /**
         * 快手广告配置
         * @param appName  快手媒体名称
         */
        @Override
        public Builder KSAppName(String appName)
        {
            config.ksAppName = appName;
            return this;
        }

        /**
         * 日志配置
         * @param logOn
         * @return
         */
        @Override
        public Builder LogSwitch(boolean logOn)
        {
            config.logSwitchOn = logOn;
            return this;
        }

        /**
         * 配置客户代码
         * @param clientId
         * @return
         */
        @Override
        public Builder setClientId(String clientId)
        {
            config.clientId = clientId;
            return this;
        }

        /**
         * 配置渠道代码
         * @param channel
         * @return
         */
        @Override
        public Builder setChannel(String channel)
        {
            config.channelId = channel;
            return this;
        }

        /**
         * 设置系统 OaidProvider
         */
        @Override
        public Builder setOaidProvider(OaidProvider oaidProvider)
        {
            config.oaidProvider = oaidProvider;
            return this;
        }

        @Override
        public Builder ShowSGNotifyDownLoadStatus(boolean isShow) {
            config.showSGNotifyDownLoadStatus = isShow;
            return this;
        }


        @Override
        public InitSDKConfig build()
        {
            // Returns the builder's own instance, so a second build returns the same object.
            return config;
        }
    }

    public InitSDKConfig()
    {

    }

    public String getAppId() {
        return appId;
    }

    public String getTtAppName() {
        return ttAppName;
    }

    public String getKsAppName() {
        return ksAppName;
    }

    public int getTtAdLoadingPageTheme() {
        return ttAdLoadingPageTheme;
    }

    public int[] getTtAllowedNetworkTypes() {
        // Returns the stored array itself, so any change the caller makes to it also changes the
        // config.
        return ttAllowedNetworkTypes;
    }

    public boolean isLogSwitchOn() {
        return logSwitchOn;
    }

    public int getRewardVideoScreenDirection() {
        return rewardVideoScreenDirection;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getClientId() {
        return clientId;
    }

    public OaidProvider getOaidProvider()
    {
        return oaidProvider;
    }

    public boolean isShowSGNotifyDownLoadStatus() {
        return showSGNotifyDownLoadStatus;
    }
}
