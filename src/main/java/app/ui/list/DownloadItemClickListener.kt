package app.ui.list

import android.view.View
import app.download.DownloadBean

/**
 * Row tap of DownloadAdapter: outside manage mode (state 1) it reports the row so the screen opens
 * it; while managing it toggles the row's checkbox.
 */
class DownloadItemClickListener(
    private val adapter: DownloadAdapter,
    private val item: DownloadBean,
    private val holder: DownloadAdapter.DownloadViewHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (item.checkoutState == 1) {
            adapter.listener?.onItemChecked(false, item, position)
        } else {
            holder.checkBox.isChecked = !holder.checkBox.isChecked
            DownloadCheckListener(adapter, holder, position).onClick(holder.checkBox)
        }
    }
}
