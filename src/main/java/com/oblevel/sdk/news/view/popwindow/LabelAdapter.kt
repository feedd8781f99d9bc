/*
 * Shows each DisLikeBean as a tappable text label in a RecyclerView, with the view's selected flag
 * following the bean's state. Taps go to an optional listener with the view, bean and position.
 * The adapter never changes state itself, so whoever toggles it must notify the adapter for the
 * label to redraw.
 */
package com.oblevel.sdk.news.view.popwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.sdk.news.R

class LabelAdapter(
    private val mContext: Context,
    private val mList: List<DisLikeBean>
) : RecyclerView.Adapter<LabelAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(v: View, bean: DisLikeBean, position: Int)
    }
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var mTextView: TextView

        init {
            mTextView = itemView.findViewById<View>(R.id.tv_reason) as TextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_label_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mList[position]
        holder.mTextView.text = item.name
        // Set on every bind so a recycled view never keeps a previous item's selected look.
        holder.mTextView.isSelected = item.state

        holder.mTextView.setOnClickListener { v ->
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(v, mList[position], position)
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}
