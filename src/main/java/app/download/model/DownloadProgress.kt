package app.download.model

import p.h.a.c

/**
 * An immutable snapshot whose equality compares the task and both offsets.
 */
data class DownloadProgress(
    val task: c,
    val currentOffset: Long,
    val totalOffset: Long
)
