package com.fenvezo.polyunion.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The one client of the strategy (DSP list) requests. */
public final class HttpClientHolder {
    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(3000, TimeUnit.MILLISECONDS)
                            .readTimeout(3000, TimeUnit.MILLISECONDS)
                            .writeTimeout(3000, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
