package app.ui.list

import android.view.View
import com.oblevel.browser.settings.bean.NewsStarHistoryBean

/**
 * Row tap of NewsStarAdapter: outside manage mode (state 1) it reports the row so the screen opens
 * it; while managing it toggles the row's checkbox.
 */
class NewsStarItemClickListener(
    private val adapter: NewsStarAdapter,
    private val item: NewsStarHistoryBean,
    private val holder: NewsStarAdapter.NewsStarViewHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (item.state == 1) {
            adapter.listener?.onItemChecked(false, item, position)
        } else {
            holder.checkBox.isChecked = !holder.checkBox.isChecked
            NewsStarCheckListener(adapter, holder, position).onClick(holder.checkBox)
        }
    }
}
