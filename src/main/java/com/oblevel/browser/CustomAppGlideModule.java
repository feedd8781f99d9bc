package com.oblevel.browser;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide配置文件
 */
public class CustomAppGlideModule extends AppGlideModule {
    /**
     * 20 * 1024 * 1024 is 20,971,520, and 100 * 1024 * 1024 is 104,857,600.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        //自定义配置
        builder.setMemoryCache(new LruResourceCache(20 * 1024 * 1024));//内存缓存配置，配置内存缓存大小
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 100 * 1024 * 1024));//本地缓存配置，配置本地缓存大小
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
