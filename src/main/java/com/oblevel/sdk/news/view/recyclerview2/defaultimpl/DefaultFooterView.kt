package com.oblevel.sdk.news.view.recyclerview2.defaultimpl

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.view.recyclerview2.IActionView
import com.oblevel.sdk.news.view.recyclerview2.LoadStatus
import com.oblevel.sdk.news.view.recyclerview2.RecyclerView2

/**
 * Footer after the items: a spinner while the next page loads, "no more" at the end, and a retry
 * after a failed load.
 */
internal class DefaultFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), IActionView {
    private lateinit var recyclerView: RecyclerView2

    init {
        LayoutInflater.from(context).inflate(R.layout.oblevel_sdk_footer_view, this, true)
    }

    private val mProgressBar: ProgressBar = findViewById(R.id.footer_progress)!!
    private val mTextView: TextView = findViewById(R.id.footer_text)!!

    override fun getView(): View = this

    override fun onBindToRecyclerView(recyclerView: RecyclerView2, layoutParams: ViewGroup.LayoutParams) {
        this.recyclerView = recyclerView
        this.layoutParams = layoutParams
        setOnClickListener {
            if (recyclerView.getLoadStatus() == LoadStatus.STATUS_LOAD_FAILED) {
                recyclerView.setLoadStatus(LoadStatus.STATUS_LOADING_MORE, true)
            }
        }
    }

    override fun onRecyclerViewLoadStatusChanged(status: LoadStatus, addSize: Int) {
        mProgressBar.visibility = if (status == LoadStatus.STATUS_LOADING_MORE) View.VISIBLE else View.GONE
        mTextView.setText(
            when (status) {
                LoadStatus.STATUS_NO_MORE_DATA -> R.string.oblevel_no_more_data
                LoadStatus.STATUS_LOAD_FAILED -> R.string.oblevel_load_failed
                else -> R.string.oblevel_loading_more
            }
        )
    }
}
