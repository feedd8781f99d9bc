/*
 * Shows toasts from any thread by posting to the main looper. Before showing a new toast, it
 * cancels the previous one, using the application context.
 */
package com.fenvezo.union.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());


    public static Toast toast;

    public static void showToast(final Context context, String text,
                                 final int duration) {

        // Only 0 and 1, the values of Toast.LENGTH_SHORT and LENGTH_LONG, are accepted. Any other
        // duration is dropped silently.
        if (!(duration == 1 || duration == 0)) {
            return;
        }

        final String message = text;

        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The static toast is read and replaced only inside main-thread runnables, so
                    // consecutive calls replace the visible toast rather than queue behind it.
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(context.getApplicationContext(),
                            message, duration);
                    toast.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
