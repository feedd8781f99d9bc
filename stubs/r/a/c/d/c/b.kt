// Stands in for AC's feature-downloads DownloadManager (obfuscated r.a.c.d.c.b): starts downloads and tells when one stops.
package r.a.c.d.c

import mozilla.components.browser.state.state.content.DownloadState

interface b {
    /** permissions. */
    fun a(): Array<String>

    /** unregisterListeners. */
    fun b()

    /** onDownloadStopped (setter). */
    fun c(onDownloadStopped: (DownloadState, Long, DownloadState.Status) -> Unit)

    /** download: the id of the download started, or null. */
    fun d(download: DownloadState, cookie: String): Long?
}
