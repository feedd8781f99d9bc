/*
 * Resumes the update download when the network becomes usable. Each capability change checks for
 * validated Wi-Fi, or goes ahead at once if UpdateManager is not waiting for Wi-Fi. Pending or
 * idle tasks are enqueued again from UpdateManager's builder, and the callback stays registered.
 * Completed or other states make it clear networkCallbackRegistered and unregister itself through
 * the stored ConnectivityManager.
 */
package app.update

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil

@SuppressLint("StaticFieldLeak")
class NetworkChangeCallback : ConnectivityManager.NetworkCallback {
    private lateinit var task: DownloadTask

    private lateinit var context: Context
    private lateinit var  cb: ConnectivityManager

    constructor(task: DownloadTask, context: Context, cb: ConnectivityManager) : super() {
        this.task = task
        this.context = context
        this.cb = cb
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        Log.e("OblevelUpdate", "onCapabilitiesChanged：$networkCapabilities")
        super.onCapabilitiesChanged(network, networkCapabilities)
        // 已连接到可上网的 Wi-Fi，或不需要等待 Wi-Fi 时才继续下载
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) && networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            ) || !UpdateManager.waitingForWifi
        ) {
            Log.e("OblevelUpdate", "继续下载")
            // 继续下载
            val status = StatusUtil.getStatus(task)
            when (status) {
                StatusUtil.Status.PENDING, StatusUtil.Status.IDLE -> {
                    Log.e("OblevelUpdate", "status:" + status)

                    if (UpdateManager.downloadTask != null) {
                        // A fresh task is built from the shared builder instead of reusing the
                        // stored task, and the RUNNING check avoids a duplicate enqueue.
                        val task0 = UpdateManager.downloadTask!!.build()
                        if (StatusUtil.getStatus(task0) !== StatusUtil.Status.RUNNING) {
                            task0.enqueue(UpdateManager.DownloadListener2(context))
                        }
                    }
                    // Returning keeps the callback registered, so the next capability change is
                    // checked again.
                    return
                }

                StatusUtil.Status.RUNNING -> {
                    Log.e("OblevelUpdate", "status:" + status)
                    return
                }

                StatusUtil.Status.COMPLETED -> {
                    Log.e("OblevelUpdate", "status:" + status)
                }

                else -> {
                    Log.e("OblevelUpdate", "其他状态:" + status)
                }
            }
            // 取消监听
            UpdateManager.networkCallbackRegistered = false
            cb.unregisterNetworkCallback(this)
        }
    }
}
