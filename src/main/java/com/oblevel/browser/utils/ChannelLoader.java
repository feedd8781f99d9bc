package com.oblevel.browser.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oblevel.browser.ServerConfig;
import com.oblevel.browser.manager.ConfigManager;
import com.oblevel.browser.provider.ChannelStore;
import com.oblevel.browser.response.AppDataBean;
import com.oblevel.browser.response.GetDataListener;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the older app's channel data (AppDataBean) from the app server's searchbox/channel, in the
 * background: its config entry goes to ConfigManager and its news tabs to ChannelStore. A given
 * listener hears onDataFinish on the main thread once the load has ended, loaded or not.
 */
public final class ChannelLoader {

    private ChannelLoader() {
    }

    public static void loadChannelData(final Context context, final GetDataListener listener) {
        ExecutorsKt.asExecutor(Dispatchers.getIO()).execute(new Runnable() {
            @Override
            public void run() {
                AppDataBean data = fetch();
                if (data != null && data.getConfig() != null && !data.getConfig().isEmpty()) {
                    ConfigManager.getInstance(context).setConfig(data.getConfig().get(0));
                }
                if (data != null && data.getTab_news() != null) {
                    ChannelStore.setTabs(context, data.getTab_news());
                }
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataFinish();
                        }
                    });
                }
            }
        });
    }

    private static AppDataBean fetch() {
        Request request = new Request.Builder().url(ServerConfig.url("searchbox") + "/channel").build();
        try (Response response = ThirdPartyInstance.INSTANCE.getTwoSecondOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return ThirdPartyInstance.INSTANCE.getGson().fromJson(response.body().string(), AppDataBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
