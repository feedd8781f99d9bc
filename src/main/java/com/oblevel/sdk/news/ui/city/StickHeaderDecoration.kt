/*
 * Draws grouped section headers for a RecyclerView backed by CityAdapter. getItemOffsets leaves a
 * header-height gap above each row that starts a group. onDraw paints a bar and the group name
 * into each gap, and onDrawOver paints a bar pinned at the top for the first visible row's group.
 * When the next row starts a new group, the pinned bar is cut short and its text moves up, so the
 * incoming header seems to push it off. Every callback returns without effect unless the adapter
 * is a CityAdapter.
 */
package com.oblevel.sdk.news.ui.city

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.oblevel.sdk.news.R

import kotlin.math.min

class StickHeaderDecoration(context: Context) :
    RecyclerView.ItemDecoration() {

    /**
     * Header bar height in pixels, so at density 3.0, 26 dp gives (26 * 3 + 0.5).toInt() = 78.
     */
    private val mItemHeaderHeight = dp2px(context, 26f)
    private val mTextPaddingLeft = dp2px(context, 10f)
    private val mItemHeaderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextRect = Rect()

    init {
        mItemHeaderPaint.color = ContextCompat.getColor(context, R.color.oblevel_divider)
        // The text size is set in raw pixels and is not passed through dp2px like the bar height.
        mTextPaint.textSize = 26f
        mTextPaint.color = ContextCompat.getColor(context, R.color.oblevel_title)
        mLinePaint.color = ContextCompat.getColor(context, R.color.oblevel_divider)
    }

    /**
     * 屏幕密度及dpi转换
     */
    private fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel.
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.adapter !is CityAdapter) {
            return
        }
        val adapter = parent.adapter as CityAdapter
        val position = parent.getChildLayoutPosition(view)
        if (adapter.isItemHeader(position)) {
            // onDraw later paints the header bar into this gap, and without it the bar would cover
            // the row.
            outRect.top = mItemHeaderHeight
        } else {
            outRect.top = 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.adapter !is CityAdapter) {
            return
        }
        val adapter = parent.adapter as CityAdapter
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildLayoutPosition(view)
            val isItemHeader = adapter.isItemHeader(position)
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight

            if (isItemHeader) {
                // The bar fills the gap left by getItemOffsets, from view.top - mItemHeaderHeight
                // down to view.top.
                c.drawRect(
                    left.toFloat(),
                    view.top.toFloat() - mItemHeaderHeight,
                    right.toFloat(),
                    view.top.toFloat(),
                    mItemHeaderPaint
                )
                mTextPaint.getTextBounds(adapter.getGroupName(position), 0, adapter.getGroupName(position).length, mTextRect)
                // The baseline is the gap's vertical center plus half the measured text height, so
                // top 200, height 78 and text height 20 give 161 + 10 = 171.
                c.drawText(
                    adapter.getGroupName(position),
                    left + mTextPaddingLeft + 0f,
                    (view.top - mItemHeaderHeight + mItemHeaderHeight / 2).toFloat() + mTextRect.height() / 2,
                    mTextPaint
                )
            }

        }

    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.adapter !is CityAdapter) {
            return
        }
        val adapter = parent.adapter as CityAdapter
        // The cast throws if the RecyclerView uses a layout manager that is not a
        // LinearLayoutManager.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        // If no holder is attached for that position, nothing is pinned.
        val firstView = parent.findViewHolderForAdapterPosition(firstVisibleItemPosition)?.itemView ?: return

        // True when the row after the first visible one starts a new group, which means its header
        // is about to reach the top.
        val isItemHeader = firstVisibleItemPosition + 1 < adapter.itemCount &&
            adapter.isItemHeader(firstVisibleItemPosition + 1)

        val paddingTop = parent.paddingTop
        val paddingLeft = parent.paddingLeft
        val paddingRight = parent.width - parent.paddingRight


        if (isItemHeader) {
            // The bar's lower edge follows the first view's bottom once that is smaller than the
            // bar height, so height 78 and bottom 30 give 30, and the text moves up by 48.
            val bottom = min(mItemHeaderHeight, firstView.bottom)
            c.drawRect(
                paddingLeft.toFloat(),
                firstView.top.toFloat() + paddingTop - mItemHeaderHeight,
                paddingRight.toFloat(),
                paddingTop + bottom.toFloat(),
                mItemHeaderPaint
            )
            mTextPaint.getTextBounds(
                adapter.getGroupName(firstVisibleItemPosition),
                0,
                adapter.getGroupName(firstVisibleItemPosition).length,
                mTextRect
            )
            c.drawText(
                adapter.getGroupName(firstVisibleItemPosition),
                paddingLeft + mTextPaddingLeft.toFloat(),
                (paddingTop + mItemHeaderHeight / 2 + mTextRect.height() / 2).toFloat() - (mItemHeaderHeight - bottom),
                mTextPaint
            )

        } else {

            // A full-height pinned bar just below the top padding.
            c.drawRect(paddingLeft.toFloat(), 0f + paddingTop, paddingRight.toFloat(), mItemHeaderHeight.toFloat() + paddingTop, mItemHeaderPaint)
            mTextPaint.getTextBounds(
                adapter.getGroupName(firstVisibleItemPosition),
                0,
                adapter.getGroupName(firstVisibleItemPosition).length,
                mTextRect
            )

            c.drawText(
                adapter.getGroupName(firstVisibleItemPosition),
                paddingLeft + mTextPaddingLeft.toFloat(),
                (paddingTop + mItemHeaderHeight / 2).toFloat() + mTextRect.height() / 2,
                mTextPaint
            )
        }

        c.save()
    }

}
