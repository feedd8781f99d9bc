package com.oblevel.browser;

import android.content.Context;

import androidx.annotation.NonNull;

import unnamed.l3;
import unnamed.y0;
import unnamed.z0;

/**
 * Glide配置文件
 */
public class CustomAppGlideModule extends l3 {
    /**
     * 20 * 1024 * 1024 is 20,971,520, and 100 * 1024 * 1024 is 104,857,600.
     */
    @Override
    public void a(@NonNull Context context, @NonNull com.bumptech.glide.d builder) {
        //自定义配置
        builder.a(new z0(20 * 1024 * 1024));//内存缓存配置，配置内存缓存大小
        builder.a(new y0(context, 100 * 1024 * 1024));//本地缓存配置，配置本地缓存大小
    }

    @Override
    public boolean a() {
        return false;
    }
}
