/*
 * Declares a fluent builder for InitSDKConfig, the SDK start-up settings. It covers the app id,
 * per-network options prefixed TT, KS and SG, logging, channel, client id and an OaidProvider, and
 * each setter returns the builder for chaining.
 */
package com.fenvezo.polyunion.builder;

import com.fenvezo.polyunion.view.InitSDKConfig;
import com.fenvezo.union.OaidProvider;

public abstract class InitSDKConfigBuilder {

    public abstract InitSDKConfigBuilder AppId(String AppId);

    public abstract InitSDKConfigBuilder TTAppName(String ttAppName);

    /**
     * Varargs, so any number of network type codes, including none, can be passed in one call.
     */
    public abstract InitSDKConfigBuilder TTAllowDownloadNetworkTypes(int... NetworkType);

    public abstract InitSDKConfigBuilder RewardVideoScreenDirection(int ScreenDirection);

    public abstract InitSDKConfigBuilder TTAdLoadingPageTheme(int TTTAdLoadingPageTheme);

    public abstract InitSDKConfigBuilder KSAppName(String KSAppName);

    public abstract InitSDKConfigBuilder LogSwitch(boolean LogSwitch);

    public abstract InitSDKConfigBuilder setChannel(String Channel);
  
    public abstract InitSDKConfigBuilder ShowSGNotifyDownLoadStatus(boolean ShowNotifyDownLoadStatus);

    public abstract InitSDKConfigBuilder setClientId(String clientId);
     public abstract InitSDKConfigBuilder setOaidProvider(OaidProvider provider);
  

    public abstract InitSDKConfig build();
}
