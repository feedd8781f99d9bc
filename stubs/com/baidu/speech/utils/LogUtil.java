// Stand-in for the Baidu speech SDK's LogUtil: writes to the Android log.
package com.baidu.speech.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String... messages) {
        Log.e(tag, String.join(" ", messages));
    }

    public static void d(String message) {
        Log.d("LogUtil", message);
    }
}
