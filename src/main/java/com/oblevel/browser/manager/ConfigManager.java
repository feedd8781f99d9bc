package com.oblevel.browser.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.response.AppDataBean;

/**
 * The older app's server-driven settings: the config entry of its channel data, which
 * ChannelLoader hands in. Until one has been loaded the bean's own defaults answer; a loaded one
 * is kept in the app's config preferences, so it holds after a restart.
 */
public final class ConfigManager {
    private static final String KEY = "channel_data_config";
    private static ConfigManager instance;

    private final SharedPreferences preferences;
    private AppDataBean.ConfigBean config;

    private ConfigManager(SharedPreferences preferences) {
        this.preferences = preferences;
        AppDataBean.ConfigBean stored = new Gson().fromJson(preferences.getString(KEY, null), AppDataBean.ConfigBean.class);
        config = stored != null ? stored : new AppDataBean.ConfigBean();
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(AppInstance.getConfigSharedPreferences());
        }
        return instance;
    }

    public AppDataBean.ConfigBean getConfig() {
        return config;
    }

    /** Replaces the settings with a newly loaded config entry and keeps it. */
    public synchronized void setConfig(AppDataBean.ConfigBean config) {
        this.config = config;
        preferences.edit().putString(KEY, new Gson().toJson(config)).apply();
    }
}
