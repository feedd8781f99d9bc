package com.oblevel.sdk.news.view.recyclerview2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.sdk.news.view.recyclerview2.defaultimpl.DefaultEmptyView
import com.oblevel.sdk.news.view.recyclerview2.defaultimpl.DefaultFooterView

/**
 * RecyclerView that shows an empty view while its adapter has no items and a footer after them.
 * Scrolling to the footer while the status is normal moves it to STATUS_LOADING_MORE and tells the
 * listener, which loads the next page and then reports the outcome through [setLoadStatus].
 */
internal class RecyclerView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var mLoadStatus = LoadStatus.STATUS_NORMAL
    private var mOnLoadStatusChangedListener: ((LoadStatus) -> Unit)? = null
    private var mInnerAdapter: Adapter<ViewHolder>? = null
    private val mWrapAdapter = WrapAdapter()
    private val mEmptyView: IActionView = DefaultEmptyView(context)
    private val mFooterView: IActionView = DefaultFooterView(context)

    init {
        mEmptyView.onBindToRecyclerView(this, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mFooterView.onBindToRecyclerView(this, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                post { checkLoadMore() }
            }
        })
    }

    private fun checkLoadMore() {
        if (mLoadStatus != LoadStatus.STATUS_NORMAL || (mInnerAdapter?.itemCount ?: 0) == 0) return
        val last = (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
        if (last == mWrapAdapter.itemCount - 1) {
            setLoadStatus(LoadStatus.STATUS_LOADING_MORE, true)
        }
    }

    fun getLoadStatus(): LoadStatus = mLoadStatus

    /**
     * @param notify whether the listener hears of this change
     */
    fun setLoadStatus(status: LoadStatus, notify: Boolean) {
        mLoadStatus = status
        mEmptyView.onRecyclerViewLoadStatusChanged(status, 0)
        mFooterView.onRecyclerViewLoadStatusChanged(status, 0)
        if (notify) {
            mOnLoadStatusChangedListener?.invoke(status)
        }
    }

    fun setOnLoadStatusChangedListener(listener: ((LoadStatus) -> Unit)?) {
        mOnLoadStatusChangedListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    override fun setAdapter(adapter: Adapter<*>?) {
        mInnerAdapter?.unregisterAdapterDataObserver(mWrapAdapter.observer)
        mInnerAdapter = adapter as Adapter<ViewHolder>?
        mInnerAdapter?.registerAdapterDataObserver(mWrapAdapter.observer)
        super.setAdapter(if (adapter == null) null else mWrapAdapter)
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        if (layout is GridLayoutManager) {
            val lookup = layout.spanSizeLookup
            layout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (mWrapAdapter.isActionView(position)) layout.spanCount else lookup.getSpanSize(position)
            }
        }
    }

    private inner class WrapAdapter : Adapter<ViewHolder>() {
        private val TYPE_EMPTY = Int.MIN_VALUE
        private val TYPE_FOOTER = Int.MIN_VALUE + 1

        private fun innerCount() = mInnerAdapter?.itemCount ?: 0

        fun isActionView(position: Int) = innerCount() == 0 || position >= innerCount()

        override fun getItemCount(): Int = innerCount() + 1

        override fun getItemViewType(position: Int): Int = when {
            innerCount() == 0 -> TYPE_EMPTY
            position >= innerCount() -> TYPE_FOOTER
            else -> mInnerAdapter!!.getItemViewType(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val actionView = when (viewType) {
                TYPE_EMPTY -> mEmptyView.getView()
                TYPE_FOOTER -> mFooterView.getView()
                else -> return mInnerAdapter!!.onCreateViewHolder(parent, viewType)
            }
            (actionView.parent as? ViewGroup)?.removeView(actionView)
            return object : ViewHolder(actionView) {}.apply { setIsRecyclable(false) }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (!isActionView(position)) mInnerAdapter!!.onBindViewHolder(holder, position)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (!isActionView(position)) mInnerAdapter!!.onBindViewHolder(holder, position, payloads)
        }

        val observer = object : AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart, itemCount)

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                notifyItemRangeChanged(positionStart, itemCount, payload)

            // Going from or to no items swaps the empty view and the footer, so the whole list
            // changes.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                if (innerCount() == itemCount) notifyDataSetChanged() else notifyItemRangeInserted(positionStart, itemCount)

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                if (innerCount() == 0) notifyDataSetChanged() else notifyItemRangeRemoved(positionStart, itemCount)

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) =
                notifyDataSetChanged()
        }
    }
}
