package com.tallalix.updateself.helper;

import android.util.Log;

import java.util.Arrays;

/**
 * The update library's log: each call goes to logcat under its own tag, or under "updateSelf" when
 * none is given.
 */
public class Logger {
    private static final String TAG = "updateSelf";

    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void info(String msg) { info(TAG, msg); }

    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void debug(String msg) { debug(TAG, msg); }

    public static void d(String tag, String msg) { debug(tag, msg); }

    public static void log(String tag, String msg) { debug(tag, msg); }

    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void error(String msg) { error(TAG, msg); }

    /** Logs the calling method, with the given words. */
    public static void trace(String[] words) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        debug(TAG, caller.getClassName() + "." + caller.getMethodName() + " " + Arrays.toString(words));
    }
}
