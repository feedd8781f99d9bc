package com.oblevel.sdk.news.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Toast
import com.oblevel.sdk.news.R

/**
 * Pull-to-refresh layout of the feed pages; the end of a refresh tells the user its result.
 */
class SwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : androidx.swiperefreshlayout.widget.SwipeRefreshLayout(context, attrs) {

    /**
     * @param success whether the refresh reached the server
     * @param size how many new items it brought
     */
    fun setRefreshing(refreshing: Boolean, success: Boolean, size: Int) {
        isRefreshing = refreshing
        if (refreshing) return
        val message = when {
            !success -> context.getString(R.string.oblevel_network_error)
            size > 0 -> context.getString(R.string.oblevel_refresh_result, size)
            else -> context.getString(R.string.oblevel_refresh_no_new)
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
