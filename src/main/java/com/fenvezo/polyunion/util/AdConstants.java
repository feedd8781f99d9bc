package com.fenvezo.polyunion.util;

/** Values the poly SDK reports ("success", "isauto") and the download states it tracks. */
public final class AdConstants {
    public static final String ENABLED_VALUE = "1";
    public static final String DISABLED_VALUE = "0";

    // App download states of a native or splash ad: none, downloading, paused, finished, failed, installed.
    public static final int MODE_NONE = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;

    public static final int MODE_DOWNLOAD_ACTIVE = MODE_1;
    public static final int MODE_DOWNLOAD_PAUSED = MODE_2;
    public static final int MODE_DOWNLOAD_FINISHED = MODE_3;
    public static final int MODE_DOWNLOAD_FAILED = MODE_4;
    public static final int MODE_INSTALLED = MODE_5;

    public static final int DOWNLOAD_STATE_NONE = MODE_NONE;
    public static final int DOWNLOAD_STATE_ACTIVE = MODE_1;
    public static final int DOWNLOAD_STATE_PAUSED = MODE_2;
    public static final int DOWNLOAD_STATE_FINISHED = MODE_3;
    public static final int DOWNLOAD_STATE_FAILED = MODE_4;
    public static final int DOWNLOAD_STATE_INSTALLED = MODE_5;
}
