package com.oblevel.browser.provider;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.response.AppDataBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The news channels of the older app: those the user shows (in the user's order, kept as a JSON
 * list of names) and the others the server offers. The server's tabs come from ChannelLoader; the
 * fixed ones (tab_fixed 1) lead the list and cannot be removed.
 */
public final class ChannelStore {
    private static final String KEY = "my_channels";
    private static String[] myChannels = new String[0];
    private static String[] otherChannels = new String[0];
    private static int fixedChannelCount;
    private static List<String> allChannels = new ArrayList<>();

    private ChannelStore() {
    }

    public static String[] getMyChannels() {
        return myChannels;
    }

    public static String[] getOtherChannels() {
        return otherChannels;
    }

    public static int getFixedChannelCount() {
        return fixedChannelCount;
    }

    /** The user's channels as saved, a JSON list of names; null before the first save. */
    public static String getChannelJson(Context context) {
        return AppInstance.getConfigSharedPreferences().getString(KEY, null);
    }

    public static void saveChannelJson(Context context, String json) {
        AppInstance.getConfigSharedPreferences().edit().putString(KEY, json).apply();
        List<String> mine = new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        myChannels = mine.toArray(new String[0]);
        otherChannels = others(mine, allChannels);
    }

    /**
     * Takes the server's tabs (in tab_sort order): the user's saved channels that the server still
     * offers, or all its tabs when nothing is saved, become the shown ones; the rest are offered.
     */
    public static synchronized void setTabs(Context context, List<AppDataBean.TabNewsBean> tabs) {
        List<AppDataBean.TabNewsBean> sorted = new ArrayList<>(tabs);
        Collections.sort(sorted, new Comparator<AppDataBean.TabNewsBean>() {
            @Override
            public int compare(AppDataBean.TabNewsBean a, AppDataBean.TabNewsBean b) {
                return Integer.compare(a.getTab_sort(), b.getTab_sort());
            }
        });
        List<String> all = new ArrayList<>();
        int fixed = 0;
        for (AppDataBean.TabNewsBean tab : sorted) {
            all.add(tab.getTab_name());
            if (tab.getTab_fixed() == 1) {
                fixed++;
            }
        }
        List<String> mine = new ArrayList<>(all);
        String json = getChannelJson(context);
        if (json != null) {
            List<String> saved = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            mine = new ArrayList<>(all.subList(0, fixed));
            for (String name : saved) {
                if (all.contains(name) && !mine.contains(name)) {
                    mine.add(name);
                }
            }
        }
        allChannels = all;
        fixedChannelCount = fixed;
        myChannels = mine.toArray(new String[0]);
        otherChannels = others(mine, all);
    }

    private static String[] others(List<String> mine, List<String> all) {
        List<String> rest = new ArrayList<>(all);
        rest.removeAll(mine);
        return rest.toArray(new String[0]);
    }
}
