package app.ui.list

import android.view.View

/**
 * Row checkbox of DownloadAdapter: reports the row's new checked state to the adapter's listener,
 * which stores it (3 checked, 2 unchecked).
 */
class DownloadCheckListener(
    private val adapter: DownloadAdapter,
    private val holder: DownloadAdapter.DownloadViewHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onItemChecked(holder.checkBox.isChecked, adapter.items[position], position)
    }
}
