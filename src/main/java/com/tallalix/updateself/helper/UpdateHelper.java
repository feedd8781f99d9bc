package com.tallalix.updateself.helper;

import android.content.Context;

import com.tallalix.updateself.download.DownloadInfo;
import com.tallalix.updateself.download.HttpManager;

import java.io.File;

import app.update.UpdateManager;

/**
 * Installs the downloaded update, and weighs a fresh query against the download already stored.
 */
public class UpdateHelper {

    /** Opens the system installer on the downloaded APK, through the app's update file provider. */
    public static void startInstall(Context context) {
        DownloadInfo info = Util.getDownInfo(context);
        File apk = info == null ? null : info.getApkFile(context);
        if (apk == null || !apk.exists()) {
            Logger.warn("updateSelf", "startInstall: no downloaded apk");
            return;
        }
        context.startActivity(UpdateManager.INSTANCE.createInstallIntent(context, apk, true));
    }

    /**
     * 0 when the stored download is not the queried update (or nothing is stored), so the fresh
     * query goes on; 1 when that update is downloading now; 2 when it was started before (paused or
     * downloaded), so it is resumed or installed.
     */
    public static int checkLocalPackage(Context context, HttpManager.UpdateInfo info) {
        DownloadInfo stored = Util.getDownInfo(context);
        if (stored == null || info == null || stored.md5 == null || !stored.md5.equals(info.md5)) {
            return 0;
        }
        if (stored.state == DownloadInfo.STATE_DOWNLOADING) {
            return 1;
        }
        return stored.state == DownloadInfo.STATE_NEW ? 0 : 2;
    }
}
