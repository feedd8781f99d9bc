/*
 * Starts, pauses and resumes browser file downloads with the okdownload library, and mirrors each
 * download's state into a Room-backed table keyed by download id. d checks the network and the
 * URL, inserts a row, builds a task through createTask and enqueues it with a listener. That
 * listener's callbacks write the content length, the resolved file name, progress and the final
 * status back to the row. resumeTask reuses the cached task or rebuilds one from the stored row,
 * then attaches the same listener logic; activeTasks lets pauseTask and resumeTask find a task by
 * id. On completion the file saved under its temporary name is renamed to the resolved name and
 * handed to an APK install intent or a media-scan broadcast, and getInstance supplies one shared
 * instance.
 */
package com.oblevel.browser.components.downloads

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.CookieManager
import androidx.core.content.FileProvider
import androidx.room.CoroutinesRoom
import app.storage.DownloadDataSource
import app.data.dao.DeleteRangeCallable
import app.data.dao.DownloadItemDao
import com.liulishuo.okdownload.core.cause.EndCause
import com.oblevel.browser.AppInstance
import com.oblevel.browser.R
import com.oblevel.browser.data.bean.DownloadItem
import com.oblevel.browser.data.bean.DownloadStatus
import com.oblevel.browser.settings.utils.DownloadUtils
import com.oblevel.browser.utils.ToastUtils
import com.oblevel.browser.utils.WashAppManager
import com.oblevel.browser.utils.OpenFileUtils.installApkWithReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mozilla.components.browser.state.state.content.DownloadState
import com.liulishuo.okdownload.DownloadTask as c
import com.liulishuo.okdownload.SpeedCalculator as f
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed as d
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel
import r.a.c.d.c.b
import java.io.File
import java.io.IOException

/**
 * 下载管理
 */
@Suppress("unused", "UNUSED_PARAMETER")
class OblevelDownloadManager(
    private val context: Context,
    onDownloadStopped: (
        DownloadState,
        Long,
        DownloadState.Status,
    ) -> Unit = { _, _, _ -> },
) : b {

    // Built on first use, which is the statistics coroutine in d. SYNCHRONIZED makes concurrent
    // first calls share one instance.
    private val mWashAppManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        WashAppManager.getInstance(context)
    }

    // a() returns this same array object on every call, so a caller that edits an element changes
    // what later calls see.
    val permissions: Array<String> = arrayOf(
        Manifest.permission.INTERNET,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )

    override fun a(): Array<String> = permissions

    // Lazy with Kotlin's default synchronized mode. Every row read and status write in this class
    // goes through it, including those from listener callbacks and IO coroutines.
    val downloadManagerDataSource by lazy {
        DownloadDataSource.getInstance(context)
    }

    // Maps a download id to the task last created for it. d and resumeTask write entries, and
    // pauseTask and resumeTask read them. A second d call with the same id replaces the earlier
    // task in the map.
    private val activeTasks = mutableMapOf<Long, c>()

    override fun b() {}

    override fun c(onDownloadStopped: (
        DownloadState,
        Long,
        DownloadState.Status,
    ) -> Unit) {
    }

    // Returns null when no usable network is found or the url is not http or https; then no row is
    // stored and no task is created. Otherwise it returns download.id, which becomes the row id and
    // the activeTasks key.
    override fun d(download: DownloadState, cookie: String): Long? {
        // The cast allows null, and the safe calls below then leave networkType at -1000, which is
        // rejected further down.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        // 网络类型：100 为 Wi-Fi，200 为移动网络，负数为无网络
        var networkType = -1000
        // From API 23 the active network's capabilities are read. Wi-Fi is tested first, so a
        // network reporting both Wi-Fi and cellular counts as 100. Ethernet gives 300, and any
        // other transport or missing capabilities keeps -1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager?.run {
                this.getNetworkCapabilities(this.activeNetwork)?.run {
                    networkType = when {
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 100
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 200
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 300
                        else -> networkType
                    }
                }
            }
        } else {
            // Before API 23 only the legacy network type is checked. Wi-Fi maps to 100 and mobile
            // to 200; any other type, Ethernet included, stays at -1000 and is rejected below.
            connectivityManager?.activeNetworkInfo?.run {
                when (type) {
                    ConnectivityManager.TYPE_WIFI -> {
                        networkType = 100
                    }
                    ConnectivityManager.TYPE_MOBILE -> {
                        networkType = 200
                    }
                }
            }
        }
        // Wi-Fi and mobile each show their own toast and continue. 300 matches no branch and is
        // not negative, so an Ethernet download goes ahead without a toast. -1000 shows the
        // connection error toast and returns null before anything is stored.
        when (networkType) {
            100 -> {
                ToastUtils.showToast(R.string.connect_download_wifi)
            }

            200 -> {
                ToastUtils.showToast(R.string.connect_download_mobile)
            }

            else -> {
                if (networkType < 0) {
                    ToastUtils.showToast(R.string.connection_problem)
                    return null
                }
            }
        }

        if (!download.url.startsWith("http://") &&
            !download.url.startsWith("https://")
        ) {
            ToastUtils.showToast(R.string.download_url_error)
            return null
        }

        // 下载统计
        CoroutineScope(Dispatchers.IO).launch {
            // Runs in a fresh IO scope that nothing waits on; the download continues whether the
            // report finishes or throws.
            mWashAppManager.reportWashAppByUrl(WashAppManager.Event.CLICK, download.url, context)
        }

        // The row starts ACTIVE with zero bytes copied. When the page supplied a file name,
        // storeFileName equals fileName and connectEnd skips name resolution. When fileName is
        // null, storeFileName comes from r.a.e.d.a.b with the target directory and
        // "downloadFile.cache", so the two differ whenever that call returns a name, and
        // connectEnd later fills in fileName.
        val item = DownloadItem(
            id = download.id,
            status = DownloadStatus.ACTIVE,
            url = download.url,
            fileName = download.fileName,
            storeFileName = download.fileName
                ?: r.a.e.d.a.b(
                    Environment.getExternalStoragePublicDirectory(download.destinationDirectory),
                    "downloadFile.cache",
                ),
            contentType = download.contentType,
            contentLength = download.contentLength,
            currentBytesCopied = 0,
            destinationDirectory = download.destinationDirectory,
            userAgent = download.userAgent,
            createTime = System.currentTimeMillis(),
        )
        // The task saves into storeFileName inside the public directory for destinationDirectory;
        // that name stays the on-disk name until completion renames the file.
        val path = Environment.getExternalStoragePublicDirectory(item.destinationDirectory).path
        val task = createTask(item.storeFileName, item.url, File(path), cookie)
        // The insert runs by hand inside a transaction. Without setTransactionSuccessful, the
        // endTransaction in finally rolls the insert back. An exception from insert propagates out
        // of d before the task is cached or enqueued.
        val itemDao = downloadManagerDataSource.getDao() as DownloadItemDao
        itemDao.database.assertNotSuspendingTransaction()
        itemDao.database.beginTransaction()
        try {
            itemDao.insertAdapter.insert(item)
            itemDao.database.setTransactionSuccessful()
        } finally {
            itemDao.database.endTransaction()
        }
        val downloadId = item.id
        // Cached before enqueue, so pauseTask can find the task as soon as d returns.
        activeTasks[downloadId] = task
        // Every callback writes to the row through the downloadId captured here, not through
        // anything carried on the task.
        task.enqueue(object : d() {
            override fun taskStart(task: c) {
                downloadManagerDataSource.updateStatus(downloadId, DownloadStatus.ACTIVE)
            }

            override fun blockEnd(task: c, blockIndex: Int, info: BlockInfo?, blockSpeed: f) {}

            override fun infoReady(
                task: c,
                info: BreakpointInfo,
                fromBreakpoint: Boolean,
                model: Listener4SpeedModel,
            ) {
                // Binds parameter 1 to totalLength and parameter 2 to the id. The pooled statement
                // is released in finally, so it returns to the pool even when the update throws.
                val contentLength = info.totalLength
                val dao = downloadManagerDataSource.getDao() as DownloadItemDao
                dao.database.assertNotSuspendingTransaction()
                val statement = dao.updateContentLengthStatement.acquire()
                statement.bindLong(1, contentLength)
                statement.bindLong(2, downloadId)
                dao.database.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    dao.database.setTransactionSuccessful()
                } finally {
                    dao.database.endTransaction()
                    dao.updateContentLengthStatement.release(statement)
                }
            }

            override fun connectStart(
                task: c,
                blockIndex: Int,
                requestHeaderFields: Map<String, List<String>>,
            ) {
            }

            override fun connectEnd(
                task: c,
                blockIndex: Int,
                responseCode: Int,
                responseHeaderFields: Map<String, List<String>>,
            ) {
                // Reads the row fresh on every connection end, so it sees any fileName written by
                // an earlier call.
                val downloadItem = downloadManagerDataSource.getItem(downloadId)
                if (downloadItem != null) {
                    // Only downloads created without a page-supplied name get past this check.
                    // After fileName is written it still differs from storeFileName, so this block
                    // repeats on each later connectEnd for the task and recomputes the name from
                    // that response's headers.
                    if (downloadItem.fileName != downloadItem.storeFileName) {
                        // When a header appears several times the last value is used; a missing
                        // header yields null.
                        val cd = responseHeaderFields["Content-Disposition"]?.last()
                        val ct = responseHeaderFields["Content-Type"]?.last()
                        val filename = r.a.e.d.a.a(
                            cd,
                            downloadItem.destinationDirectory,
                            task.url,
                            ct,
                        )
                        val dir = Environment.getExternalStoragePublicDirectory(downloadItem.destinationDirectory)
                        val path = dir.path +
                            File.separator + filename
                        val file = File(path)
                        // Rejects names that resolve outside the directory. For dir
                        // /sdcard/Download and filename "../x.apk", the canonical path
                        // /sdcard/x.apk lacks the "/sdcard/Download/" prefix, so the row keeps its
                        // previous fileName.
                        if (!isInsideDirectory(dir, file)) {
                            return
                        }
                        try {
                            // Creates an empty file under the resolved name. createNewFile returns
                            // false when the file exists and any thrown exception is swallowed;
                            // either way the name is still stored below.
                            file.createNewFile()
                        } catch (e: Exception) {
                        }

                        val dao = downloadManagerDataSource.getDao() as DownloadItemDao
                        dao.database.assertNotSuspendingTransaction()
                        val statement = dao.updateFileNameStatement.acquire()
                        // The name column is bound as NULL when no name was resolved.
                        if (filename == null) {
                            statement.bindNull(1)
                        } else {
                            statement.bindString(1, filename)
                        }
                        statement.bindLong(2, downloadId)
                        dao.database.beginTransaction()
                        try {
                            statement.executeUpdateDelete()
                            dao.database.setTransactionSuccessful()
                        } finally {
                            dao.database.endTransaction()
                            dao.updateFileNameStatement.release(statement)
                        }
                    }
                }
            }

            override fun progressBlock(task: c, blockIndex: Int, increaseBytes: Long, blockSpeed: f) {}

            override fun progress(task: c, currentOffset: Long, taskSpeed: f) {
                // Each progress callback starts its own IO coroutine, so the database work stays
                // off the callback. Passing true makes Room run the callable inside a transaction.
                CoroutineScope(Dispatchers.IO).launch {
                    val dao = downloadManagerDataSource.getDao() as DownloadItemDao
                    CoroutinesRoom.execute(dao.database, true, DeleteRangeCallable(dao, currentOffset, downloadId))
                }
            }

            override fun taskEnd(
                task: c,
                cause: EndCause,
                realCause: Exception?,
                taskSpeed: f,
            ) {
                // Only COMPLETED, the three failure causes and SAME_TASK_BUSY act. Any other cause
                // reaches the empty branch and leaves the row's status as it was, for example
                // PAUSED as set by pauseTask.
                when (cause) {
                    EndCause.COMPLETED -> {
                        task.tag = null
                        // Status is written before the row is reread, so the row reads COMPLETED
                        // even if an early return below skips the rename and the follow-up
                        // actions.
                        downloadManagerDataSource.updateStatus(downloadId, DownloadStatus.COMPLETED)

                        // Rereading picks up the fileName stored by connectEnd, which becomes the
                        // destination name.
                        val item = downloadManagerDataSource.getItem(downloadId) ?: return
                        val srcDir = Environment.getExternalStoragePublicDirectory(item.destinationDirectory)
                        val srcFilePath = srcDir.path + File.separator + item.storeFileName
                        val srcFile = File(srcFilePath)
                        val dstDir = Environment.getExternalStoragePublicDirectory(item.destinationDirectory)
                        val dstFilePath = dstDir.path + File.separator + item.fileName
                        val dstFile = File(dstFilePath)
                        // The same containment check as in connectEnd, applied to the final name.
                        // When it fails, the file stays under storeFileName and no action below
                        // runs.
                        if (!isInsideDirectory(dstDir, dstFile)) {
                            return
                        }
                        // Only downloads whose name was resolved later get renamed. The actions
                        // below run whether or not renameTo succeeds.
                        if (item.fileName != item.storeFileName && srcFile.exists()) {
                            srcFile.renameTo(dstFile)
                        }

                        // 根据下载完成的文件名作出不同动作
                        item.fileName?.run {
                            // The format is chosen from the name alone; a null fileName skips
                            // every action.
                            when (DownloadUtils.getFormatByFileName(this)) {
                                DownloadUtils.FormatEnum.APK -> {
                                    val url = task.url
                                    // The reporting install helper runs on IO while the view
                                    // intent below is started at once on this thread; nothing
                                    // orders the two.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        installApkWithReport(
                                            context = context,
                                            url = url,
                                        )
                                    }
                                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                                    // context that may not be an Activity.
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        val per = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        intent.addFlags(per)
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                        val authority = context.packageName + ".ylupdate"
                                        FileProvider.getUriForFile(context, authority, dstFile)
                                    } else {
                                        Uri.fromFile(dstFile)
                                    }
                                    intent.setDataAndType(uri, "application/vnd.android.package-archive")
                                    intent.putExtra("installType", "visible")
                                    context.startActivity(intent)
                                }
                                DownloadUtils.FormatEnum.IMG, DownloadUtils.FormatEnum.MP3, DownloadUtils.FormatEnum.VIDEO -> {
                                    // Asks the media scanner to index the finished image, audio or
                                    // video file; the broadcast goes through the application
                                    // context.
                                    val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                                    intent.setData(Uri.fromFile(dstFile))
                                    AppInstance.appContext.sendBroadcast(intent)
                                }
                                else -> {}
                            }
                        }
                    }
                    // These causes mark the row FAILED. The task stays in activeTasks, so
                    // resumeTask can enqueue it again.
                    EndCause.ERROR, EndCause.FILE_BUSY, EndCause.PRE_ALLOCATE_FAILED -> {
                        downloadManagerDataSource.updateStatus(downloadId, DownloadStatus.FAILED)
                    }
                    EndCause.SAME_TASK_BUSY -> {
                        // Clears the tag and cancels this task; the row's status is left
                        // unchanged.
                        task.tag = null
                        task.cancel()
                    }
                    else -> {
                    }
                }
            }
        })

        return downloadId
    }

    // Builds the headers and the task without starting it; callers enqueue it. A non-blank cookie
    // argument wins. Otherwise the WebView CookieManager cookie for the url is used, and if both
    // are null or blank no Cookie header is sent. For example, resumeTask passes null, so a
    // resumed download sends whatever cookie WebView holds for that url at that moment.
    fun createTask(fileName: String?, url: String, dir: File, cookie: String?): c {
        val headerMapFields: MutableMap<String, List<String>> = if (cookie.isNullOrBlank()) {
            val webCookie = CookieManager.getInstance().getCookie(url)
            if (webCookie.isNullOrBlank()) {
                mutableMapOf()
            } else {
                mutableMapOf("Cookie" to listOf(webCookie))
            }
        } else {
            mutableMapOf("Cookie" to listOf(cookie))
        }

        // Set after the cookie step, so every task sends this fixed user agent rather than the
        // userAgent stored in the row.
        headerMapFields["User-Agent"] =
            listOf("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.102 Safari/537.36")

        val task = c(
            url,
            Uri.fromFile(dir),
            0,
            1024 * 4,
            1024 * 16,
            1024 * 64,
            2000,
            false,
            1000,
            headerMapFields,
            fileName,
            false,
            false,
            null,
            null,
            null,
        )
        // The tag holds the same name passed to the constructor. Completion and SAME_TASK_BUSY set it
        // back to null.
        task.tag = fileName
        return task
    }

    // Uses the cached task when there is one. Otherwise it rebuilds a task from the stored row
    // with a null cookie, so createTask falls back to CookieManager, and caches it. With neither a
    // cached task nor a row, nothing is enqueued. A rebuilt task targets storeFileName, the same
    // file d started.
    fun resumeTask(downloadId: Long) {
        var task = activeTasks[downloadId]
        if (task == null) {
            val item = downloadManagerDataSource.getItem(downloadId)
            if (item != null) {
                val path = Environment.getExternalStoragePublicDirectory(item.destinationDirectory).path
                task = createTask(item.storeFileName, item.url, File(path), null)
                activeTasks[downloadId] = task
            }
        }
        // The listener repeats the one in d: the same row updates keyed by downloadId and the same
        // completion actions. Each call attaches a new listener instance.
        task?.enqueue(object : d() {
            override fun taskStart(task: c) {
                // resumeTask sets no status itself; this start callback is what moves a PAUSED row
                // back to ACTIVE.
                downloadManagerDataSource.updateStatus(downloadId, DownloadStatus.ACTIVE)
            }

            override fun blockEnd(task: c, blockIndex: Int, info: BlockInfo?, blockSpeed: f) {}

            override fun infoReady(
                task: c,
                info: BreakpointInfo,
                fromBreakpoint: Boolean,
                model: Listener4SpeedModel,
            ) {
                // As in d, stores totalLength for this id and releases the pooled statement in
                // finally.
                val contentLength = info.totalLength
                val dao = downloadManagerDataSource.getDao() as DownloadItemDao
                dao.database.assertNotSuspendingTransaction()
                val statement = dao.updateContentLengthStatement.acquire()
                statement.bindLong(1, contentLength)
                statement.bindLong(2, downloadId)
                dao.database.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    dao.database.setTransactionSuccessful()
                } finally {
                    dao.database.endTransaction()
                    dao.updateContentLengthStatement.release(statement)
                }
            }

            override fun connectStart(
                task: c,
                blockIndex: Int,
                requestHeaderFields: Map<String, List<String>>,
            ) {
            }

            override fun connectEnd(
                task: c,
                blockIndex: Int,
                responseCode: Int,
                responseHeaderFields: Map<String, List<String>>,
            ) {
                // The same name resolution as in d: it runs only while fileName differs from
                // storeFileName, uses the last header values, checks containment, creates the
                // file, then writes the name column.
                val downloadItem = downloadManagerDataSource.getItem(downloadId)
                if (downloadItem != null) {
                    if (downloadItem.fileName != downloadItem.storeFileName) {
                        val cd = responseHeaderFields["Content-Disposition"]?.last()
                        val ct = responseHeaderFields["Content-Type"]?.last()
                        val filename = r.a.e.d.a.a(
                            cd,
                            downloadItem.destinationDirectory,
                            task.url,
                            ct,
                        )
                        val dir = Environment.getExternalStoragePublicDirectory(downloadItem.destinationDirectory)
                        val path = dir.path +
                            File.separator + filename
                        val file = File(path)
                        if (!isInsideDirectory(dir, file)) {
                            return
                        }
                        try {
                            file.createNewFile()
                        } catch (e: Exception) {
                        }

                        val dao = downloadManagerDataSource.getDao() as DownloadItemDao
                        dao.database.assertNotSuspendingTransaction()
                        val statement = dao.updateFileNameStatement.acquire()
                        if (filename == null) {
                            statement.bindNull(1)
                        } else {
                            statement.bindString(1, filename)
                        }
                        statement.bindLong(2, downloadId)
                        dao.database.beginTransaction()
                        try {
                            statement.executeUpdateDelete()
                            dao.database.setTransactionSuccessful()
                        } finally {
                            dao.database.endTransaction()
                            dao.updateFileNameStatement.release(statement)
                        }
                    }
                }
            }

            override fun progressBlock(
                task: c,
                blockIndex: Int,
                increaseBytes: Long,
                blockSpeed: f,
            ) {
            }

            override fun progress(task: c, currentOffset: Long, taskSpeed: f) {
                // As in d, a separate IO coroutine per callback runs the callable inside a Room
                // transaction.
                CoroutineScope(Dispatchers.IO).launch {
                    val dao = downloadManagerDataSource.getDao() as DownloadItemDao
                    CoroutinesRoom.execute(dao.database, true, DeleteRangeCallable(dao, currentOffset, downloadId))
                }
            }

            override fun taskEnd(
                task: c,
                cause: EndCause,
                realCause: Exception?,
                taskSpeed: f,
            ) {
                // The dispatch matches d's: unlisted causes leave the row's status untouched.
                when (cause) {
                    EndCause.COMPLETED -> {
                        task.tag = null
                        // Written before the reread, so an early return below still leaves the row
                        // COMPLETED.
                        downloadManagerDataSource.updateStatus(downloadId, DownloadStatus.COMPLETED)

                        val item = downloadManagerDataSource.getItem(downloadId) ?: return
                        val srcDir = Environment.getExternalStoragePublicDirectory(item.destinationDirectory)
                        val srcFilePath = srcDir.path + File.separator + item.storeFileName
                        val srcFile = File(srcFilePath)
                        val dstDir = Environment.getExternalStoragePublicDirectory(item.destinationDirectory)
                        val dstFilePath = dstDir.path + File.separator + item.fileName
                        val dstFile = File(dstFilePath)
                        // A name resolving outside the directory stops here, leaving the file
                        // under storeFileName.
                        if (!isInsideDirectory(dstDir, dstFile)) {
                            return
                        }
                        if (item.fileName != item.storeFileName && srcFile.exists()) {
                            srcFile.renameTo(dstFile)
                        }

                        // 根据下载完成的文件名作出不同动作
                        item.fileName?.run {
                            when (DownloadUtils.getFormatByFileName(this)) {
                                // The APK path both runs the reporting helper on IO and starts the
                                // install view intent at once, as in d.
                                DownloadUtils.FormatEnum.APK -> {
                                    val url = task.url
                                    CoroutineScope(Dispatchers.IO).launch {
                                        installApkWithReport(
                                            context = context,
                                            url = url,
                                        )
                                    }
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        val per = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        intent.addFlags(per)
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                        val authority = context.packageName + ".ylupdate"
                                        FileProvider.getUriForFile(context, authority, dstFile)
                                    } else {
                                        Uri.fromFile(dstFile)
                                    }
                                    intent.setDataAndType(uri, "application/vnd.android.package-archive")
                                    intent.putExtra("installType", "visible")
                                    context.startActivity(intent)
                                }
                                DownloadUtils.FormatEnum.IMG, DownloadUtils.FormatEnum.MP3, DownloadUtils.FormatEnum.VIDEO -> {
                                    val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                                    intent.setData(Uri.fromFile(dstFile))
                                    AppInstance.appContext.sendBroadcast(intent)
                                }
                                else -> {}
                            }
                        }
                    }
                    // Marks the row FAILED and keeps the task cached for a later resumeTask.
                    EndCause.ERROR, EndCause.FILE_BUSY, EndCause.PRE_ALLOCATE_FAILED -> {
                        downloadManagerDataSource.updateStatus(downloadId, DownloadStatus.FAILED)
                    }
                    EndCause.SAME_TASK_BUSY -> {
                        task.tag = null
                        task.cancel()
                    }
                    else -> {
                    }
                }
            }
        })
    }

    // Compares canonical paths, so ".." segments and symlinks are resolved before the check. The
    // appended separator keeps a sibling such as /sdcard/Download2/x from matching
    // /sdcard/Download, and a file equal to dir itself also fails. An IOException while resolving
    // counts as outside.
    private fun isInsideDirectory(dir: File, file: File): Boolean = try {
        file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
    } catch (e: IOException) {
        false
    }

    // Cancels the cached task if there is one and marks the row PAUSED either way, even for an id
    // with no task. The task stays in activeTasks for resumeTask to reuse.
    fun pauseTask(downloadId: Long) {
        val task = activeTasks[downloadId]
        task?.cancel()
        downloadManagerDataSource.updateStatus(downloadId, DownloadStatus.PAUSED)
    }

    companion object {
        /**
         * Volatile, so a thread that reads the field without taking the lock sees a fully
         * published instance.
         */
        @Volatile
        private var instance: OblevelDownloadManager? = null

        /**
         * Double-checked locking: the second null check inside the lock stops two threads from
         * each creating an instance. The context from the first call is the one kept, later
         * contexts are ignored, and the instance gets the default onDownloadStopped.
         */
        fun getInstance(context: Context): OblevelDownloadManager {
            return instance ?: synchronized(this) {
                instance ?: OblevelDownloadManager(context).also { instance = it }
            }
        }
    }
}
