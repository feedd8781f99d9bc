/*
 * Lazily creates one OkHttpClient shared by all callers using double-checked locking; the volatile
 * field makes the finished instance visible to other threads.
 */
package com.fenvezo.union.util;

import okhttp3.OkHttpClient;

public class OKHttpClient{

    //SingleInstance
    public static volatile OkHttpClient clientInstance = null;

    public static OkHttpClient getOkHttpClient(){
        if(clientInstance == null){
            synchronized (OKHttpClient.class){
                if(clientInstance == null)
                    clientInstance = new OkHttpClient();
            }
        }
        return clientInstance;
    }
}
