/*
 * Shows a list of TabBean titles as a grid of text labels and reports taps through a listener.
 * addData replaces the list wholesale. The hosting screen reorders mData in place and then
 * notifies the adapter, so the adapter and the drag code both read this one list. An item's
 * inactive flag picks both its view type and whether its label is drawn as selected.
 */
package com.oblevel.sdk.news.ui.channel

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.TabBean

class DragAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TYPE_LABEL_ALWAY_SELECTED = 1000
    private val TYPE_LABEL_SELECTED = 100
    var onItemClickListener: OnItemClickListener? = null
    var mData = ArrayList<TabBean>()
    /**
     * Replaces the whole list and redraws everything. An empty list is ignored, so the items
     * already shown stay on screen.
     */
    fun addData(list: List<TabBean>) {
        if (list.isEmpty()) {
            return
        }

        mData.clear()
        mData.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Both view types inflate the same layout, so the split only keeps holders for inactive and
     * active items in separate recycling pools.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mData[position].inactive) {
            TYPE_LABEL_ALWAY_SELECTED
        } else {
            TYPE_LABEL_SELECTED
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = mData[position]
        if (holder is DragViewHolder) {
            holder.tvItem.isSelected = bean.inactive
            holder.tvItem.text = mData[position].title
            holder.itemView.setOnClickListener {
                onItemClickListener?.onItemClick(position, mData[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DragViewHolder(parent)
    }

    class DragViewHolder(view: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(view.context)
                .inflate(R.layout.oblevel_sdk_drag_item, view, false)
        ) {
        var tvItem: TextView = itemView.findViewById(R.id.tv_item)!!

    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, data: TabBean)
    }
}
