package com.fenvezo.union;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DownloadInfo;
import com.fenvezo.union.util.Logger;
import com.fenvezo.union.util.AdPrefs;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

/***
 * 广播接收者
 * 监听手机解锁开机等行为,间接保证守护进程的存活
 * 接收下载完成的通知
 *
 */
public class FenvezoReceiver extends BroadcastReceiver {

  //守护进程Action
  public static final String NOTIFICATION_SERVICE_ACTION = "com.fenvezo.poly.notificationservice";

  //守护进程类名
  public static final String NOTIFICATION_CLASS_NAME = "com.fenvezo.poly.NotificationService";

  public static final String ALARM_RECEIVER_ACTION = "com.fenvezo.notification.alarmreceiver";

  //解锁屏幕action
  public static final String CMD_NOTIFICATION_USER_PRESENT = "AROI_NOTIFICATION_USER_PRESENT";

  //创建通知action
  public static final String NOTIFICATION_CREATE_ACTION = "com.fenvezo.notification.CREATE";

  //创建通知action
  public static final String CMD_CREATE_NOTIFICATION = "AROI_NOTIFICATION_CREATE";

  //删除通知action
  public static final String NOTIFICATION_DELETE_ACTION = "com.fenvezo.notification.deletereceiver";

  //服务重启action
  public static final String CMD_SERVICE_RESTART = "AROI_NOTIFICATION_SERVICE_RESTART";

  //刷新配置
  public static final  String  NOTIFICATION_REFRESH_CONFIG = "com.fenvezo.notificationservice.refreshconfig";

  //刷新配置
  public static final  String  CMD_REFRESH_OTACONFIG = "CMD_REFRESH_OTACONFIG";
  public static void startNotificationService(Context context) {
    Intent intent = new Intent();
    intent.setClassName(context, NOTIFICATION_CLASS_NAME);
    intent.setAction(NOTIFICATION_SERVICE_ACTION);
    intent.putExtra("action",CMD_SERVICE_RESTART);
    context.startService(intent);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.info("FenvezoReceiver:" + intent.getAction());
    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
      long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
      Logger.debug("receive DOWNLOAD_COMPLETE:  " + id);
      boolean needInstall = false;
      JSONArray downList = AdPrefs.getJsonArray(context, "DOWNLIST");
      for (int i = 0; downList.length() > 0 && i < downList.length(); i++) {
        DownloadInfo info = null;
        try {
          info = new DownloadInfo(downList.getJSONObject(i));

        } catch (JSONException e) {
          e.printStackTrace();
        }
        if (info != null && info.getDownloadId() == id) {
          needInstall = true;
          break;
        }
      }

      DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
      DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
      Cursor c = downloader.query(query);
      if (c != null) {
        if (c.moveToFirst()) {
          int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
          c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
          switch (status) {
            case DownloadManager.STATUS_PENDING:
              needInstall = false;
              break;
            case DownloadManager.STATUS_RUNNING:
              needInstall = false;
              break;
            case DownloadManager.STATUS_PAUSED:
              downloader.remove(id);
              needInstall = false;
              break;
            case DownloadManager.STATUS_SUCCESSFUL:
              // 安装软件逻辑
              break;
            case DownloadManager.STATUS_FAILED:
              downloader.remove(id);
              needInstall = false;
              break;
            default:
              break;
          }
        }
      }

      if (needInstall) {
        try {
          File apkFile = AdUtil.getDownloadedFile(context, id);
          Uri uri = Uri.fromFile(apkFile);
          Intent advIntent = new Intent(Intent.ACTION_VIEW);
          advIntent.addCategory(Intent.CATEGORY_DEFAULT);
          advIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          advIntent.setDataAndType(uri, "application/vnd.android.package-archive");
          context.startActivity(advIntent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
      Intent intent1 = new Intent();
      intent1.setClassName(context, NOTIFICATION_CLASS_NAME);
      intent1.setAction(NOTIFICATION_SERVICE_ACTION);
      intent1.putExtra("action", CMD_NOTIFICATION_USER_PRESENT);
      context.startService(intent1);
    } else if (NOTIFICATION_CREATE_ACTION.equals(intent.getAction())) {
      Intent intent1 = new Intent();
      intent1.setPackage(context.getPackageName());
      intent1.setClassName(context, NOTIFICATION_CLASS_NAME);
      intent1.setAction(NOTIFICATION_SERVICE_ACTION);
      intent1.putExtra("action", CMD_CREATE_NOTIFICATION);
      context.startService(intent1);
    } else if (NOTIFICATION_REFRESH_CONFIG.equals(intent.getAction())) {
      Intent intent1 = new Intent();
      intent1.setClassName(context, NOTIFICATION_CLASS_NAME);
      intent1.setAction(NOTIFICATION_SERVICE_ACTION);
      intent1.putExtra("action", CMD_REFRESH_OTACONFIG);
      context.startService(intent1);
    } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
      startNotificationService(context);
    } else if (intent.getAction().equals(
            TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
      // 来电广播
      FenvezoReceiver.startNotificationService(context);
    } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
      FenvezoReceiver.startNotificationService(context);
    }
  }


}
