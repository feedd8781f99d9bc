/*
 * Posts notifications while capping how many stay visible. It keeps the ids of posted
 * notifications newest-first in a static list, mirrored to config shared preferences under
 * "notification_ids" as a comma-separated string. loadNotificationIds restores that list.
 * showNotification cancels the oldest ids beyond the configured limit, posts a notification built
 * by buildNotification, then saves the list again. A separate static STATE value is only stored
 * and returned.
 */
package com.oblevel.browser.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.oblevel.browser.AppInstance;
import com.oblevel.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.oblevel.browser.utils.AnalyticsUtils;
import app.log.SdkLogger;

public class TN_NotificationManager {

    public enum STATE {
        IDLE,
        DOING,
        DONE
    }

    /**
     * Unset until setState runs, so getState returns null before that.
     */
    private static STATE state;
    /**
     * The newest id sits at index 0, so the oldest ids are always at the tail, where the trim in
     * showNotification removes them.
     */
    private static List<Integer> notificationIds = new ArrayList<>();
    private static int maxShowCount = 2;

    public static STATE getState() {
        return state;
    }

    public static void setState(STATE state) {
        TN_NotificationManager.state = state;
    }

    /**
     * Appends each stored id to the in-memory list without clearing it first. An entry that fails
     * Integer.parseInt is logged and skipped, and an empty or missing value adds nothing.
     */
    public static void loadNotificationIds(Context context) {
        String idsS = AppInstance.getConfigSharedPreferences().getString("notification_ids", "");
        if (!TextUtils.isEmpty(idsS)) {
            String[] split = idsS.split(",");
            for (String str : split) {
                try {
                    int i = Integer.parseInt(str);
                    notificationIds.add(i);
                } catch (Exception e) {
                    SdkLogger.logInfo("TN_NotificationManager initIds err:" + e.toString());
                }
            }
        }
        SdkLogger.logInfo("TN_NotificationManager initIds:" + notificationIds);
    }

    /**
     * Synchronized on the class, so concurrent calls do not interleave their edits to the shared
     * id list.
     */
    public synchronized static void showNotification(Context context, String title, String content, CharSequence tick, PendingIntent jumpIntent, PendingIntent dismissIntent) {
        // The id is a random int seeded from nanoTime, so it can be negative and is not checked
        // against ids already in the list.
        int id = new Random(System.nanoTime()).nextInt();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        maxShowCount = ConfigManager.getInstance(context).getConfig().getPush_max_count();//最多显示多少
        SdkLogger.logInfo("TN_NotificationManager showSize: " + maxShowCount + ", ids.size()=" + (notificationIds != null ? notificationIds.size() : null) + ",new v3 id:" + id);

        // When the list already holds maxShowCount or more ids, every index from maxShowCount - 1
        // upward is cancelled and removed, leaving room for one new id. With a limit of 2 and ids
        // [c, b, a], indexes 2 and 1 go, leaving [c], and adding n gives [n, c]. A limit of 0 or
        // below empties the list.
        if (notificationIds != null && notificationIds.size() >= maxShowCount) {
            try {
                // Walking from the tail keeps the lower indexes valid while elements are removed.
                for (int i = notificationIds.size() - 1; i >= 0; i--) {
                    if (i >= maxShowCount - 1) {
                        try {
                            int oldId = notificationIds.get(i);
                            notificationManager.cancel(oldId);
                            notificationIds.remove(i);
                            SdkLogger.logInfo("TN_NotificationManager call notification old id: " + oldId + ",i:" + i);
                        } catch (Exception e) {
                            SdkLogger.logError("TN_NotificationManager call notification cancel  remove err: " + e.toString());
                        }
                    }
                }
            } catch (Exception e) {
                SdkLogger.logError("TN_NotificationManager call notification  for err: " + e.toString());
            }
        }

        // The title is shown as given.
        Notification n = buildNotification(context, title, content, tick);
        n.deleteIntent = dismissIntent;
        n.contentIntent = jumpIntent;
        notificationManager.notify(id, n);
        AnalyticsUtils.INSTANCE.onEventObject("notification_show", null, false, true, false, true);         //通知弹出
        notificationIds.add(0, id);
        String idsString = TextUtils.join(",", notificationIds);
        // apply writes in the background, but the in-memory list is already updated for later
        // calls in this process.
        AppInstance.getConfigSharedPreferences().edit().putString("notification_ids", idsString).apply();
        SdkLogger.logInfo("TN_NotificationManager showNotification idsS:" + idsString);
    }


    /**
     * Builds the notification without posting it. Both branches set the same time, launcher icons,
     * title, text, ticker and auto-cancel, so a tap also dismisses it. From Android O onward it
     * first registers a high-importance channel with the fixed id "channel_id", because O requires
     * a channel for every notification.
     */
    public static Notification buildNotification(Context context, String title, String content, CharSequence tick) {
        SdkLogger.logError("TN_NotificationManager getNotification title:" + title + ", text=" + content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "channel_id";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "最新资讯", NotificationManager.IMPORTANCE_HIGH);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
            Notification.Builder builder = new Notification.Builder(context, channelId);
            builder.setWhen(System.currentTimeMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setTicker(tick)
                    .setAutoCancel(true);
            return builder.build();
        }

        Notification.Builder builder = new Notification.Builder(context);
        builder.setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(tick)
                .setAutoCancel(true);
        return builder.build();
    }
}
