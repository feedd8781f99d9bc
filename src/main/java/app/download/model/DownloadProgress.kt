/*
 * Immutable snapshot of one download task's progress, pairing the task with its current and total
 * offsets.
 */
package app.download.model

import com.liulishuo.okdownload.DownloadTask

data class DownloadProgress(
    val task: DownloadTask,
    val currentOffset: Long,
    val totalOffset: Long
)
