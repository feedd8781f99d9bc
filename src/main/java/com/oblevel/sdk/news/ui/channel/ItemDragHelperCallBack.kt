package com.oblevel.sdk.news.ui.channel

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.sdk.news.data.bean.TabBean

/**
 * Long-press drag of the channels in the edit screen. Fixed (inactive) channels neither move nor
 * give way; the move itself is left to [OnHelperCallBack.onMove].
 */
class ItemDragHelperCallBack(
    private val mData: List<TabBean>,
    private val mOnHelperCallBack: OnHelperCallBack
) : ItemTouchHelper.Callback() {

    interface OnHelperCallBack {
        fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)
        fun onMove(fromPosition: Int, targetPosition: Int)
        fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.adapterPosition
        if (position == RecyclerView.NO_POSITION || mData.getOrNull(position)?.inactive == true) {
            return makeMovementFlags(0, 0)
        }
        val dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
        return makeMovementFlags(dragFlags, 0)
    }

    override fun canDropOver(
        recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean = mData.getOrNull(target.adapterPosition)?.inactive != true

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
        mOnHelperCallBack.onMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            mOnHelperCallBack.onSelectedChanged(viewHolder, actionState)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        mOnHelperCallBack.clearView(recyclerView, viewHolder)
    }

    override fun isLongPressDragEnabled(): Boolean = true
}
