/*
 * Binds a list of CityBean entries to RecyclerView rows, showing each entry's text and passing row
 * taps to an optional listener. Rows that share a groupName are expected to sit next to each
 * other, because isItemHeader and getPositionForSection both rely on that. StickHeaderDecoration
 * calls isItemHeader and getGroupName to place and label the group headers.
 */
package com.oblevel.sdk.news.ui.city

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.oblevel.sdk.news.R

/**
 * 城市列表Adapter
 */
class CityAdapter(private val mContext: Context, private val mList: MutableList<CityBean>) :
    RecyclerView.Adapter<CityAdapter.ViewHolder>() {

    /**
     * Null until setOnItemClickListener is called, and taps are ignored while it is unset.
     */
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * 设置点击事件监听
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.oblevel_sdk_city_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        holder.mTextView.text = bean.text
        // The listener is attached to the row's inner layout rather than the whole item view, and
        // a new one replaces the old one on every bind.
        holder.mCityLay.setOnClickListener { v ->
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(
                    v,
                    mList[position],
                    position
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * 根据首字母得到该首字母Item第一次出现的下标位置
     */
    fun getPositionForSection(section: String): Int {
        // Returns the index of the first item whose groupName equals section, or -1 if none does.
        // The oblevel_sidebar_pos string maps to 0, but only when the list is non-empty.
        for (i in 0 until itemCount) {
            val sortStr = mList[i].groupName
            if (section == mContext.resources.getString(R.string.oblevel_sidebar_pos)) {
                return 0
            }
            if (section == sortStr) {
                return i
            }
        }
        return -1
    }

    /**
     * 获取字母索引
     */
    fun getGroupName(position: Int): String {
        return mList[position].groupName
    }

    /**
     * 返回该索引位置是否是分组第一个位置
     */
    fun isItemHeader(position: Int): Boolean {
        // The first row always starts a group, and checking it first stops position - 1 from
        // becoming -1.
        if (position == 0) {
            return true
        }
        // A row starts a group when its groupName differs from the row above it, so names A, A, B
        // give true, false, true.
        return mList[position - 1].groupName != mList[position].groupName
    }

    /**
     * 点击事件监听接口
     */
    interface OnItemClickListener {
        fun onItemClick(v: View, bean: CityBean, position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! asserts that the inflated layout contains both ids.
         */
        var mTextView: TextView = itemView.findViewById(R.id.tv_item_text)!!
        var mCityLay: LinearLayout = itemView.findViewById(R.id.city_item)!!
    }
}
