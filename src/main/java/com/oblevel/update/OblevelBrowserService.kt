/*
 * Downloads an app update from a lifecycle service. Each start takes the update record from the
 * intent or, if there is none, from the record kept in UpdateManager, and stores it back there.
 * The download builder, the Wi-Fi and install-visibility flags and the callback-registration flag
 * all live in UpdateManager, so they last across starts. The builder is created once; later starts
 * only change its Wi-Fi requirement. A task is enqueued unless one is already running, and a
 * network callback is registered at most once.
 */
package com.oblevel.update

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Environment
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import app.update.NetworkChangeCallback
import app.update.UpdateManager
import app.update.UpdateManager.DownloadListener2 as UpdateDownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil

class OblevelBrowserService : LifecycleService() {

    @RequiresApi(21)
    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)

        // With no extra and no stored record there is nothing to download, so the start is
        // ignored.
        val bean = intent?.getParcelableExtra<UpdateBean>("updateBean") ?: UpdateManager.updateBean ?: return
        UpdateManager.updateBean = bean

        val userAgree = intent?.getBooleanExtra("userAgree", true) ?: true
        // Wi-Fi is required only for a silent update the user has not agreed to that forbids
        // cellular data; for example, userAgree false, isSilent true and cellular false give true.
        val waitingForWifi = !userAgree && bean.isSilent && !bean.cellular

        if (UpdateManager.downloadTask == null) {
            // Naming the file by checksum and version lets setPassIfAlreadyCompleted skip a file
            // already downloaded for the same release.
            val fileName = "${bean.fileMd5}_${bean.version}.apk"
            val url = bean.fileUrl
            val filePath = applicationContext.getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS
            )
            // If the external files directory is null, no builder is stored, so both the enqueue
            // and the callback steps below are skipped.
            val builder = if (filePath == null) null else {
                DownloadTask.Builder(url, filePath)
                    .setFilename(fileName)
                    .setMinIntervalMillisCallbackProcess(500)
                    .setPassIfAlreadyCompleted(true)
                    .setAutoCallbackToUIThread(true)
                    .setWifiRequired(waitingForWifi)// 不允许不在wifi情况下下载
            }
            UpdateManager.downloadTask = builder
        } else {
            UpdateManager.downloadTask?.setWifiRequired(waitingForWifi)
        }
        userAgree.also { UpdateManager.isInstallVisible = it }

        // 确保downloadTask.enqueue(listener)只在未运行时执行
        val task = UpdateManager.downloadTask?.build()
        if (task != null) {
            val status = StatusUtil.getStatus(task)
            // Only a running task is left alone; any other status re-enqueues it.
            if (status != StatusUtil.Status.RUNNING) {
                task.enqueue(UpdateDownloadListener(applicationContext))
            }
        }

        val context = applicationContext
        waitingForWifi.also { UpdateManager.waitingForWifi = it }
        // Because the flag is kept in UpdateManager, later service starts do not add another
        // callback.
        if (UpdateManager.networkCallbackRegistered) {
            Log.e("OblevelUpdate", "listened")
        } else {
            val networkTask = UpdateManager.downloadTask?.build() ?: return
            val request = NetworkRequest
                .Builder()
                .build()
            val connectivityManager = ContextCompat.getSystemService(
                context,
                ConnectivityManager::class.java
            ) ?: return
            val networkCallback = NetworkChangeCallback(networkTask, context, connectivityManager)
            UpdateManager.networkCallbackRegistered = true
            connectivityManager.registerNetworkCallback(request, networkCallback)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("OblevelUpdate", "onDestroy")
    }

}
