/*
 * Holds shared constants: the manifest key name, keys and type labels for tracking URLs, intervals
 * in milliseconds, ad type codes, reward-video screen directions, storage paths, network type
 * codes, and native interaction and interstitial style numbers. Nothing here is computed. Other
 * classes read these values, compare against them or pass them on. For example, AdRequestConfig
 * defaults adSize to AD_TYPE_SPLASH, and Log builds its config file path from SDK_PARENT_PATH and
 * SDK_LOG_CONFIG_NAME.
 */
package com.fenvezo.polyunion.view;

public class AdConfig
{
    public static final String APPID_MANIFEST = "FENVEZO_POLY_APPID";

    public static final String VIEWTRACK_URL_ID = "viewTrackUrl";
    public static final String CLICKTRACK_URL_ID = "clickTrackUrl";
    public static final String CLOSETRACK_URL_ID = "closeTrackUrl";
    public static final String HOMETRACK_URL_ID = "homequitTrackUrl";
    public static final String REALREQ_TRACK_URL_ID = "realreqTrackUrl";
    public static final String REALRES_TRACK_URL_ID = "realresTrackUrl";
    public static final String ADREQTRACK_URL_ID = "adreqTrackUrl";

    /**
     * Both intervals are in milliseconds: 2*1000 is 2 seconds and 30*1000 is 30 seconds.
     */
    public static final int SWITCH_INTERVAL = 2*1000;
    public static final int SWITCH_INTERVAL_NORMAL = 30*1000;

    public static final String TRACK_URL_ANDROIDID = "androidid_sub";
    public static final String TRACK_URL_IMEI = "imei_sub";
    public static final String TRACK_URL_MAC = "mac_sub";
    public static final String TRACK_URL_CHIPID = "chipid_sub";

    public static final String TRACKTYPE_VIEW = "VIEW";
    public static final String TRACKTYPE_CLICK = "CLICK";
    public static final String TRACKTYPE_CLOSE = "CLOSE";
    public static final String TRACKTYPE_HOMEQUIT = "HOMEQUIT";
    public static final String TRACKTYPE_REQ = "REQ";
    public static final String TRACKTYPE_RES = "RES";
    public static final String TRACKTYPE_ADREQ = "ADREQ";

    /**
     * These ad type codes are stored in AdRequestConfig.adSize, whose default is AD_TYPE_SPLASH.
     * The five values are consecutive and distinct, so code identifies a type only by comparing
     * against these constants.
     */
    public static final int AD_TYPE_BANNER = 20151018;
    public static final int AD_TYPE_SPLASH = 20151019;
    public static final int AD_TYPE_INTERSTITIAL = 20151020;  //插屏
    public static final int AD_TYPE_REWARDVIDEO = 20151021;  //激励视频
    public static final int AD_TYPE_NATIVEINTERSTIAL = 20151022;  //原生插屏广告

    /**
     * These are the values for InitSDKConfig.rewardVideoScreenDirection, which defaults to the
     * vertical value 1.
     */
    public static final int REWARD_VIDEO_SCREEN_VERTICAL = 1;  //激励视频 竖屏
    public static final int REWARD_VIDEO_SCREEN_HORIZONTAL = 2; //激励视频 横屏

    //日志配置文件名
    public static final String SDK_LOG_CONFIG_NAME = "fenvezo.config";
    //SDK 文件保存的父目录
    public static final String SDK_PARENT_PATH = "/fenvezo.sdk";
    //OTA 开屏广告保存的目录
    public static final String SDK_OTASPLASH_PATH = "/.fenvezo.ota.splashad";

    /**
     * WIFI is 1 and the unknown type is 2, ahead of 2G to 4G at 3 to 5, so these numbers do not
     * rank connection speed.
     */
    public final static int NETWORK_TYPE_UNKNONW = 2;
    public final static int NETWORK_TYPE_WIFI = 1;
    public final static int NETWORK_TYPE_2G = 3;
    public final static int NETWORK_TYPE_3G = 4;
    public final static int NETWORK_TYPE_4G = 5;

    public final static int NATIVE_INTERACTION_TYPE_UNKNOWN = 0; //未知
    public final static int NATIVE_INTERACTION_TYPE_LANDINGPAGE = 1; //打开落地页
    public final static int NATIVE_INTERACTION_TYPE_DOWNLOAD = 2; //下载
    public final static int NATIVE_INTERACTION_TYPE_CALL = 3; //拨号

    /**
     * Style numbers 1 to 6 for the native interstitial; AdRequestConfig.nativeInterstialAdShowType
     * defaults to 1, matching TYPE1.
     */
    public final static int NATIVE_INTERSTIALAD_TYPE1 = 1;
    public final static int NATIVE_INTERSTIALAD_TYPE2 = 2;
    public final static int NATIVE_INTERSTIALAD_TYPE3 = 3;
    public final static int NATIVE_INTERSTIALAD_TYPE4 = 4;
    public final static int NATIVE_INTERSTIALAD_TYPE5 = 5;
    public final static int NATIVE_INTERSTIALAD_TYPE6 = 6;



}
