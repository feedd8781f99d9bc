// Stands in for AC's feature-downloads DownloadsFeature: hands the download a tab's page asks for to the download manager, once the manager's permissions are granted.
package mozilla.components.feature.downloads

import android.content.Context
import android.content.pm.PackageManager
import android.webkit.CookieManager
import androidx.core.content.ContextCompat
import mozilla.components.browser.state.action.ContentAction
import mozilla.components.browser.state.state.content.DownloadState
import mozilla.components.support.base.feature.LifecycleAwareFeature

class DownloadsFeature(
    private val context: Context,
    private val store: r.a.a.i.d.b,
    private val downloadManager: r.a.c.d.c.b,
    private val onNeedToRequestPermissions: (Array<String>) -> Unit = {}
) : LifecycleAwareFeature, r.a.e.a.d.b {

    private var unsubscribe: (() -> Unit)? = null
    private var seen: Long? = null
    private var pending: Pair<String, DownloadState>? = null

    override fun start() {
        unsubscribe = store.observeManually { state ->
            val tab = state.a_4.firstOrNull { it.id == state.b }
            val download = tab?.b?.download
            if (tab != null && download != null && download.id != seen) {
                seen = download.id
                pending = tab.id to download
                startPending()
            }
        }
    }

    override fun stop() {
        unsubscribe?.invoke()
        unsubscribe = null
    }

    private fun startPending() {
        val (id, download) = pending ?: return
        val missing = downloadManager.a().filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isNotEmpty()) {
            onNeedToRequestPermissions(missing.toTypedArray())
            return
        }
        pending = null
        downloadManager.d(download, CookieManager.getInstance().getCookie(download.url) ?: "")
        store.dispatch(ContentAction.ConsumeDownloadAction(id))
    }

    override fun c(permissions: Array<String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            startPending()
        } else {
            pending?.let { store.dispatch(ContentAction.ConsumeDownloadAction(it.first)) }
            pending = null
        }
    }
}
