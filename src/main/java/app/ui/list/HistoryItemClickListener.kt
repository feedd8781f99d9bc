package app.ui.list

import android.view.View
import com.oblevel.browser.settings.bean.HistoryBean

/**
 * Row tap of HistoryAdapter: outside manage mode (state 1) it reports the row so the screen opens
 * it; while managing it toggles the row's checkbox.
 */
class HistoryItemClickListener(
    private val adapter: HistoryAdapter,
    private val item: HistoryBean,
    private val holder: HistoryAdapter.HistoryViewHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (item.state == 1) {
            adapter.listener?.onItemChecked(false, item, position)
        } else {
            holder.checkBox.isChecked = !holder.checkBox.isChecked
            HistoryCheckListener(adapter, holder, position).onClick(holder.checkBox)
        }
    }
}
