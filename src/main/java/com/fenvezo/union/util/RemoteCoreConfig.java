package com.fenvezo.union.util;

import app.text.StringHelper;

import java.text.SimpleDateFormat;

public final class RemoteCoreConfig {

    public static final SimpleDateFormat minuteDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** Formats under the shared format's lock, as the ad views log from pool threads. */
    public static String formatDateTime(long millis) {
        synchronized (dateTimeFormat) {
            return dateTimeFormat.format(millis);
        }
    }

    /**
     * The jar, dex and php names are built from this once at class load, e.g.
     * "__fenvezo_core_remote.jar". Reassigning it later does not change them.
     */
    public static String coreFileBase = "__fenvezo_core_remote";
    public static String coreJarName =  StringHelper.appendTwoStrings(new StringBuilder() , coreFileBase , ".jar");
    public static String coreDexName = StringHelper.appendTwoStrings(new StringBuilder() , coreFileBase , ".dex");
    public static String corePhpName = StringHelper.appendTwoStrings(new StringBuilder() , coreFileBase , ".php");

    public static final Object platformName = "android";

    public static int maxRetries = 5;
    public static int threadLimit = 20;
}
