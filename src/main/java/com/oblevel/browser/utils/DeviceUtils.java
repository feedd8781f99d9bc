package com.oblevel.browser.utils;

import android.content.Context;
import android.text.Html;

/**
 * What the older Java app asks of the device beyond the device info of
 * com.oblevel.sdk.news.utils.DeviceInfoUtils, which its other device calls use.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The app's name as the launcher shows it. */
    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * Text fit for one notification line: markup removed and entities resolved, each run of white
     * space made one space, trimmed; null gives "". For example "<em>A</em>&amp;\n B " gives
     * "A& B".
     */
    public static String cleanText(String text) {
        if (text == null) {
            return "";
        }
        return Html.fromHtml(text).toString().replaceAll("\\s+", " ").trim();
    }
}
