package com.fenvezo.polyunion.util;

/** The app_status values of an ad's app in event reports, matching the AdConstants download states. */
public final class AppStatus {
    public static final int NOT_INSTALLED = AdConstants.MODE_NONE;
    public static final int DOWNLOADING = AdConstants.MODE_1;
    public static final int PAUSED = AdConstants.MODE_2;
    public static final int DOWNLOADED = AdConstants.MODE_3;
    public static final int FAILED = AdConstants.MODE_4;
    public static final int INSTALLED = AdConstants.MODE_5;
}
