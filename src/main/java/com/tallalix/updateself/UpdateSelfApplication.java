/*
 * Tracks the activity lifecycle of a wrapped Application so that automatic updates stay on while
 * some activity is in the foreground. The constructor stores the given application and registers
 * callbacks on it. Created activities are kept as weak references keyed by simple class name and
 * are removed on destroy. Resumed activity names go into a list: while the list is non-empty, auto
 * update is enabled and the download manager is told the app is in the foreground, and when the
 * last one pauses, auto update is disabled. finishAllActivities walks the stored references and
 * finishes each activity.
 */
package com.tallalix.updateself;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.tallalix.updateself.helper.Logger;
import com.tallalix.updateself.update.DownloadManager;
import com.tallalix.updateself.update.UpdateMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自动更新
 */
public class UpdateSelfApplication extends Application {

    /**
     * Application whose lifecycle is observed and whose application context is passed to
     * UpdateMonitor and DownloadManager; when it is null, no callbacks are registered.
     */
    private Application baseApp = null;
    /**
     * Keyed by simple class name, so a second live instance of the same activity class replaces
     * the first entry. Weak references let the map hold activities without keeping them alive.
     */
    private HashMap<String, WeakReference<Activity>> activityRefs = new HashMap<>();
    /**
     * Names of currently resumed activities, one entry per class name; whether this list is empty
     * decides whether auto update is on.
     */
    private List<String> resumedActivities = new ArrayList<>();
    public  UpdateSelfApplication(Application app) {
        baseApp = app;
        registerLifecycleCallbacks();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerLifecycleCallbacks() {
        if (baseApp == null) {
            return;
        }
        // registerActivityLifecycleCallbacks is only available from API 14, so on older versions
        // nothing is tracked.
        if (Build.VERSION.SDK_INT >= 14) {
            baseApp.registerActivityLifecycleCallbacks(
                    new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity,
                                                      Bundle savedInstanceState) {
                            Logger.info(" UpdateSelfApplication", "Activity onActivityResumed " + activity.getClass().getSimpleName());
                            // All callbacks lock on the class object, which guards both the map
                            // and the list.
                            synchronized (UpdateSelfApplication.class) {
                                activityRefs.put(
                                        activity.getClass().getSimpleName(),
                                        new WeakReference<Activity>(activity));
                            }
                        }
                        @Override
                        public void onActivityStarted(Activity activity) {
                        }
                        @Override
                        public void onActivityStopped(Activity activity) {
                        }
                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            synchronized (UpdateSelfApplication.class) {
                                activityRefs.remove(activity.getClass().getSimpleName());
                            }
                        }
                        @Override
                        public void onActivityPaused(Activity activity) {
                            synchronized (UpdateSelfApplication.class) {
                                resumedActivities.remove(activity.getClass().getSimpleName());
                            }
                            // For example, a list of [Main] becomes [] when Main pauses, and that
                            // pause turns auto update off.
                            if (resumedActivities.size() == 0) {
                                UpdateMonitor.disableAutoUpdate(baseApp.getApplicationContext());
                            }
                        }
                        @Override
                        public void onActivityResumed(Activity activity) {
                            synchronized (UpdateSelfApplication.class) {
                                // The contains check keeps one entry per name, so a single pause
                                // of that activity is enough to remove it.
                                if (!resumedActivities.contains(
                                        activity.getClass().getSimpleName())) {
                                    resumedActivities.add(activity.getClass().getSimpleName());
                                }
                            }
                            if (resumedActivities.size() > 0) {
                                // Every resume re-enables auto update and notifies the download
                                // manager, even if another activity had already done so.
                                UpdateMonitor.enableAutoUpdate(baseApp.getApplicationContext());
                                DownloadManager.onForeground(baseApp.getApplicationContext());
                            }
                        }

						@Override
						public void onActivitySaveInstanceState(Activity arg0,
								Bundle arg1) {
						}
                    });
        }
    }

    /**
     * Entries are not removed here; they leave the map when each finished activity reaches
     * onActivityDestroyed.
     */
    public void finishAllActivities() {
        for (WeakReference<Activity> weak : activityRefs.values()) {
            Activity activity = weak.get();
            activity.finish();
        }
    }
}
