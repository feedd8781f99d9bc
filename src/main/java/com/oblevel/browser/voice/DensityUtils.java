package com.oblevel.browser.voice;

import android.content.Context;

public class DensityUtils {
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
