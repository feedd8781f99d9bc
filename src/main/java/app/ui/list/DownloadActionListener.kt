package app.ui.list

import android.view.View
import app.download.DownloadBean

/**
 * Action label of a DownloadAdapter row (0 stop, 1 start, 2 retry, 3 open): reports the row to the
 * adapter's listener as a plain tap, which opens a completed download.
 */
class DownloadActionListener(
    private val code: Int,
    private val adapter: DownloadAdapter,
    private val item: DownloadBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onItemChecked(false, item, adapter.items.indexOf(item))
    }
}
