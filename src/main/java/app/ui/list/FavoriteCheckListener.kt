package app.ui.list

import android.view.View

/**
 * Row checkbox of FavoriteAdapter: stores the row's new state (3 checked, 2 unchecked) and reports it
 * to the adapter's listener.
 */
class FavoriteCheckListener(
    private val adapter: FavoriteAdapter,
    private val holder: FavoriteAdapter.FavoriteViewHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val checked = holder.checkBox.isChecked
        val item = adapter.items[position]
        item.state = if (checked) 3 else 2
        adapter.listener?.onItemChecked(checked, item, position)
    }
}
