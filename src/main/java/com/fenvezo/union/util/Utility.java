package com.fenvezo.union.util;

import android.graphics.Bitmap;

/** The AdUtil helpers under the names NativeVideoView calls. */
public class Utility {
    public static boolean isNotBlank(String s) {
        return AdUtil.isNotBlank(s);
    }

    public static Bitmap loadResourceBitmap(String name) {
        return AdUtil.loadResourceBitmap(name);
    }
}
