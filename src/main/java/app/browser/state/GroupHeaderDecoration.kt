/*
 * Draws group headers for a list backed by HistoryAdapter. getItemOffsets reserves headerHeight
 * pixels above each item the adapter marks as a header, and onDraw paints the band and group name
 * into that gap. onDrawOver paints a sticky header for the first visible item's group at the top.
 * Other adapters get neither offsets nor headers. Text is centred by adding half its measured
 * height to the band's midpoint, using textBounds as a shared scratch Rect.
 */
package app.browser.state

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.list.HistoryAdapter
import com.oblevel.browser.R
import com.oblevel.browser.utils.dpToPx

class GroupHeaderDecoration(
	context: Context
) : RecyclerView.ItemDecoration() {
	/**
	 * dpToPx yields Int pixels, so headerHeight serves as both the reserved gap and the integer in
	 * the push-up arithmetic.
	 */
	private val headerHeight = 25F.dpToPx()
	private val textPadding = 18F.dpToPx()
	private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		color = ContextCompat.getColor(context, R.color.backgroundPrimary)
	}
	private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		textSize = 12F.dpToPx().toFloat()
		color = ContextCompat.getColor(context, R.color.foregroundSecondary)
	}
	private val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		color = ContextCompat.getColor(context, R.color.backgroundPrimary)
	}
	private val textBounds = Rect()

	override fun getItemOffsets(
		outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
	) {
		if (parent.adapter is HistoryAdapter) {
			val adapter = parent.adapter as HistoryAdapter
			val position = parent.getChildLayoutPosition(view)
			if (adapter.isItemHeader(position)) {
				outRect.top = headerHeight
			} else {
				outRect.top = 0
			}
		}
	}

	override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		if (parent.adapter is HistoryAdapter) {
			val adapter = parent.adapter as HistoryAdapter
			val childCount = parent.childCount

			for (i in 0 until childCount) {
				val child = parent.getChildAt(i)
				val position = parent.getChildLayoutPosition(child)
				val itemIsHeader = adapter.isItemHeader(position)
				val left = parent.paddingLeft
				val right = parent.width - parent.paddingRight

				// Header band drawn in the space reserved above the first item of a group
				if (itemIsHeader) {
					canvas.drawRect(
						left.toFloat(),
						child.top.toFloat() - headerHeight,
						right.toFloat(),
						child.top.toFloat(),
						backgroundPaint
					)
					textPaint.getTextBounds(
						adapter.getGroupName(position),
						0,
						adapter.getGroupName(position).length,
						textBounds
					)
					// Baseline is the band's middle plus half the text height; e.g. child.top 200,
					// headerHeight 50 and text height 20 give 200 - 50 + 25 + 10 = 185.
					canvas.drawText(
						adapter.getGroupName(position),
						left.toFloat() + textPadding,
						child.top.toFloat() - headerHeight + headerHeight / 2 + textBounds.height() / 2,
						textPaint
					)
				}
			}
		}
	}

	override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		// An empty list returns early, because the first visible position would then be -1 with no
		// view holder behind it.
		if (parent.adapter?.itemCount!! <= 0) {
			return
		}
		if (parent.adapter is HistoryAdapter) {
			val adapter = parent.adapter as HistoryAdapter

			// Sticky header for the group of the first visible item
			val topChildPosition =
				(parent.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
			// Requires a LinearLayoutManager and a bound view holder at the first visible
			// position, or the cast and !! throw.
			val topChild = parent.findViewHolderForAdapterPosition(topChildPosition)!!.itemView
			// True when the next item starts a new group, so its header is about to reach the top.
			val itemIsHeader = topChildPosition + 1 < adapter.itemCount &&
				adapter.isItemHeader(topChildPosition + 1)
			val top = parent.paddingTop
			val left = parent.paddingLeft
			val right = parent.width - parent.paddingRight

			if (itemIsHeader) {
				// Pushes the sticky header up as the next group's header scrolls in
				val aboveSectionHeight = minOf(headerHeight, topChild.bottom)
				canvas.drawRect(
					left.toFloat(),
					topChild.top + top.toFloat() - headerHeight,
					right.toFloat(),
					top.toFloat() + aboveSectionHeight,
					backgroundPaint
				)
				textPaint.getTextBounds(
					adapter.getGroupName(topChildPosition),
					0,
					adapter.getGroupName(topChildPosition).length,
					textBounds
				)
				// Text rises by the part of the band already pushed off; e.g. headerHeight 50 and
				// topChild.bottom 30 give aboveSectionHeight 30, lifting the text 20 pixels.
				canvas.drawText(
					adapter.getGroupName(topChildPosition),
					left.toFloat() + textPadding,
					(top + headerHeight / 2 + textBounds.height() / 2 - (headerHeight - aboveSectionHeight)).toFloat(),
					textPaint
				)
			} else {
				// When the next item does not start a group, a full-height header for its group is
				// pinned at the top padding.
				canvas.drawRect(
					left.toFloat(),
					top.toFloat(),
					right.toFloat(),
					top.toFloat() + headerHeight,
					backgroundPaint
				)
				textPaint.getTextBounds(
					adapter.getGroupName(topChildPosition),
					0,
					adapter.getGroupName(topChildPosition).length,
					textBounds
				)
				canvas.drawText(
					adapter.getGroupName(topChildPosition),
					left.toFloat() + textPadding,
					(top + headerHeight / 2 + textBounds.height() / 2).toFloat(),
					textPaint
				)
			}
			canvas.save()
			canvas.restore()
		}
	}
}
