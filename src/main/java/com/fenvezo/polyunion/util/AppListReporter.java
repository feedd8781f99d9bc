package com.fenvezo.polyunion.util;

import android.content.Context;

/**
 * Reports the installed apps at SDK start-up. The code names no server for this report, so
 * nothing is sent.
 */
public final class AppListReporter {
    public static void reportInstalledApps(Context context) {
    }
}
