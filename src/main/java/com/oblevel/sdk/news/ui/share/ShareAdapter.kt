/*
 * Shows a list of ShareUIBean in grid cells, each with a title and an icon, and forwards taps to a
 * listener. onCreateViewHolder inflates the item layout, onBindViewHolder fills it from the list,
 * and each cell's click handler passes the bean and position to whatever listener is set at the
 * time of the tap.
 */
package com.oblevel.sdk.news.ui.share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.oblevel.sdk.news.R

internal class ShareAdapter(private val mContext: Context, private val mList: List<ShareUIBean>) : RecyclerView.Adapter<ShareAdapter.ViewHolder>() {

    internal class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        /**
         * The !! means the item layout must contain share_title and share_icon, or holder creation
         * throws.
         */
        var mTextView: TextView = itemView.findViewById(R.id.share_title)!!
        var mIcon: ImageView = itemView.findViewById(R.id.share_icon)!!

    }

    internal interface OnItemClickListener {
        fun onItemClick(bean: ShareUIBean, position: Int)
    }

    private var onItemClickListener: OnItemClickListener? = null


    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val shareUIBean = mList[position]
        // title and img are resource ids. setText resolves the string, and the icon is set as the
        // background rather than the image.
        holder.mTextView.setText(shareUIBean.title)
        holder.mIcon.setBackgroundResource(shareUIBean.img)

        // The listener is read when the tap happens, so one set after binding still receives
        // clicks, and taps are ignored while it is null.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(shareUIBean, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        // attachToRoot is false because RecyclerView attaches item views itself. Parent is still
        // passed so the layout params get resolved.
        val itemView = inflater.inflate(R.layout.oblevel_sdk_share_item, parent, false)
        return ViewHolder(itemView)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
