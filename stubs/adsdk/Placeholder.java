// Stand-in helper shared by the ad SDK stand-ins (Pangle/TT, GDT, Kuaishou, Baidu, Sogou): placeholder ad views and main-thread callbacks.
package adsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class Placeholder {
    private static Handler handler;

    /** A solid-coloured view with the word 广告 on it. */
    public static View view(Context context, String slot) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
        view.setContentDescription("广告 " + slot);
        return view;
    }

    public static String title(String slot, int index) {
        return "广告 " + slot + " #" + (index + 1);
    }

    public static String desc(String slot) {
        return "占位广告，广告位 " + slot;
    }

    public static String imageUrl(String slot) {
        return "placeholder://ad/" + slot + ".png";
    }

    public static void post(Runnable r) {
        postDelayed(r, 0);
    }

    public static synchronized void postDelayed(Runnable r, long ms) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(r, ms);
    }
}
