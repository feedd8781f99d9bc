/*
 * A ConstraintLayout shown in place of an empty list, which inflates its own layout, keeps its
 * height equal to the bound RecyclerView2's height, and switches between a lightning animation and
 * a hint as load status changes. onBindToRecyclerView must run before the view is attached,
 * because onAttachedToWindow reads the lateinit recyclerView to register the layout listener that
 * onDetachedFromWindow removes. Repeated statuses are ignored, and the failure and no-more-data
 * hints each offer an action that puts the RecyclerView2 back into refreshing.
 */
package com.oblevel.sdk.news.view.recyclerview2.defaultimpl

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.view.HintView
import com.oblevel.sdk.news.view.LightningView
import com.oblevel.sdk.news.view.recyclerview2.IActionView
import com.oblevel.sdk.news.view.recyclerview2.LoadStatus
import com.oblevel.sdk.news.view.recyclerview2.RecyclerView2

internal class DefaultEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), IActionView {
    private lateinit var recyclerView: RecyclerView2
    /**
     * Last applied status; it starts null, so the first status passed in is always applied.
     */
    private var loadStatus: LoadStatus?=null

    /**
     * Fed the RecyclerView2's new bounds; for example, top 0 and bottom 1200 give a height of
     * 1200.
     */
    private val onLayoutChangeListener =
        View.OnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            onLayoutChanged(bottom - top)
        }

    // The layout must be inflated before the child views below are looked up
    init {
        LayoutInflater.from(context).inflate(R.layout.oblevel_sdk_empty_view, this, true)
    }

    private val mLightningView: LightningView = findViewById(R.id.lightning_view)!!
    private val mLogo: ImageView = findViewById(R.id.refresh_logo)!!
    private val mHintView: HintView = findViewById(R.id.hint_view)!!
    private val mHintContainerView: FrameLayout = findViewById(R.id.hint_container_view)!!

    init {
        // The hint stays hidden until a no-more-data or load-failed status arrives.
        mHintContainerView.visibility = View.GONE
    }


    private fun onLayoutChanged(height: Int) {
        val lp = layoutParams
        // Writes the height and asks the parent to lay out only when it differs, so an unchanged
        // height causes no extra layout pass.
        if (lp.height != height) {
            lp.height = height
            this.parent?.requestLayout()
        }
    }


    override fun getView(): DefaultEmptyView {
        return this
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Needs onBindToRecyclerView to have run first, or reading the lateinit field throws.
        recyclerView.addOnLayoutChangeListener(onLayoutChangeListener)
    }



    override fun onBindToRecyclerView(recyclerView: RecyclerView2, layoutParams: ViewGroup.LayoutParams) {
        this.recyclerView = recyclerView
        this.layoutParams = layoutParams
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recyclerView.removeOnLayoutChangeListener(onLayoutChangeListener)
        mLightningView.stopAnimation()
    }

    override fun onRecyclerViewLoadStatusChanged(
        status: LoadStatus,
        addSize: Int
    ) {
        // Skipping a repeated status keeps the animation and hint from being reset.
        if (status != loadStatus) {
            loadStatus = status
            when (status) {
                LoadStatus.STATUS_NORMAL -> {
                    mHintContainerView.visibility = GONE
                    mLightningView.stopAnimation()
                }
                LoadStatus.STATUS_REFRESHING -> {
                    mHintContainerView.visibility = GONE
                    mLightningView.startAnimation()
                }
                LoadStatus.STATUS_NO_MORE_DATA -> {
                    // The hint's action asks the RecyclerView2 to refresh again.
                    mHintView.changeToNoMoreView { recyclerView.setLoadStatus(LoadStatus.STATUS_REFRESHING,true) }
                    mHintContainerView.visibility = VISIBLE
                    mLightningView.stopAnimation()
                }
                LoadStatus.STATUS_LOAD_FAILED -> {
                    mHintView.changeToNetworkErrorView { recyclerView.setLoadStatus(LoadStatus.STATUS_REFRESHING,true) }
                    mHintContainerView.visibility = VISIBLE
                    mLightningView.stopAnimation()
                }
                else -> {
                    mHintContainerView.visibility = GONE
                    mLightningView.stopAnimation()
                }
            }
        }
    }
}
