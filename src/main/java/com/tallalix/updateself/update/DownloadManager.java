package com.tallalix.updateself.update;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.exception.PreAllocateException;
import com.liulishuo.okdownload.core.exception.ServerCanceledException;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.oblevel.browser.ServerConfig;
import com.tallalix.updateself.app.UpdateSelfService;
import com.tallalix.updateself.download.DownloadInfo;
import com.tallalix.updateself.download.HttpManager;
import com.tallalix.updateself.helper.Logger;
import com.tallalix.updateself.helper.Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ServiceStarter;

/**
 * Asks the update server for a newer version and downloads its APK (with okdownload, which
 * resumes a partial file), reporting to the listeners; the static calls hand the work to
 * UpdateSelfService by its startFlag.
 */
public class DownloadManager {

    /**
     * onProgress(bytes so far, total bytes); onFinished(result): 1 done, 0 connection lost,
     * 4 timed out, 6 the server refused, 2 no room for the file, 3 no storage, 5 failed.
     */
    public interface DownloadListener2 {
        void onProgress(int transferredBytes, int totalBytes);

        void onFinished(int resultCode);
    }

    private final Context context;
    private final Map<String, DownloadListener2> listeners = new ConcurrentHashMap<>();
    private DownloadTask task;

    public DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerListener(String key, DownloadListener2 listener) {
        listeners.put(key, listener);
    }

    public void unregisterListener(String key) {
        listeners.remove(key);
    }

    /** Whether the one registered under key (the service: "updateSelf") still listens. */
    public boolean isServiceAlive(String key) {
        return listeners.containsKey(key);
    }

    /**
     * Asks the server (ServerConfig's "updateself") about this package and version: 0 when it
     * answers a newer version, which is stored (Util.setNewInfo); 1 when there is none; 2 when the
     * server cannot be reached or answers no JSON.
     */
    public int queryUpdate() {
        int versionCode = Util.getPackageInfo2(context, context.getPackageName()).versionCode;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(ServerConfig.url("updateself") + "/query?package="
                    + URLEncoder.encode(context.getPackageName(), "UTF-8") + "&versionCode=" + versionCode);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return 2;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            HttpManager.UpdateInfo info = new HttpManager.UpdateInfo();
            info.versionCode = answer.optInt("versionCode");
            info.versionName = answer.optString("versionName", null);
            info.content = answer.optString("content", null);
            info.updateType = answer.optInt("updateType", 2);
            info.url = answer.optString("url", null);
            info.md5 = answer.optString("md5", null);
            info.fileSize = answer.optLong("fileSize");
            info.updateFrequency = answer.optInt("updateFrequency", 24);
            Util.setNewInfo(context, info);
            return Util.getAvailableUpdate(context) != null ? 0 : 1;
        } catch (Exception e) {
            Logger.warn("updateSelf", "queryUpdate: " + e);
            return 2;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Downloads the stored download's APK, from where an earlier try stopped. */
    public synchronized void startDownload() {
        final DownloadInfo info = Util.getDownInfo(context);
        if (info == null || info.url == null) {
            finished(5);
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            finished(3);
            return;
        }
        File apk = info.getApkFile(context);
        info.state = DownloadInfo.STATE_DOWNLOADING;
        Util.setDownInfo(context, info);
        task = new DownloadTask.Builder(info.url, apk.getParentFile())
                .setFilename(apk.getName())
                .setMinIntervalMillisCallbackProcess(500)
                .setPassIfAlreadyCompleted(false)
                .build();
        task.enqueue(new DownloadListener3() {
            @Override
            protected void started(DownloadTask task) {
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {
            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                for (DownloadListener2 listener : listeners.values()) {
                    listener.onProgress((int) currentOffset, (int) totalLength);
                }
            }

            @Override
            protected void completed(DownloadTask task) {
                // Only an APK whose MD5 is the server's counts as done.
                File file = task.getFile();
                String md5 = file == null ? null : Util.getFileMd5(file.getAbsolutePath());
                if (md5 != null && md5.equalsIgnoreCase(info.md5)) {
                    finished(1);
                } else {
                    if (file != null) {
                        file.delete();
                    }
                    finished(5);
                }
            }

            @Override
            protected void canceled(DownloadTask task) {
                // Stopped by stopDownload: kept as paused, to be resumed later.
                DownloadInfo stored = Util.getDownInfo(context);
                if (stored != null) {
                    stored.pause();
                    Util.setDownInfo(context, stored);
                }
            }

            @Override
            protected void error(DownloadTask task, Exception e) {
                Logger.warn("updateSelf", "download error: " + e);
                if (e instanceof SocketTimeoutException) {
                    finished(4);
                } else if (e instanceof ServerCanceledException) {
                    finished(6);
                } else if (e instanceof PreAllocateException) {
                    finished(2);
                } else if (e instanceof java.io.IOException) {
                    finished(0);
                } else {
                    finished(5);
                }
            }

            @Override
            protected void warn(DownloadTask task) {
                // The same file is being downloaded already.
            }
        });
    }

    private void finished(int resultCode) {
        for (DownloadListener2 listener : listeners.values()) {
            listener.onFinished(resultCode);
        }
    }

    private synchronized void stop() {
        if (task != null) {
            task.cancel();
        }
    }

    private static void startService(Context context, int startFlag) {
        Intent intent = new Intent(context, UpdateSelfService.class);
        intent.putExtra("startFlag", startFlag);
        ServiceStarter.start(context, intent);
    }

    public static void startQuery(Context context) {
        startService(context, 1001);
    }

    /** Downloads over Wi-Fi; off Wi-Fi the service asks first. */
    public static void startDownload(Context context) {
        startService(context, 2003);
    }

    /** Downloads on any network, mobile data included. */
    public static void downloadOnMobile(Context context) {
        startService(context, 2004);
    }

    /** Installs the APK when it is complete, else downloads it again. */
    public static void retryDownload(Context context) {
        startService(context, 2002);
    }

    /** A download that was running when the process ended is taken up again. */
    public static void resumeOnStart(Context context) {
        DownloadInfo info = Util.getDownInfo(context);
        if (info != null && info.state == DownloadInfo.STATE_DOWNLOADING) {
            retryDownload(context);
        }
    }

    /** Back in the app: a running forced update shows its progress dialog again. */
    public static void onForeground(Context context) {
        startService(context, 3006);
    }

    public static void stopDownload(Context context) {
        UpdateMonitor monitor = UpdateMonitor.getInstance(context);
        if (monitor != null) {
            monitor.getUpdateWorker().stop();
        }
    }
}
