package com.fenvezo.union.util;

import android.util.Log;

import java.util.Arrays;

/**
 * Logcat output of the union SDK under one tag. The one-letter names are the short forms its
 * callers use: I info, J debug, K warn (API misuse), a/c exceptions, b a message with its values.
 */
public final class Logger
{
    private static final String TAG = "FENVEZO_UNION";

    public static void info(String msg) { Log.i(TAG, String.valueOf(msg)); }

    public static void debug(String msg) { Log.d(TAG, String.valueOf(msg)); }

    public static void verbose(String msg) { Log.v(TAG, String.valueOf(msg)); }

    public static void log(String msg) { Log.d(TAG, String.valueOf(msg)); }

    public static void log(String tag, String msg) { Log.d(TAG, tag + " " + msg); }

    public static void warn(String msg) { Log.w(TAG, String.valueOf(msg)); }

    public static void warn(Throwable e) { Log.w(TAG, e); }

    public static void error(String msg) { Log.e(TAG, String.valueOf(msg)); }

    public static void error(Throwable e) { Log.e(TAG, "", e); }

    public static void exception(Throwable e) { Log.e(TAG, "", e); }

    public static void logException(Throwable e) { Log.e(TAG, "", e); }

    public static void logException(String tag, Throwable e) { Log.e(TAG, tag, e); }

    public static void printException(Throwable e) { Log.e(TAG, "", e); }

    public static void printStack(Throwable e) { Log.e(TAG, "", e); }

    public static void logTagged(String tag, String msg) { Log.d(TAG, tag + " " + msg); }

    public static void logWithTag(String tag, String msg) { Log.d(TAG, tag + " " + msg); }

    public static void debugArgs(String tag, Object... args) { Log.d(TAG, tag + " " + Arrays.toString(args)); }

    public static void errorArgs(String tag, Object... args) { Log.e(TAG, tag + " " + Arrays.toString(args)); }

    public static void I(String msg) { info(msg); }

    public static void J(String msg) { debug(msg); }

    public static void K(String msg) { warn(msg); }

    public static void a(Throwable e) { logException(e); }

    public static void b(String tag, Object... args) { debugArgs(tag, args); }

    public static void c(Throwable e) { logException(e); }
}
