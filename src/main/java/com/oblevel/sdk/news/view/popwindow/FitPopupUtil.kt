package com.oblevel.sdk.news.view.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.sdk.news.R

/**
 * Dislike popup beside an item's close button: the reasons as labels to toggle and a button that
 * hands the chosen reasons' indices to the listener.
 */
class FitPopupUtil(private val mActivity: Activity, reasons: List<String>) {

    interface OnCommitClickListener {
        fun onClick(reason: List<Int>)
    }

    private val mList = reasons.map { DisLikeBean(it) }
    private var mOnCommitClickListener: OnCommitClickListener? = null
    private val mContentView: View =
        LayoutInflater.from(mActivity).inflate(R.layout.oblevel_sdk_popup_dislike, null)
    private val mPopupWindow = PopupWindow(
        mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
    )

    init {
        val recyclerView: RecyclerView = mContentView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(mActivity, 2)
        val adapter = LabelAdapter(mActivity, mList)
        adapter.setOnItemClickListener(object : LabelAdapter.OnItemClickListener {
            override fun onItemClick(v: View, bean: DisLikeBean, position: Int) {
                bean.state = !bean.state
                adapter.notifyItemChanged(position)
            }
        })
        recyclerView.adapter = adapter
        recyclerView.visibility = if (mList.isEmpty()) View.GONE else View.VISIBLE
        mContentView.findViewById<TextView>(R.id.submit).setOnClickListener {
            mPopupWindow.dismiss()
            mOnCommitClickListener?.onClick(mList.indices.filter { mList[it].state })
        }
        mPopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopupWindow.isOutsideTouchable = true
    }

    fun setOnClickListener(listener: OnCommitClickListener) {
        mOnCommitClickListener = listener
    }

    /**
     * Shows the popup below [anchor], or above it when the anchor sits in the lower half of the
     * screen.
     */
    fun showPopup(anchor: View) {
        if (mActivity.isFinishing) return
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val screenHeight = mActivity.resources.displayMetrics.heightPixels
        mContentView.measure(
            View.MeasureSpec.makeMeasureSpec(mActivity.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        if (location[1] > screenHeight / 2) {
            mPopupWindow.showAsDropDown(anchor, 0, -anchor.height - mContentView.measuredHeight)
        } else {
            mPopupWindow.showAsDropDown(anchor)
        }
    }
}
