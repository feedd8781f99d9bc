/*
 * Runs an app's self-update cycle from a singleton that is created only in the main process.
 * Creating it registers a broadcast receiver and, on newer API levels, a network callback that
 * rebroadcasts network availability. It also schedules a repeating alarm when Util.getFirstEnter
 * returns false, and either cleans up after an installed upgrade or calls
 * DownloadManager.resumeOnStart, then may start a query. Static entry points such as
 * dealQueryAndAutoDownload, tryAutoQuery and startDownloadRightNow check network, boot time, query
 * age, Wi-Fi, battery and download state before handing off to DownloadManager. Download info,
 * last query time and saved version are read and written through Util, and the nested Builder
 * writes settings there as well.
 */
package com.tallalix.updateself.update;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tallalix.updateself.UpdateSelfApplication;
import com.tallalix.updateself.app.UpdateSelfReceiver;
import com.tallalix.updateself.download.DownloadInfo;
import com.tallalix.updateself.download.HttpManager;
import com.tallalix.updateself.helper.AppHelper;
import com.tallalix.updateself.helper.BatteryChecker;
import com.tallalix.updateself.helper.Logger;
import com.tallalix.updateself.helper.NetworkChecker;
import com.tallalix.updateself.helper.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.MessageHelper;
import com.fenvezo.polyunion.util.ResourceIds;
import com.oblevel.sdk.news.utils.ToastUtil;

public class UpdateMonitor {
    /**
     * Built from a fixed prefix plus this class's fully qualified name, so moving or renaming the
     * class changes the action string that createTimerIntent attaches to the alarm.
     */
    public static final String TIMER_ACTION = "droi.updateself.timer" + UpdateMonitor.class
            .getName();

    /**
     * A single worker thread is shared through getExecutor, so tasks submitted to it run one after
     * another in submission order.
     */
    private static final ExecutorService executor = Executors
            .newSingleThreadExecutor();
    /**
     * Only getInstance assigns this, and only in the main process; in any other process it stays
     * null and getInstance returns null.
     */
    private static UpdateMonitor instance;
    private AppHelper appHelper;
    private Context context;
    private NetworkChecker networkChecker;
    private DownloadManager updateWorker;
    private UpdateSelfApplication updateSelfApplication;
    /**
     * Held only in memory through setUpdateInterval and getUpdateInterval; saveUpdateInterval and
     * the Builder's setInterval do not touch it.
     */
    private int updateInterval = 0;
    private AlarmManager alarmManager;
    private UpdateSelfReceiver selfReceiver;

    private UpdateMonitor(Context context) {
        this.selfReceiver = new UpdateSelfReceiver();
        // Keeps the application context rather than the caller's, since the singleton outlives any
        // component that first asks for it.
        this.context = context.getApplicationContext();
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context
                .ALARM_SERVICE);
        Logger.debug("UpdateMonitor", "UpdataSelf version is V16");
        // The receiver is registered before the network callback, so when the SDK level allows
        // both, the CONNECTIVITY_CHANGE broadcasts the callback sends already have a listener.
        registerReceiver();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // API >21
            Logger.debug("UpdateMonitor", "Use ConnectivityManager registerNetworkCallback start.");
            registerNetworkCallback2();
        }
    }

    //when the process is kill,the progressId attribute will be changed
    private static void resetProgressPid(Context context) {
        // A stored value below zero, or a pid different from this process's pid, means the process
        // has started again since the pid was saved. Example: with saved pid 1234 and current pid
        // 5678, it stores 5678 and, if the saved download info has state 2, rewrites it as 1.
        int progressId = Util.getProgressPid(context);
        if (progressId < 0 || Util.getProgressPid(context) != android.os.Process.myPid()) {
            Util.setProgressPid(context, android.os.Process.myPid());

            DownloadInfo info = Util.getDownInfo(context);
            // State 2 is what isNotDownloading treats as an active download; no download runs in a
            // fresh process, so leaving it at 2 would block later queries and downloads.
            if (info != null && info.state == 2) {
                Logger.info("UpdateMonitor", "getProgressPid is changed, reset!!");
                info.state = 1;
                Util.setDownInfo(context, info);
            }
        }
    }

    public static UpdateMonitor getInstance(Context context) {
        Logger.info(MessageHelper.getLogHeader(context));

        // The instance is assigned before checkOnStart runs, so the getInstance calls made inside
        // checkOnStart return this same object instead of building a second one.
        if (UpdateMonitor.isMainProcess(context) && instance == null) {
            Logger.debug("UpdateMonitor", "sInstance = null , new it!!");
            instance = new UpdateMonitor(context);
            // resetTimer schedules the alarm only when the first-enter flag is false; otherwise no
            // alarm is set here.
            if (!Util.getFirstEnter(context)) {
                instance.resetTimer();
            }
            checkOnStart(context);
        }

        return instance;
    }

    public static boolean isMainProcess(Context context) {
        try {
            // The main process is named after the package by default, so any other process name, a
            // null name or an exception yields false.
            String processName = getProcessName(context.getApplicationContext());

            if (TextUtils.equals(Util.getAppPackageName(context),
                    processName)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void disableAutoUpdate(Context context) {
        // Writes false through Util.setEnterState; enableAutoUpdate writes true to the same flag.
        Util.setEnterState(context, false);
    }

    public static ExecutorService getExecutor() {
        return UpdateMonitor.executor;
    }

    private void registerReceiver() {
        // The receiver is registered at run time only above API 23; on lower levels nothing here
        // listens for these actions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction("com.tallalix.updateself.action.INSTALL_RIGHTNOW");
                intentFilter.addAction("com.tallalix.updateself.action.CONNECTIVITY_CHANGE");
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.setPriority(Integer.MAX_VALUE);
                // From API 33 the not-exported flag limits the receiver to broadcasts from this
                // app and the system, which still covers connectivity and screen-on events; older
                // levels use the two-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(selfReceiver, intentFilter,
                            Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(selfReceiver, intentFilter);
                }

                Logger.debug("register mUpdateSelfReceiver... ok:");
            } catch (Exception e) {
                // A registration failure is only logged, so the monitor is still built without
                // this receiver.
                Logger.error("register mUpdateSelfReceiver... err:" + e.toString());
            }
        }
    }

    public NetworkChecker getNetworkChecker() {
        // Created on the first call and reused afterwards; getAppHelper and getUpdateWorker follow
        // the same pattern.
        if (networkChecker == null) {
            networkChecker = new NetworkChecker(context);
        }
        return networkChecker;
    }

    public AppHelper getAppHelper() {
        if (appHelper == null) {
            appHelper = new AppHelper(context);
        }
        return appHelper;
    }

    public StatusBarManager getStatusBarManager() {
        // Looks up the service by the string name "statusbar"; startDownloadRightNow uses the
        // result to collapse the panels.
        return (StatusBarManager) context.getSystemService("statusbar");
    }

    public DownloadManager getUpdateWorker() {
        if (updateWorker == null) {
            updateWorker = new DownloadManager(context);
        }

        return updateWorker;
    }

    public WifiManager getWifiManager() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void registerNetworkCallback2() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService
                    (Context.CONNECTIVITY_SERVICE);
            // A request built with no added settings uses the builder's default capabilities, and
            // onAvailable runs for each matching network that comes up, so more than one broadcast
            // can be sent.
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), new
                    ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            Logger.debug("registerNetworkCallback lisenerNetWorkForApi21Plus... onAvailable");
                            Intent intent = new Intent(
                                    "com.tallalix.updateself.action.CONNECTIVITY_CHANGE");
                            // setPackage keeps the broadcast inside this app, and its action is
                            // one of those in the filter that registerReceiver adds.
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                        }

                        @Override
                        public void onUnavailable() {
                            Logger.error("registerNetworkCallback lisenerNetWorkForApi21Plus... onUnavailable");
                        }
                    });
        } catch (Exception e) {
            // Any failure is logged and swallowed, leaving network changes to the
            // CONNECTIVITY_ACTION filter wherever that filter is registered.
            Logger.error("registerNetworkCallback lisenerNetWorkForApi21Plus... err:" + e.toString());
        }

    }

    public static void enableAutoUpdate(Context context) {
        Util.setEnterState(context, true);
    }

    private static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        // Scans the running processes for the one whose pid matches this process and returns its
        // name, or null when none matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager
                .getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private PendingIntent createTimerIntent() {
        Intent intent = new Intent(context, UpdateSelfReceiver.class);
        intent.setAction(UpdateMonitor.TIMER_ACTION);
        // Request code 0 with an explicit receiver class gives the same PendingIntent identity on
        // every call; FLAG_CANCEL_CURRENT drops the previous one and creates a new one each time.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static boolean shouldQuery(Context context) {
        HttpManager.UpdateInfo newInfo = Util.getNewInfo(context);

        long timeGap = getTimeGapHours(context);

        Logger.error("UpdateMonitor", "should do Query ? timeGap = " +
                timeGap + ", updateFrequency = " + newInfo.updateFrequency);

        // updateFrequency is in hours and is compared with the whole hours since the last query.
        // Example: with frequency 24, a gap of 23.9 hours gives 23 and no query, while a gap of 24
        // hours returns true. A frequency of 0 or less always returns true, since the gap is never
        // negative.
        return timeGap >= newInfo.updateFrequency;
    }

    public static void dealQueryAndAutoDownload(Context context,
                                                boolean allowedQuery,
                                                boolean allowedDownload) {
        // Without a connection, the query path and the download path both end here.
        if (!getInstance(context).getNetworkChecker().isConnected()) {
            Logger.debug("UpdateMonitor", "network error, Audo download disabled.");
            return;
        }

        Logger.debug("UpdateMonitor", "dealQueryAndAutoDownload allowedQuery : " + allowedQuery);

        // Starting a query returns at once, so a query and an automatic download never start in
        // the same call; a blocked query falls through to the download checks.
        if (allowedQuery) {
            if (!shouldQuery(context)) {
                Logger.debug("UpdateMonitor", "Auto(Query), Not allowed by time plan.");
            } else {
                if (!isBootTimeEnough()) { // the boot time not enough, Do not querying.
                    Logger.debug("UpdateMonitor", "Auto(Query), Not allowed by Boot time.");
                } else if (isNotDownloading(Util.getDownInfo(context))) {
                    Logger.info("UpdateMonitor", "Auto(Query), Start Querying !!! Do querying...");
                    DownloadManager.startQuery(context);
                    return;
                } else {
                    Logger.debug("UpdateMonitor", "Auto(Query), Not allowed by downloading.....");
                }
            }
        }

        if (!allowedDownload) {
            return;
        }

        // The download path checks, in order, the query time plan, Wi-Fi, battery with 0.2 passed
        // to BatteryChecker, and whether a download is active; the first check that fails logs and
        // returns.
        if (!shouldQuery(context)) {
            Logger.debug("UpdateMonitor", "Auto(Download), Not allowed by time plan.");
            return;
        }

        if (!getInstance(context).getNetworkChecker().isWifiConnected()) {
            Logger.debug("UpdateMonitor", "Auto(Download), Not allowed by mobile-network condition.");
            return;
        }

        if (!BatteryChecker.isBatteryEnough(context, 0.2F)) {
            Logger.debug("UpdateMonitor", "Auto(Download), Not allowed by battery condition.");
            return;
        }

        if (isNotDownloading(Util.getDownInfo(context))) {
            DownloadManager.startDownload(context);
        } else {
            Logger.debug("UpdateMonitor", "Auto(Download), Not allowed by downloading.....");
        }
    }

    private static void handleVersionChange(final Context context) {
        final PackageInfo packageInfo = Util.getPackageInfo2(context, context.getPackageName());
        Logger.info("UpdateMonitor", "current version code " + packageInfo.versionCode + " old version" + Util
                .getSaveVersion(context));
        // An upgrade is assumed when a saved version exists, download info is present and the
        // installed versionCode is higher. Example: saved 10 and installed 11 with download info
        // stored deletes the APK and clears the stored state, while saved -1 or installed 10 calls
        // resumeOnStart instead.
        boolean versionChange = Util.getSaveVersion(context) != -1 && (Util.getDownInfo(context) != null) && (
                packageInfo.versionCode > Util.getSaveVersion(context));

        if (versionChange) {
            DownloadInfo downloadInfo = Util.getDownInfo(context);

            // The download info is read again here, and this guard covers it having become null
            // since the check above.
            if (downloadInfo == null) {
                return;
            }

            // onAppUpgraded is skipped only for download type 2; every other type notifies the app
            // helper.
            if (downloadInfo.downloadType != 2) {
                getInstance(context).getAppHelper().onAppUpgraded();
            }

            File file = downloadInfo.getApkFile(context);

            if (file.exists()) {
                file.delete();
            }

            Util.clearAll(context);
        } else {
            DownloadManager.resumeOnStart(context);
        }
    }

    public static boolean tryAutoQuery(Context context) {
        if (isBootTimeEnough() && getInstance(context).getNetworkChecker()
                .isConnected()) {
            Logger.info("UpdateMonitor", "is FirstEnter ? " + (!Util.getFirstEnter(context)));
            // While the first-enter flag is false, a query starts at once regardless of the time
            // plan. Otherwise shouldQuery leads to dealQueryAndAutoDownload with queries only, and
            // true is returned once either branch runs, even if no query starts.
            if (isMainProcess(context) && !Util.getFirstEnter(context)) {
                DownloadManager.startQuery(context);
                return true;
            } else if (shouldQuery(context)) {
                dealQueryAndAutoDownload(context, true, false);
                return true;
            }
        }

        return false;
    }

    private static void checkOnStart(final Context context) {
        // The version check runs first, so a completed upgrade clears the stored download state
        // before tryAutoQuery reads it.
        handleVersionChange(context); // 处理版本号更新问题
        tryAutoQuery(context);
    }

    private static boolean isBootTimeEnough() {
        // 5 * 60 * 1000 = 300,000 ms, so nothing is queried in the first five minutes after boot;
        // elapsedRealtime also counts time spent asleep.
        return SystemClock.elapsedRealtime() > (5 * 60 * 1000);
    }

    private static long getTimeGapHours(Context context) {
        SimpleDateFormat sdf_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeGapHours = 0;

        try {
            Date nowDate = new Date();
            // Formatting and re-parsing with second precision drops the milliseconds of the
            // current time.
            Date date = sdf_time.parse(sdf_time.format(nowDate));
            long alarmTime = Util.getQueryLastTime(context);
            // abs makes a stored time in the future count the same as that distance in the past,
            // and the integer division below rounds down to whole hours. Example: 90 minutes gives
            // 1 and 59 minutes gives 0.
            long timeGap = Math.abs(date.getTime() - alarmTime); // timeGap MS

            if (timeGap > 0) {
                timeGapHours = timeGap / (1000 * 60 * 60);
            }
        } catch (Exception e) {
            // If parsing fails, the result stays at 0 hours.
            e.printStackTrace();
        }

        return timeGapHours;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    //call when enter app. on First time.
    public void resetTimer() {
        // Reads the stored update info and passes its updateFrequency, in hours, to scheduleTimer.
        HttpManager.UpdateInfo info = Util.getNewInfo(context);

        scheduleTimer(info.updateFrequency);
    }

    /**
     * Reschedules the repeating alarm from the time left until the next query is due. Example:
     * frequency 24 and 10 hours since the last query give a first alarm in 14 hours, repeating
     * every 24 hours; an overdue query fires at once. Frequency 0 fires after the elapsed hours
     * and then repeats daily. It is
     * synchronized so that concurrent cancel and set pairs don't interleave.
     */
    public synchronized void scheduleTimer(int updateFrequency) {
        Logger.info("UpdateMonitor", "set Timer interval = " + updateFrequency);

        PendingIntent alarmIntent = createTimerIntent();

        long timerMs = updateFrequency; //hours
        long updateTime = timerMs == 0 ? getTimeGapHours(context)
                : Math.max(timerMs - getTimeGapHours(context), 0);
        long elapsedRealtime = SystemClock.elapsedRealtime();

        alarmManager.cancel(alarmIntent);
        Logger.info("UpdateMonitor", "timer interval = " + updateFrequency + ",remainTime = " + updateTime + ", " + getTimeGapHours(context));

        if (timerMs == 0) {
            // updateTime is a long, so the conversion from hours to milliseconds is done in long;
            // the daily interval, 86,400,000, still fits in an int.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    elapsedRealtime + updateTime * 60 * 60 * 1000,
                    24 * 60 * 60 * 1000, alarmIntent);
        } else {
            // From API 19 setRepeating is inexact, so the alarm may fire later than the times
            // given.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    elapsedRealtime + updateTime * 60 * 60 * 1000,
                    timerMs * 60 * 60 * 1000,
                    alarmIntent);
        }
    }

    private static boolean isNotDownloading(DownloadInfo info) {
        // Missing download info counts as not downloading, so a first query or download is
        // allowed.
        if (info == null) {
            Logger.debug("UpdateMonitor", "Auto(Download), Not allowed by download info is null.....");
            return true;
        }

        return info.state != 2;
    }

    public static void startDownloadRightNow(Context context,
                                             boolean isIgnoreMobile) {
        // Unlike the automatic path, this checks only for a connection and an active download; the
        // time plan, Wi-Fi and battery are not checked.
        if (!getInstance(context).getNetworkChecker().isConnected()) {
            Logger.debug("UpdateMonitor", "network error, Audo download disabled.");
            // With no connection, the status bar panels are collapsed and a toast shows the string
            // resource updateself_network_error.
            getInstance(context).getStatusBarManager().collapsePanels();
            ToastUtil.INSTANCE.showShortToast(context, ResourceIds.getString(context, "updateself_network_error"));
        } else if (isNotDownloading(Util.getDownInfo(context))) {
            // The dialog-cancel broadcast goes to this package before the download starts.
            Intent intent = new Intent("com.tallalix.updateself.action.CANCEL_DIALOG");
            intent.setPackage(context.getPackageName());
            context.getApplicationContext()
                    .sendBroadcast(intent);

            Logger.debug("UpdateMonitor", "startDownloadRightnow is ignore mobile" + isIgnoreMobile);

            // true hands off to downloadOnMobile and false to startDownload.
            if (isIgnoreMobile) {
                DownloadManager.downloadOnMobile(context);
            } else {
                DownloadManager.startDownload(context);
            }
        } else {
            Logger.debug("UpdateMonitor", "Auto(Download), Not allowed by downloading.....");
        }
    }

    public static void saveUpdateInterval(Context context, int interval) {
        // The interval is stored through Util.setUseDefaultIcon; the in-memory updateInterval
        // field is left unchanged.
        Util.setUseDefaultIcon(context, interval);
    }

    public void setApplication(Application app) {
        // Only the first Application passed is wrapped; later calls are ignored.
        if (updateSelfApplication == null) {
            updateSelfApplication = new UpdateSelfApplication(app);
        }
    }

    public void startApplication() {
        // Does nothing unless setApplication ran earlier; otherwise it calls finishAllActivities
        // on the wrapper.
        if (updateSelfApplication != null) {
            updateSelfApplication.finishAllActivities();
        }
    }

    public void setUpdateInterval(final int interval) {
        this.updateInterval = interval;
    }

    /**
     * Writes stored update settings once the singleton exists; outside the main process monitor is
     * null, each setter does nothing and build2 returns null.
     */
    public static class Builder {
        private UpdateMonitor monitor;
        private Context context;

        public Builder(Context context) {
            monitor = UpdateMonitor.getInstance(context);
            this.context = context;

            if (monitor != null) {
                // Runs only after getInstance has returned, so the start-up checks inside
                // getInstance see the download state before any reset here.
                resetProgressPid(context);
            }
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setApplication(Application app) {
            if (monitor != null) {
                monitor.setApplication(app);
            }

            return this;
        }

        public Builder setAutoDownload(boolean value) {
            if (monitor != null) {
                // The flag is stored through Util.setAppType.
                Util.setAppType(context, value);
            }

            return this;
        }

        public Builder setInterval(int updateInterval) {
            if (monitor != null) {
                saveUpdateInterval(context, updateInterval);
            }

            return this;
        }

        public UpdateMonitor build2() {
            return monitor;
        }
    }
}
