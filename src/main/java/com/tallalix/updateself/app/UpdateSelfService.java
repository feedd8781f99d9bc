/*
 * Runs the app's self-update flow as an Android service whose work is driven by integer message
 * codes on a main-thread Handler. Each start intent may carry a "startFlag" code that is posted to
 * the handler, whose cases query for updates, start or resume downloads, show dialogs or
 * notifications, install, or stop the service. A query runs in a QueryTask on the UpdateMonitor
 * executor, and its onPostExecute posts retry, rescheduling or toast messages back to the handler.
 * Download results arrive through onFinished, registered as a listener in onCreate. Download and
 * update records are persisted through Util, and most steps reread them rather than holding them
 * in fields.
 */
package com.tallalix.updateself.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import com.tallalix.updateself.activity.UpdateDialogActivity;
import com.tallalix.updateself.download.DownloadInfo;
import com.tallalix.updateself.download.HttpManager.UpdateInfo;
import com.tallalix.updateself.helper.AppHelper;
import com.tallalix.updateself.helper.BatteryChecker;
import com.tallalix.updateself.helper.Logger;
import com.tallalix.updateself.helper.NetworkChecker;
import com.tallalix.updateself.helper.UpdateHelper;
import com.tallalix.updateself.helper.Util;
import com.tallalix.updateself.update.DownloadManager;
import com.tallalix.updateself.update.UpdateMonitor;

import java.io.File;

import com.fenvezo.polyunion.util.ResourceIds;

/*
** Service for update, it will check the update periodically
*/
public class UpdateSelfService extends Service implements DownloadManager.DownloadListener2 {

    /**
     * Application context, set in onCreate; every Util read and write, dialog launch and resource
     * lookup goes through it.
     */
    private Context context;
    /**
     * Download worker taken from the monitor. It stays null when UpdateMonitor.getInstance
     * returned null, and only onDestroy checks for that case.
     */
    private DownloadManager updateController;

    /**
     * Set to null in onDestroy. That makes startQuery return at once and makes message 1004 skip
     * rescheduling and leave queryFinished unchanged.
     */
    private UpdateMonitor monitor;
    private AppHelper updateNotifier;

    private NetworkChecker networkChecker;
    /**
     * Guard against overlapping queries. startQuery clears it and only message 1004 sets it back,
     * so a startQuery while a QueryTask or its retries are still pending does nothing.
     */
    private boolean queryFinished = true;
    /**
     * Set only by message 1005 and never cleared here, so it stays true for the rest of this
     * instance. It lets QueryTask run with auto update off and makes onPostExecute show the "no
     * new" and "network error" toasts.
     */
    private boolean manualUpdate = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients reach this service only through start intents.
        return null;
    }

    public void onCreate() {
        super.onCreate();
        Logger.info("updateSelf",
                "init from UpdateSelfService pid = " + android.os.Process.myPid());
        context = this.getApplicationContext();
        // When the monitor is null, the helper fields stay null and the handler paths that use
        // them are not protected.
        monitor = UpdateMonitor.getInstance(this);
        if (monitor != null) {
            updateNotifier = monitor.getAppHelper();
            updateController = monitor.getUpdateWorker();
            // The listener key must match the one passed to unregisterListener in onDestroy.
            updateController.registerListener("updateSelf", this);
            networkChecker = monitor.getNetworkChecker();
        }
    }

    public void onDestroy() {
        Logger.info("updateSelf", "UpdateService onDestroy");

        // 8.0  allow_foreground_service = 1;  if enable

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The global setting defaults to 1, so when it is absent foreground mode counts as
            // enabled. This matches the check in onStartCommand, so stopForeground here removes
            // the notification posted there.
            int allowServie = 1;
            allowServie = Settings.Global.getInt(this.getContentResolver(), "allow_foreground_service", 1);
            if (1 == allowServie) {
                //8.0以上平台在降前台服务降级为后台服务前,removeNotification
                stopForeground(true);
            }
        }

        // A record in state 2 is marked paused and saved before the service goes away. A later
        // resume or re-entry therefore reads it as paused.
        DownloadInfo downInfo = Util.getDownInfo(this);
        //检查是否是下载中的置为pause
        if (null != downInfo && (downInfo.state == 2)) {
            downInfo.pause();
            Util.setDownInfo(context, downInfo);
        }

        if (updateController != null) {
            updateController.unregisterListener("updateSelf");
        }
        // Cleared before super.onDestroy so that handler messages still queued afterwards find no
        // monitor in startQuery or 1004.
        monitor = null;
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Processing order is fixed: first the optional foreground promotion, then dispatch of the
     * startFlag code to the handler. A failure in the promotion is logged and does not block the
     * dispatch.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 8.0  allow_foreground_service = 1;  if enable

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int allowServie = 1;
            allowServie = Settings.Global.getInt(this.getContentResolver(), "allow_foreground_service", 1);
            if (1 == allowServie) {
                //8.0以上平台降级为前台服务,提升进程等级
                try {
                    // Built from the application context saved in onCreate, which always runs
                    // before onStartCommand.
                    Notification.Builder builder = new Notification.Builder(context);
                    // 2.2、实例化NotificationChannel时调用 IMPORTANCE_MIN参数的构造方法。
                    //调用 IMPORTANCE_MIN构建的 NotificationChannel构建的Notification 是 最小优先级，不会在状态栏显示图标。

                    String channelid = "1";
                    // The channel id and the channel name are both "1". createNotificationChannel
                    // with an id that already exists does not add a second channel, so repeated
                    // starts reuse it.
                    NotificationChannel channel = new NotificationChannel(channelid, channelid, NotificationManager.IMPORTANCE_MIN);

                    channel.enableLights(false);
                    channel.setShowBadge(false);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

                    //2.3、在创建的NotificationChannel上设置合适的环境提示
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Without a NotificationManager the channel is not created and startForeground
                    // is skipped; the flag is still handled below.
                    if (manager != null) {
                        // 2.4、创建NotificationChannel
                        manager.createNotificationChannel(channel);

                        // 3.2、构建Notification
                        builder.setChannelId(channelid);

                        // 3.3、调用startForeground()。
                        startForeground(1, builder.build());
                    }
                } catch (Exception e) {
                    Logger.error("updateSelf", "startForeground(1, builder.build() ) err:" + e.toString());
                }
            }
        }

        Logger.info("updateSelf", "intent = " + intent);
        if (intent != null) {
            // The extra is a handler message code, with -1 meaning no code. An intent that lacks
            // the extra triggers nothing beyond the foreground step.
            int flag = intent.getIntExtra("startFlag", -1);
            Logger.info("updateSelf", "startFlag = " + flag);
            if (flag != -1) {
                // Dropping a pending copy before sending collapses repeated starts into one queued
                // message. For example, two intents with startFlag 1001 that arrive before the
                // handler runs give a single startQuery.
                if (handler.hasMessages(flag)) {
                    handler.removeMessages(flag);
                }
                handler.sendEmptyMessage(flag);
            }
        }

        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY: after a kill the system does not restart the service to redeliver a
        // null intent; pending work waits for the next start intent.
        return Service.START_NOT_STICKY;
    }

    /**
     * Reuses an APK already on disk when its MD5 equals the stored record's md5. In that case it
     * marks the record downloaded and posts 4001 to install. A missing record logs and returns; a
     * missing or mismatching file goes through restartDownload. QueryTask also calls this, on its
     * worker thread.
     */
    private void resumeDownNewUpdate() {
        DownloadInfo downInfo = Util.getDownInfo(context);
        if (null == downInfo) {
            Logger.warn("updateSelf", "resumeDownNewUpdate downInfo = null");
            return;
        }

        File apkFile = downInfo.getApkFile(context);
        if (apkFile.exists()) {
            String md5 = Util.getFileMd5(apkFile.getAbsolutePath());
            if (md5.equals(downInfo.md5)) {
                downInfo.setDownloaded(context);
                handler.removeMessages(4001);
                handler.obtainMessage(4001).sendToTarget();
            } else {
                restartDownload();
            }
        } else {
            restartDownload();
        }
    }

    @Override
    public void onProgress(int i, int i1) {
    }

    @Override
    public void onFinished(int resultCode) {
        Logger.info("updateSelf", "resulte code " + resultCode);
        DownloadInfo downInfo = Util.getDownInfo(context);
        if (downInfo != null) {
            switch (resultCode) {
                case 5:
                    Logger.info("updateSelf", "download failed code " + resultCode);
                    downInfo.pause();
                    if (downInfo.downloadType != 2) {
                        updateNotifier.notifyDownloadError(12);
                    }
                    break;
                case 2:
                case 3:
                    // Codes 2 and 3 are treated alike and reported with error notification 11;
                    // code 5 uses 12.
                    Logger.info("updateSelf", "no enough space or sdcard lost" + resultCode);
                    downInfo.pause();
                    if (downInfo.downloadType != 2) {
                        updateNotifier.notifyDownloadError(11);
                    }
                    break;
                case 6:
                    downInfo.pause();
                    if (downInfo.downloadType != 2) {
                        updateNotifier.notifyDownloadPaused(false);
                        handler.removeMessages(3005);
                        handler.obtainMessage(3005).sendToTarget();
                    }

                    break;
                case 0:
                case 4:
                    downInfo.pause();

                    if (downInfo.downloadType != 2) {
                        if (!networkChecker.isConnected()) {
                            Logger.info("updateSelf", "savedown.state code " + downInfo.state);
                            updateNotifier.notifyDownloadPaused(false);
                            handler.removeMessages(3002);
                            handler.obtainMessage(3002).sendToTarget();
                        } else if (!networkChecker.isWifiConnected()) {
                            Logger.info("updateSelf", "savedown.state code " + downInfo.state);
                            updateNotifier.notifyDownloadPaused(false);
                            handler.removeMessages(3003);
                            handler.obtainMessage(3003).sendToTarget();
                            //通知栏提醒是否在非WIFI下继续
                        } else {
                            handler.removeMessages(2001);
                            handler.obtainMessage(2001).sendToTarget();
                            return;
                        }
                    }
                    break;
                case 1:
                    // Marked downloaded for every download type, so the install step (4001) also
                    // runs for background downloads. The completion notification, however, shows
                    // only for downloadType 1.
                    downInfo.setDownloaded(context);
                    if (downInfo.downloadType != 2) {
                        updateNotifier.notifyDownloadComplete();
                    }
                    handler.removeMessages(4001);
                    handler.obtainMessage(4001).sendToTarget();
                    break;
                default: // should not happen
                    break;
            }
        }
        // Saved whether or not the switch changed the record, so the paused or downloaded state
        // persists before the service stops.
        Util.setDownInfo(context, downInfo);
        handler.removeMessages(5001);
        handler.obtainMessage(5001).sendToTarget();
    }

    /**
     * Start a new download task
     *
     * @param updateInfo the update to download
     * @param isBg whether to download silently in the background
     */
    private void startNewDownload(UpdateInfo updateInfo, boolean isBg) {
        // The type stored in the record is 2 for background downloads and 1 otherwise.
        Logger.info("updateSelf", "startDownNewUpdate isBg = " + isBg);
        int type = isBg ? 2 : 1;
        DownloadInfo downInfo = new DownloadInfo(
                updateInfo.md5, updateInfo.url, type,
                updateInfo.baseVersionCode, updateInfo.fileSize);
        // Saved before the file check, so restartDownload and startDownloadIfAllowed read this new
        // record rather than an older one.
        Util.setDownInfo(context, downInfo);

        File apkFile = downInfo.getApkFile(context);
        if (apkFile.exists()) {
            Logger.info("updateSelf", "startDownNewUpdate  apkFile exists");
            String md5 = Util.getFileMd5(apkFile.getAbsolutePath());
            if (md5.equals(downInfo.md5)) {
                downInfo.setDownloaded(context);
                handler.removeMessages(4001);
                handler.obtainMessage(4001).sendToTarget();
            } else {
                restartDownload();
            }
        } else {
            restartDownload();
        }
    }

    /**
     * isSilentDownload is true only for a stored update with updateType 5. Any other type,
     * including 4, must pass the wifi check in startDownloadIfAllowed. With no stored update that
     * method returns at once.
     */
    private void restartDownload() {
        UpdateInfo updateInfo = Util.getAvailableUpdate(context);
        startDownloadIfAllowed(updateInfo != null
                && updateInfo.updateType == 5);
    }

    /**
     * Synchronized because the handler calls it from two codes (1001 and 1005). A new query always
     * starts at retry count 0.
     */
    private synchronized void startQuery() {
        if (monitor == null) {
            return;
        }
        Logger.info("updateSelf", "mQueryFinished = " + queryFinished);
        if (queryFinished) {
            queryFinished = false;
            queryWithRetry(0);
        }
    }

    /**
     * Returns true only when both Util.getEnterState and Util.getDialogVisible report false. Each
     * dialog-showing handler case then shows no dialog.
     */
    private boolean shouldSkipUpdate() {
        return !Util.getEnterState(context)
                && !Util.getDialogVisible(context)
                && !Util.getDialogVisible(context);
    }

    /**
     * Handles message 3006. It does nothing while a dialog is visible or when offline. For a
     * stored record in state 2 with updateType 1, it posts 3004 to show dialog mode 4. A dead
     * download service is only logged; the dialog is still posted.
     */
    private void resumeFromActivity() {
        if (Util.getDialogVisible(context)) {
            return;
        }
        if (!networkChecker.isConnected()) {
            Logger.warn("updateSelf", "DownloadInfo is network is error");
            return;
        }
        // From re-enter update activity
        DownloadInfo downInfo = Util.getDownInfo(
                UpdateSelfService.this);
        UpdateInfo updateInfo = Util.getAvailableUpdate(context);
        if (downInfo != null && updateInfo != null) {
            Logger.info("updateSelf", "UpdateService from  re-enter activity!! +" + downInfo.state);
            if (downInfo.state == 2
                    && updateInfo.updateType == 1) {
                if (!updateController.isServiceAlive("updateSelf")) {
                    Logger.warn("updateSelf",
                            "UpdateService download server is dead" + downInfo.state);
                }
                handler.removeMessages(3004);
                handler.obtainMessage(3004).sendToTarget();
            }
        }
    }

    private void queryWithRetry(int count) {
        try {
            // The count travels with the task and comes back in message 1002. A failure to submit
            // is only logged, and no follow-up message is posted for it.
            new QueryTask(count).executeOnExecutor(UpdateMonitor.getExecutor());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("updateSelf", "queryRetry" +
                    " ERROR count = " + count + ", " + e.getMessage());
        }
    }

    /**
     * Determine if it can start the download task by Necessary state engine
     *
     * @param isSilentDownload whether the download may start without wifi
     */
    private void startDownloadIfAllowed(boolean isSilentDownload) {
        // Gates run in a fixed order: stored update info, then connectivity (posts 3002), then
        // wifi unless isSilentDownload (posts 3003). Only then does it choose between installing
        // an existing file and starting a download. For example, on mobile data with
        // isSilentDownload false it posts 3003 and returns without downloading.
        UpdateInfo updateInfo = Util.getAvailableUpdate(context);
        if (updateInfo == null) {
            // No update info
            return;
        }
        if (!networkChecker.isConnected()) {
            Logger.warn("updateSelf", "DownloadInfo is network is error");
            //通知栏提示中停止升级
            handler.removeMessages(3002);
            handler.obtainMessage(3002).sendToTarget();
            return;
        }
        if (!networkChecker.isWifiConnected() && !isSilentDownload) {
            Logger.warn("updateSelf", "DownloadInfo is network is not wifi ");
            //wifi状态改变通知栏提醒升级，该通知栏中提示称可继续升级
            handler.removeMessages(3003);
            handler.obtainMessage(3003).sendToTarget();
            return;
        }

        // Installs without downloading when the stored record's full APK file exists. It also does
        // so when the installed versionCode equals the record's baseVersionCode and its patch file
        // exists. For example, installed 10, baseVersionCode 10 and a present patch posts 4001;
        // installed 11 ignores the patch. Only file existence is checked here, not MD5.
        if ((Util.getDownInfo(context) != null)
                && (Util.getDownInfo(context).getApkFile(context).exists()
                || (Util.getPackageInfo2(context, context.getPackageName()).versionCode == Util.getDownInfo(context).baseVersionCode
                && Util.getDownInfo(context).getPatchFile(context).exists()))) {
            handler.removeMessages(4001);
            handler.obtainMessage(4001).sendToTarget();
        } else {
            Logger.info("updateSelf", "Start Download !!!");
            updateController.startDownload();
            // Only updateType 1 shows dialog mode 4 after a download starts; other types download
            // without a dialog.
            if (updateInfo.updateType == 1) {
                handler.removeMessages(3004);
                handler.obtainMessage(3004).sendToTarget();
            }
        }
    }

    /**
     * Created during service construction without an explicit Looper, so it is bound to the main
     * thread. Messages posted from QueryTask's worker thread are therefore handled there. The
     * codes are grouped: 1xxx for queries, 2xxx for downloads, 3xxx for dialogs and notifications,
     * 4001 to install, 5001 to stop, 6xxx for toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.info("updateSelf", "handleMessage msg what is:" + msg.what);
            switch (msg.what) {
                default:
                    break;
                case 1001:
                    startQuery();
                    break;
                case 1002:
                    // arg1 carries the retry count of the failed task, and the next task gets
                    // count + 1. Starting from 0, tasks 0 to 4 each post 1002, and task 5 gives
                    // up. A query is tried at most six times, and retries are sent without delay.
                    int count = msg.arg1;
                    queryWithRetry(count + 1);
                    break;
                case 1004: { //在查询更新后执行该消息更新最后一次检测的更新时间
                    UpdateInfo newVerInfo = Util.getAvailableUpdate(context);
                    // The next check is scheduled from the stored update's updateFrequency, or 24
                    // when there is none. Setting queryFinished here is what re-enables
                    // startQuery.
                    if (monitor != null) {
                        if (newVerInfo == null) {
                            monitor.scheduleTimer(24);
                        } else {
                            monitor.scheduleTimer(newVerInfo.updateFrequency);
                        }
                        queryFinished = true;
                        Util.setQueryLastTime(context);
                    }
                    break;
                }
                case 1005:
                    manualUpdate = true;
                    startQuery();
                    break;
                case 2001: {
                    UpdateInfo updateInfo = Util.getAvailableUpdate(context);
                    if (updateInfo != null) {
                        // Types 4 and 5 download in the background; every other type downloads as
                        // a foreground download.
                        startNewDownload(updateInfo,
                                updateInfo.updateType == 4 || updateInfo.updateType == 5);
                    }
                    break;
                }
                case 2002:
                    resumeDownNewUpdate();
                    break;
                case 2003:
                    startDownloadIfAllowed(false);
                    break;
                case 2004:
                    startDownloadIfAllowed(true);
                    break;
                case 3001:
                    if (shouldSkipUpdate()) {
                        break;
                    }
                    UpdateDialogActivity.show(context, 5, null);
                    break;
                // Types 4 and 5 get nothing. Type 2 gets only a paused notification. Other types
                // also get dialog mode 3 unless shouldSkipUpdate holds.
                case 3002: {
                    UpdateInfo updateInfo = Util.getAvailableUpdate(context);
                    if (updateInfo != null) {
                        int type = updateInfo.updateType;
                        if (type != 4 && type != 5) {
                            if (type == 2) {
                                updateNotifier.notifyDownloadPaused(false);
                            } else if (!shouldSkipUpdate()) {
                                updateNotifier.notifyDownloadPaused(false);
                                UpdateDialogActivity.show(context, 3, null);
                            }
                        }
                    }
                    break;
                }
                // Types 4 and 5 get nothing, and type 2 only a paused notification. When
                // shouldSkipUpdate holds, remaining types also get only the notification.
                // Otherwise only type 1 gets notification plus dialog mode 2, and other types get
                // nothing.
                case 3003: {
                    UpdateInfo updateInfo = Util.getAvailableUpdate(context);
                    if (updateInfo != null) {
                        int type = updateInfo.updateType;
                        if (type != 4 && type != 5) {
                            if (type == 2) {
                                updateNotifier.notifyDownloadPaused(true);
                            } else if (shouldSkipUpdate()) {
                                updateNotifier.notifyDownloadPaused(true);
                            } else if (updateInfo.updateType == 1) {
                                updateNotifier.notifyDownloadPaused(true);
                                UpdateDialogActivity.show(context, 2, null);
                            }
                        }
                    }
                    break;
                }
                case 3004:
                    if (shouldSkipUpdate()) {
                        break;
                    }
                    UpdateDialogActivity.show(context, 4, null);
                    break;
                // Same selection as 3002, but with dialog mode 6.
                case 3005: {
                    UpdateInfo updateInfo = Util.getAvailableUpdate(context);
                    if (updateInfo != null) {
                        int type = updateInfo.updateType;
                        if (type != 4 && type != 5) {
                            if (type == 2) {
                                updateNotifier.notifyDownloadPaused(false);
                            } else if (!shouldSkipUpdate()) {
                                updateNotifier.notifyDownloadPaused(false);
                                UpdateDialogActivity.show(context, 6, null);
                            }
                        }
                    }
                    break;
                }
                case 3006:
                    resumeFromActivity();
                    break;
                case 4001:
                    // Stops the service right after asking for the install. Removing a pending
                    // 5001 first keeps a single stop queued even when onFinished has already
                    // posted one.
                    UpdateHelper.startInstall(context);
                    handler.removeMessages(5001);
                    handler.obtainMessage(5001).sendToTarget();
                    break;
                case 5001:
                    // stopSelf leads to onDestroy, which pauses a record in state 2 and
                    // unregisters the download listener.
                    stopSelf();
                    break;
                case 6001:
                    // Strings are looked up by resource name through ResourceIds at display time.
                    String strPrompt2 = ResourceIds.getString(context, "updateself_no_new");
                    Toast.makeText(UpdateSelfService.this,
                            strPrompt2, Toast.LENGTH_SHORT).show();
                    break;
                case 6002:
                    String strPrompt = ResourceIds.getString(context, "updateself_network_error");
                    Toast.makeText(UpdateSelfService.this,
                            strPrompt, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    // Query Task
    private class QueryTask extends AsyncTask<Void, Void, Integer> {

        /**
         * The number of earlier attempts in this query chain, starting at 0; onPostExecute
         * compares it with the limit of 5.
         */
        final int retryCount;

        public QueryTask(int cnt) {
            this.retryCount = cnt;
        }

        @Override
        protected Integer doInBackground(Void... params) {

            Logger.info("updateSelf", "doInBackground count = " + retryCount);
            Integer result = -1;
            boolean autoUpdate = Util.getAutoUpdate(context);
            // Skipped queries return -1, and onPostExecute's final branch still posts 1004, so
            // queryFinished is reset.
            if (!autoUpdate && !manualUpdate) {
                return result;
            }
            // Checked before the throttle, so an offline attempt returns 2 and can be retried
            // without updating the last query time.
            if (!networkChecker.isConnected()) { // Network error, exit query!!!
                return 2;
            }
            try {
                long currentTime = System.currentTimeMillis();
                // Math.abs makes a stored time in the future count as recent too. For example,
                // last 1_000_000 ms and now 1_003_000 ms gives 3000, which is at most 5000, so the
                // query is skipped with -1.
                long timeInerver = Math.abs(currentTime - Util.getLastQueryTime(context));
                if (timeInerver <= 1000 * 5) {
                    Logger.warn("updateSelf", "***queryUpdate time too short "
                            + (currentTime - Util.getLastQueryTime(context)));
                    return result;
                }
                // Recorded before the network call, so a query that throws still counts for the
                // throttle.
                Util.setLastQueryTime(context, currentTime);

                result = updateController.queryUpdate();
                if (result == 0) {

                    UpdateInfo newVerInfo = Util.getAvailableUpdate(context);
                    int checkRet = UpdateHelper.checkLocalPackage(context, newVerInfo);

                    // A positive result keeps the stored record and returns early; only 2 also
                    // resumes it. Zero or less falls through to clear the record and handle the
                    // new version.
                    if (checkRet > 0) {
                        if (checkRet == 2) {
                            resumeDownNewUpdate();
                        }
                        return result;
                    }
                    Util.clearDownInfo(context);
                    if (newVerInfo != null) {
                        if (newVerInfo.updateType == 1) {
                            handler.removeMessages(3001);
                            handler.obtainMessage(3001).sendToTarget();
                        } else if (newVerInfo.updateType == 2) {
                            handler.removeMessages(3001);
                            handler.obtainMessage(3001).sendToTarget();
                        } else if (newVerInfo.updateType == 4 || newVerInfo.updateType == 5) {
                            if (BatteryChecker.isBatteryEnough(context, 0.2F)) { // 20%
                                startNewDownload(newVerInfo, true);
                            } else {
                                Logger.warn("updateSelf",
                                        "Auto(Bg Download), not allowed by battery condition.");
                            }
                        }
                    }

                    // Written after dispatching, with type 2 for updateType 4 or 5 and 1
                    // otherwise. This replaces the record that startNewDownload saved with the
                    // same fields, and it is written even when the battery check skipped the
                    // download.
                    DownloadInfo downInfo = new DownloadInfo(
                            newVerInfo.md5, newVerInfo.url,
                            newVerInfo.updateType != 4 && newVerInfo.updateType != 5 ? 1 : 2,
                            newVerInfo.baseVersionCode, newVerInfo.fileSize);
                    Util.setDownInfo(context, downInfo);
                    if (newVerInfo.updateType != 4 && newVerInfo.updateType != 5) {
                        updateNotifier.notifyNewVersion();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Logger.warn("updateSelf", "onPostExecute result = " + result + "is Manaul ? " + manualUpdate);

            // On success it posts 1004, marks first entry, and stores the installed versionCode as
            // the saved version.
            if (result == 0) {
                handler.sendEmptyMessage(1004);
                if (!Util.getFirstEnter(context)) {
                    Util.setFirstEnter(context, true);
                }
                PackageInfo pkgInfo = Util.getPackageInfo2(context, Util.getAppPackageName(context));
                if (pkgInfo != null) {
                    Util.setSaveVersion(context, pkgInfo.versionCode);
                }
            } else if (result == 2) {
                // After the fifth retry a manual query shows the network-error toast. 1004 is sent
                // in both cases, so the query chain ends and the next check is scheduled.
                if (retryCount >= 5) {
                    //如果重试超过最大重试次数则标注查询状态为需要失败方式退出
                    if (manualUpdate) {
                        handler.removeMessages(6002);
                        handler.sendEmptyMessage(6002);
                    }
                    handler.sendEmptyMessage(1004);
                } else {
                    //如果重试次数小于最大重试次数，则继续重试直至达到重试次数上限
                    Message msg = handler.obtainMessage();
                    msg.what = 1002;
                    msg.arg1 = retryCount;
                    handler.sendMessage(msg);
                }
            } else if (result == 1) {
                if (manualUpdate) {
                    handler.removeMessages(6001);
                    handler.sendEmptyMessage(6001);
                }

                if (!Util.getFirstEnter(context)) {
                    Util.setFirstEnter(context, true);
                }

                //查询不到升级
                handler.sendEmptyMessage(1004);
            }

            // Covers -1 and any other queryUpdate value. Without it queryFinished would stay false
            // and block every later query.
            if (result != 0 && result != 1 && result != 2) {
                handler.sendEmptyMessage(1004);
            }
        }
    }
}
