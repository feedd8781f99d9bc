package com.oblevel.browser.push;

import android.content.Context;

import com.oblevel.browser.AppInstance;
import com.oblevel.browser.ServerConfig;
import com.oblevel.browser.utils.ThirdPartyInstance;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The server's feature switches (TN_FunctionsSwitchBean as JSON) from the app server's
 * searchbox/functions_switch, asked for with the version last applied. load blocks: callers run it
 * off the main thread.
 */
final class FunctionsSwitchLoader {
    private static final String KEY = "functions_switch_data";

    private FunctionsSwitchLoader() {
    }

    /** Fetches the switches and keeps the answer; a failed fetch keeps the last one. */
    static void load(Context context) {
        int version = AppInstance.getConfigSharedPreferences().getInt("key_functions_switch_version", 0);
        Request request = new Request.Builder()
                .url(ServerConfig.url("searchbox") + "/functions_switch?version=" + version).build();
        try (Response response = ThirdPartyInstance.INSTANCE.getTwoSecondOkHttpClient().newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                AppInstance.getConfigSharedPreferences().edit().putString(KEY, response.body().string()).apply();
            }
        } catch (Exception e) {
            // the switches stay as last fetched
        }
    }

    /** The last fetched answer, null before the first. */
    static String getData(Context context) {
        return AppInstance.getConfigSharedPreferences().getString(KEY, null);
    }
}
