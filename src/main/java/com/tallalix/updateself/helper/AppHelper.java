package com.tallalix.updateself.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tallalix.updateself.activity.UpdateDialogActivity;
import com.tallalix.updateself.download.DownloadInfo;
import com.tallalix.updateself.download.HttpManager;

import java.io.File;

import app.update.UpdateManager;
import com.fenvezo.polyunion.util.ResourceIds;

/**
 * The update library's notifications: a new version, a paused or failed download, a finished one,
 * and the app having been upgraded. Each replaces the one before.
 */
public class AppHelper {
    private static final String CHANNEL_ID = "updateself";
    private static final int NOTIFICATION_ID = 0x75736c66;

    private final Context context;

    public AppHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A new version is ready to download: the tap opens the update dialog. */
    public void notifyNewVersion() {
        HttpManager.UpdateInfo info = Util.getAvailableUpdate(context);
        if (info == null) {
            return;
        }
        Intent dialog = new Intent("com.tallalix.updateself.action.AlertActivity")
                .setPackage(context.getPackageName())
                .putExtra(UpdateDialogActivity.EXTRA_DIALOG, UpdateDialogActivity.DIALOG_NORMAL_DOWNLOAD);
        notify(context.getString(ResourceIds.getStringId(context, "updateself_verison_name"), info.versionName),
                PendingIntent.getActivity(context, 0, dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags()));
    }

    /** The download stopped; the tap carries on, on mobile data as well when it stopped for that. */
    public void notifyDownloadPaused(boolean onMobile) {
        Intent resume = new Intent("com.tallalix.updateself.action.INSTALL_RIGHTNOW")
                .setPackage(context.getPackageName())
                .putExtra("ignore_mobile", onMobile);
        notify(ResourceIds.getString(context, onMobile ? "updateself_download_is_not_wifi" : "updateself_download_paused"),
                PendingIntent.getBroadcast(context, 0, resume, flags()));
    }

    /** 11: no room or no storage for the file; 12: the download failed. */
    public void notifyDownloadError(int error) {
        notify(ResourceIds.getString(context, error == 11 ? "updateself_no_space" : "updateself_download_connect_error"), null);
    }

    /** The APK is complete: the tap installs it. */
    public void notifyDownloadComplete() {
        DownloadInfo info = Util.getDownInfo(context);
        File apk = info == null ? null : info.getApkFile(context);
        PendingIntent install = apk == null ? null : PendingIntent.getActivity(context, 0,
                UpdateManager.INSTANCE.createInstallIntent(context, apk, true), flags());
        notify(ResourceIds.getString(context, "update_success"), install);
    }

    /** The update is installed: the notification of its download goes. */
    public void onAppUpgraded() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    private static int flags() {
        return PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    private void notify(String text, PendingIntent tap) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    ResourceIds.getString(context, "updateself_verison_update"), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        // The icon the app set with UpdateMonitor.Builder.setInterval, else the app's own.
        int icon = Util.getUseDefaultIcon(context);
        builder.setSmallIcon(icon != -1 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(ResourceIds.getString(context, "updateself_verison_update"))
                .setContentText(text)
                .setAutoCancel(true);
        if (tap != null) {
            builder.setContentIntent(tap);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
