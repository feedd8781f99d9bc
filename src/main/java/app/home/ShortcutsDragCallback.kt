package app.home

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.data.model.ShortcutBean

/**
 * Drag to reorder the user's shortcuts on the edit screen. Shortcuts from the startup config
 * (inactive ones) are not stored, so they are neither dragged nor passed over.
 */
class ShortcutsDragCallback(
    private val items: List<ShortcutBean>,
    private val listener: ShortcutsDragCallbackListener
) : ItemTouchHelper.Callback() {

    interface ShortcutsDragCallbackListener {
        fun onMove(fromPosition: Int, toPosition: Int)
        fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, i: Int)
        fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.adapterPosition
        if (position < 0 || position >= items.size || items[position].inactive) {
            return makeMovementFlags(0, 0)
        }
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (to < 0 || to >= items.size || items[to].inactive) {
            return false
        }
        listener.onMove(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            listener.onSelectedChanged(viewHolder, actionState)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        listener.clearView(recyclerView, viewHolder)
    }
}
