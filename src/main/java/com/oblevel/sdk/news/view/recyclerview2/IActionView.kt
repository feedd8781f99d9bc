package com.oblevel.sdk.news.view.recyclerview2

import android.view.View
import android.view.ViewGroup

/**
 * A view RecyclerView2 shows around its items (header, footer, empty view), told of every load
 * status change.
 */
internal interface IActionView {
    fun getView(): View

    /**
     * Called once when the view is added to [recyclerView], with the layout params it is added with.
     */
    fun onBindToRecyclerView(recyclerView: RecyclerView2, layoutParams: ViewGroup.LayoutParams)

    fun onRecyclerViewLoadStatusChanged(status: LoadStatus, addSize: Int)
}
