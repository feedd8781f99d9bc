/*
 * Holds the shared state of a self-update flow and drives it. enqueueDownload starts the
 * okdownload task. DownloadListener2 shows progress and failure through UpdateNotifier, and on
 * completion calls verifyAndInstall if the install is visible or the app has been paused for over
 * 30 seconds. verifyAndInstall either launches the installer intent from createInstallIntent or
 * forces a fresh download. The lifecycle tracker, countdown timer and network callback all read
 * and write these same fields.
 */
package app.update

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointStore
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import com.oblevel.update.R
import com.oblevel.update.UpdateBean
import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

@SuppressLint("StaticFieldLeak")
object UpdateManager {
    /**
     * Set by the lifecycle tracker on pause. It is cancelled on resume and before an install, so
     * the countdown cannot launch a second installer.
     */
    var countDownTimer: CountDownTimer? = null

    // 最近一次 onActivityPaused 的时间，回到前台时置 0
    var lastPauseTime: Long = 0L

    /**
     * Each user calls build() on this builder to get a task for status checks or enqueueing. Null
     * means no download has been configured.
     */
    @SuppressLint("StaticFieldLeak")
    var downloadTask: DownloadTask.Builder? = null

    /**
     * Supplies fileMd5 for verification and isSilent for the pause countdown. While it is null,
     * the countdown still starts.
     */
    var updateBean: UpdateBean? = null

    // 是否可视化安装
    var isInstallVisible = false

    // 是否等待 Wi-Fi 后再继续下载
    var waitingForWifi = false

    // 是否已注册等待 Wi-Fi 的网络监听器
    var networkCallbackRegistered = false

    // 校验安装包 MD5，一致则安装，否则重新下载
    fun verifyAndInstall(context: Context, file: File, isVisible: Boolean) {
        // A missing file skips verification and goes straight to a re-download, without the toast.
        if (file.exists()) {

            // Returns the hex digest, or null when the path is not a regular file, or an empty
            // string if reading throws.
            fun getFileMD5(): String? {
                try {
                    var md5: String;
                    if (file.isFile()) {
                        var digest: MessageDigest;
                        var `in`: FileInputStream
                        val buffer = ByteArray(1024)
                        var len: Int;
                        digest = MessageDigest.getInstance("MD5")
                        `in` = FileInputStream(file)
                        while (((`in`.read(buffer, 0, 1024)).also { len = it }) != -1) {
                            digest.update(buffer, 0, len)
                        }
                        `in`.close()

                        val bigInt = BigInteger(1, digest.digest())
                        // toString(16) drops leading zeros, so a digest starting with byte 0x0a
                        // gives 31 characters. padStart restores the 32-digit form.
                        md5 = bigInt.toString(16).padStart(32, '0')

                        return md5
                    }
                } catch (e: Exception) {
                    Log.e("OblevelUpdate", "getFileMD5 err=${e.message}")
                    return ""
                };
                return null;
            }

            val md5 = getFileMD5()
            // Case is ignored. Kotlin's nullable equals also treats a null digest and a null
            // expected value as equal.
            if (md5.equals(updateBean?.fileMd5, ignoreCase = true)) {
                Log.e("OblevelUpdate", "installApk")
                // Cancelling the pending countdown keeps it from starting the installer a second
                // time.
                countDownTimer?.cancel()
                context.startActivity(
                    createInstallIntent(
                        context = context, file = file, visible = isVisible

                    )
                )
                return
            }
        }
        // Reaching this point with an existing file means the digest did not match. The toast
        // appears only in visible mode.
        if (file.exists() && isInstallVisible) {
            Toast.makeText(context, context.resources.getText(R.string.updateself_install_error), Toast.LENGTH_SHORT)
                .show()
        }
        // 重新下载
        downloadTask?.setPassIfAlreadyCompleted(false)
        enqueueDownload(context, isInstallVisible)
    }

    /**
     * A null isVisible keeps the earlier mode. Nothing is enqueued when no builder is set.
     */
    fun enqueueDownload(context: Context, isVisible: Boolean?) {
        if (isVisible != null) {
            isInstallVisible = isVisible
        }
        if (downloadTask != null) {
            val task = downloadTask!!.build()
            // A download that is already running keeps its original listener and context, and no
            // second one is queued.
            if (StatusUtil.getStatus(task) === StatusUtil.Status.RUNNING) {
                //已经在下载中
                return
            }
            task.enqueue(DownloadListener2(context))
        }
    }

    /**
     * Builds an ACTION_VIEW intent for the package installer. FLAG_ACTIVITY_NEW_TASK lets it start
     * from an application context.
     */
    @SuppressLint("SuspiciousIndentation", "UnspecifiedImmutableFlag")
    fun createInstallIntent(context: Context, file: File, visible: Boolean): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var uri: Uri? = null
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".ylupdate", file)
        } else {
            uri = Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")

        if (visible) {
            // The extra is added only for visible installs; silent installs send the bare intent.
            intent.putExtra("installType", "visible")
        }

        return intent
    }

    /**
     * Reports okdownload events for the update task. Every notification uses id 0, so each call
     * replaces the previous progress or result notification.
     */
    class DownloadListener2(private val context: Context) : DownloadListener4WithSpeed() {
        override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) {

            Log.e("OblevelUpdate", "taskEnd:$cause")
            when (cause) {

                EndCause.ERROR -> {

                    // 下载失败

                    if (isInstallVisible) {
                        val updateNotifier = UpdateNotifier.getInstance(context)

                        updateNotifier.builder.setContentTitle(
                            updateNotifier.context.resources.getString(R.string.update_download_fail)
                        )

                        updateNotifier.notificationManager.notify(0, updateNotifier.builder.build())
                    }

                }

                EndCause.COMPLETED -> {

                    // Installs when visible, or when the app has been in the background for over
                    // 30 s. For example, paused at 10000 and finished at 45000 gives 35000 >
                    // 30000, so it installs. A zero pause time means foreground, and installing is
                    // skipped.
                    if ((lastPauseTime != 0L && (System.currentTimeMillis() - lastPauseTime) > 30000) || isInstallVisible) {
                        Log.e("OblevelUpdate", "install")
                        task.file?.let { file ->
                            if (isInstallVisible) {
                                val updateNotifier = UpdateNotifier.getInstance(context)

                                updateNotifier.progressDialog?.run {

                                    seekBar?.progress = 100

                                    textView?.visibility = View.VISIBLE

                                }

                                // Tapping the notification opens the installer. Request code 0
                                // with FLAG_UPDATE_CURRENT updates any existing matching pending
                                // intent in place.
                                val pendingIntent: PendingIntent = PendingIntent.getActivity(
                                    updateNotifier.context,
                                    0,
                                    createInstallIntent(updateNotifier.context, file, true),
                                    PendingIntent.FLAG_UPDATE_CURRENT
                                )

                                updateNotifier.builder.setProgress(100, 100, false).setContentText("下载进度：100%")
                                    .setContentTitle(
                                        updateNotifier.context.resources.getString(R.string.update_success)
                                    ).setContentIntent(pendingIntent)

                                updateNotifier.notificationManager.notify(0, updateNotifier.builder.build())
                            }

                            // Even after showing success, the file still goes through the MD5
                            // check, which may start a re-download.
                            verifyAndInstall(context, file, isInstallVisible)
                        }
                    } else {
                        Log.e("OblevelUpdate", "not install")
                    }
                }

                // Another task for the same target is already in progress, so this one clears its
                // tag and is cancelled.
                EndCause.SAME_TASK_BUSY -> {

                    task.tag = null
                    task.cancel()
                }

                else -> {
                }
            }
        }

        override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {

            Log.e("OblevelUpdate", "progress：$currentOffset")
            // 不是静默安装时才展示进度
            if (isInstallVisible) {

                val store: BreakpointStore = OkDownload.with().breakpointStore()
                val breakPointInfo = store.get(store.findOrCreateId(task))?.copy()

                var totalLength: Long = breakPointInfo?.totalLength ?: 0

                val updateNotifier = UpdateNotifier.getInstance(context)
                // With 5,000,000 of 20,000,000 bytes done, 5e6 / 2e7 * 100 gives 25. A length of
                // zero yields 0 instead of dividing by zero.
                val percent: Int = if (totalLength > 0) (currentOffset.toFloat() / totalLength * 100).toInt() else 0

                updateNotifier.progressDialog?.seekBar?.progress = percent

                updateNotifier.builder.setContentTitle(
                    updateNotifier.context.resources.getString(R.string.update_downloading)
                ).setProgress(100, percent, false).setContentText("下载进度：$percent%")

                updateNotifier.notificationManager.notify(0, updateNotifier.builder.build())

            }

        }

        override fun taskStart(task: DownloadTask) {
            Log.e("OblevelUpdate", "taskStart")
        }

        override fun connectEnd(
            task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: MutableMap<String, MutableList<String>>
        ) {
            Log.e("OblevelUpdate", "connectStart")
        }

        override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) {
            Log.e("OblevelUpdate", "connectStart")
        }

        override fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {
            Log.e("OblevelUpdate", "infoReady")

        }

        override fun progressBlock(task: DownloadTask, blockIndex: Int, currentOffset: Long, blockSpeed: SpeedCalculator) {

        }

        override fun blockEnd(task: DownloadTask, blockIndex: Int, info: BlockInfo?, blockSpeed: SpeedCalculator) {
            Log.e("OblevelUpdate", "blockEnd")
        }
    }


}
