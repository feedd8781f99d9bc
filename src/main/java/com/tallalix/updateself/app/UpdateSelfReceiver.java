/*
 * Reacts to connectivity, timer, install and screen-on broadcasts by driving update queries and
 * downloads through UpdateMonitor. onReceive first looks up the monitor for the application
 * context and returns if there is none. Otherwise it takes the monitor's network checker, which
 * checkAndDownload then relies on. Connectivity broadcasts with a non-negative network state, the
 * custom connectivity action and screen-on all go through checkAndDownload. The timer action runs
 * a fresh query, and the install action starts the download at once.
 */
package com.tallalix.updateself.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tallalix.updateself.helper.Logger;
import com.tallalix.updateself.helper.NetworkChecker;
import com.tallalix.updateself.helper.Util;
import com.tallalix.updateself.update.UpdateMonitor;

import unnamed.ServiceStarter;

/***
 * 广播接受
 */
public class UpdateSelfReceiver extends BroadcastReceiver {

    /**
     * Assigned in onReceive before checkAndDownload is called, so checkAndDownload must only be
     * reached from there.
     */
    private NetworkChecker netHelper;

    private void checkAndDownload(Context context) {
        boolean isnet = netHelper.isConnected();
        // With no connection, only a log line is written and nothing is queried or downloaded.
        if (!isnet) {
            Logger.debug("UpdateReceiver", "network error, Audo download disabled.");
        } else {
            // When tryAutoQuery returns true, that call has handled the check and the rest of this
            // method is skipped.
            if (UpdateMonitor.tryAutoQuery(context)) {
                Logger.debug("UpdateReceiver", "do first check, not to re-check.");
            } else {
                // Missing stored update data or download info means there is nothing to resume, so
                // a new query is run with arguments true, false.
                if (Util.getAvailableUpdate(context) == null
                        || Util.getDownInfo(context) == null) {
                    UpdateMonitor.dealQueryAndAutoDownload(context, true, false);
                } else {
                    Logger.debug("UpdateReceiver", "getDownloadInfo state."
                            + Util.getDownInfo(context).state + ","
                            + Util.getDownloadSize(context) + ","
                            + UpdateMonitor.getInstance(context).getUpdateInterval());
                    // A download info state of 2 or 4 instead calls dealQueryAndAutoDownload with
                    // arguments false, true.
                    if ((Util.getDownInfo(context).state == 2)
                            || (Util.getDownInfo(context).state == 4)) {
                        UpdateMonitor.dealQueryAndAutoDownload(context, false, true);
                    } else if (Util.getDownloadSize(context) > 0) {
                        // A partial download, meaning a size above zero, resumes at once on Wi-Fi.
                        // On mobile data, it starts UpdateSelfService with startFlag 3003 unless
                        // the update interval is 2 or the dialog is already visible.
                        if (!netHelper.isWifiConnected()) {
                            Logger.debug("UpdateReceiver","mobile - network error,Audo download disabled.");
                            if (UpdateMonitor.getInstance(context).getUpdateInterval() != 2
                                    && !Util.getDialogVisible(context)) {
                                Intent mIntent = new Intent(context, UpdateSelfService.class);
                                mIntent.putExtra("startFlag", 3003);
                                ServiceStarter.start(context, mIntent);
                            } else {
                                Logger.debug("UpdateReceiver",
                                        "mobile - mobile-network is showing."
                                                + Util.getDialogVisible(context));
                            }
                        } else {
                            UpdateMonitor.startDownloadRightNow(context, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Context appContext = context.getApplicationContext();
        // Returning here leaves netHelper unset, so no download path runs without a monitor.
        if (UpdateMonitor.getInstance(appContext) == null) {
            Logger.info("UpdateReceiver","onReceive action, but is not main progress " + action);
            return;
        } else {
            netHelper = UpdateMonitor.getInstance(appContext).getNetworkChecker();
        }
        Logger.info("UpdateReceiver","onReceive action " + action);
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int isnetwork=NetworkChecker.getNetworkState(appContext, intent);
            // Only a network state above -1 leads to a check.
            if(isnetwork>-1) {
                checkAndDownload(appContext);
            }
        } else if (action.equals(UpdateMonitor.TIMER_ACTION)) {
            UpdateMonitor.dealQueryAndAutoDownload(appContext, true, false);
        } else if("com.tallalix.updateself.action.INSTALL_RIGHTNOW".equals(action)){ //安装接受的广播
            // The ignore_mobile extra defaults to false when it is absent.
            UpdateMonitor.startDownloadRightNow(appContext,
                    intent.getBooleanExtra("ignore_mobile", false));
        } else if ("com.tallalix.updateself.action.CONNECTIVITY_CHANGE".equals(action)
                || Intent.ACTION_SCREEN_ON.equals(action)) {
            // The custom connectivity action and screen-on share the same check as a system
            // connectivity change, but without the network-state filter.
            checkAndDownload(appContext);
        }
    }
}
