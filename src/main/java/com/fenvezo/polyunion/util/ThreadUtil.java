package com.fenvezo.polyunion.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background work of the poly SDK on a shared pool, and hand-offs to the main thread. */
public final class ThreadUtil {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        synchronized (ThreadUtil.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }
}
