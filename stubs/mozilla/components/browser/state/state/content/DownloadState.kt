// Stands in for AC's browser-state DownloadState: one download's url, file, size, type, place and status.
package mozilla.components.browser.state.state.content

import kotlin.random.Random

data class DownloadState(
    val url: String,
    val fileName: String? = null,
    val contentType: String? = null,
    val contentLength: Long? = null,
    val userAgent: String? = null,
    val destinationDirectory: String = android.os.Environment.DIRECTORY_DOWNLOADS,
    val id: Long = Random.nextLong(),
    val status: Status = Status.INITIATED
) {
    enum class Status { INITIATED, DOWNLOADING, PAUSED, CANCELLED, FAILED, COMPLETED }
}
