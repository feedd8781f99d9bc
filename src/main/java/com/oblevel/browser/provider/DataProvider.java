package com.oblevel.browser.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * The older app's saved news (favourites), rows of SettingsProvider's favorite_news table.
 */
public final class DataProvider {
    private static DataProvider instance;

    private final ContentResolver resolver;

    private DataProvider(Context context) {
        resolver = context.getContentResolver();
    }

    public static synchronized DataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DataProvider(context.getApplicationContext());
        }
        return instance;
    }

    /** The saved news, newest first. */
    public ArrayList<DataBean> getFavorites() {
        ArrayList<DataBean> favorites = new ArrayList<>();
        Cursor cursor = resolver.query(SettingsProvider.FavoriteNewsColumns.contentUri,
                new String[]{"news_title", "news_auth", "news_icon", "news_url", "news_time"},
                null, null, "news_time DESC");
        if (cursor == null) {
            return favorites;
        }
        try {
            while (cursor.moveToNext()) {
                DataBean bean = new DataBean();
                bean.setTitle(cursor.getString(0));
                bean.setLabel(cursor.getString(1));
                bean.setIcon(cursor.getString(2));
                bean.setUrl(cursor.getString(3));
                bean.setTime(cursor.getLong(4));
                favorites.add(bean);
            }
        } finally {
            cursor.close();
        }
        return favorites;
    }

    /** Removes the saved news with this bean's page and time. */
    public void deleteFavorite(DataBean bean) {
        resolver.delete(SettingsProvider.FavoriteNewsColumns.contentUri, "news_url = ? AND news_time = ?",
                new String[]{bean.getUrl(), String.valueOf(bean.getTime())});
    }
}
