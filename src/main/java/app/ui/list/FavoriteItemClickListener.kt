package app.ui.list

import android.view.View
import com.oblevel.browser.settings.bean.FavoriteBean

/**
 * Row tap of FavoriteAdapter: outside manage mode (state 1) it reports the row so the screen opens
 * it; while managing it toggles the row's checkbox.
 */
class FavoriteItemClickListener(
    private val adapter: FavoriteAdapter,
    private val item: FavoriteBean,
    private val holder: FavoriteAdapter.FavoriteViewHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (item.state == 1) {
            adapter.listener?.onItemChecked(false, item, position)
        } else {
            holder.checkBox.isChecked = !holder.checkBox.isChecked
            FavoriteCheckListener(adapter, holder, position).onClick(holder.checkBox)
        }
    }
}
