/*
 * Persists small SDK flags and timestamps in the private SharedPreferences file "default", using
 * fixed key names. Each save uses commit(), so the write finishes before the method returns. The
 * file-check and video-clear timestamps come in save/expired pairs, and those four methods
 * synchronize on the class. The other helpers store or read booleans, a string, and JSON arrays
 * kept as strings.
 */
package com.fenvezo.union.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class AdPrefs {
    public static synchronized void saveFileCheckTime(Context context) {

        SharedPreferences sp = context.getSharedPreferences("default",
                android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The wall-clock time in milliseconds is the later baseline for isFileCheckExpired.
        editor.putLong("fenvezoSdk_file_check", System.currentTimeMillis());
        editor.commit();

    }

    // expired when never checked or last check is older than seven days
    public static synchronized boolean isFileCheckExpired(Context context) {

        SharedPreferences sp = context.getSharedPreferences("default",
                android.content.Context.MODE_PRIVATE);
        long time = sp.getLong("fenvezoSdk_file_check", 0);
        long now = System.currentTimeMillis();
        // A stored 0 means the key was never written. Otherwise 604800000 ms is 7 × 86,400,000 ms
        // per day, so a check saved 8 days ago reads as expired.
        return time == 0 || now - time > 604800000L;

    }

    public static synchronized void saveLastClearTime(Context context) {

        SharedPreferences sp = context.getSharedPreferences("default",
                android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("fenvezo_last_videos_cleartime",
                System.currentTimeMillis());
        editor.commit();

    }

    // expired when the last clear is older than three days
    public static synchronized boolean isClearTimeExpired(Context context) {

        SharedPreferences sp = context.getSharedPreferences("default",
                android.content.Context.MODE_PRIVATE);
        long time = sp.getLong("fenvezo_last_videos_cleartime", 0);
        long now = System.currentTimeMillis();
        // There is no explicit zero test, but a missing key yields 0, so now minus 0 exceeds
        // 259200000 ms (3 days) and a never-cleared state also reads as expired.
        return now - time > 259200000L;

    }

    public static void saveBoolean(Context context, String key, boolean val) {

        SharedPreferences sp = context.getSharedPreferences("default",
                android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, val);
        editor.commit();

    }

    /**
     * Stored under the fixed key "fenvezo_apk_authority", replacing any earlier value.
     */
    public static void saveApkAuthority(Context context, String str) {
        SharedPreferences sp = context.getSharedPreferences("default",
                android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("fenvezo_apk_authority", str);
        editor.commit();

    }

    /**
     * Returns an empty JSONArray when the key is absent or the stored text fails to parse. The
     * parse error is only printed, never thrown.
     */
    public static JSONArray getJsonArray(Context context, String key) {


        SharedPreferences sp = context.getSharedPreferences("default",
                android.content.Context.MODE_PRIVATE);
        String val = sp.getString(key, "");
        JSONArray array = new JSONArray();
        if (val != "") {
            try {
                array = new JSONArray(val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Returns false when the key has never been saved.
     */
    public static boolean getBoolean2(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("default",
                android.content.Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

}
