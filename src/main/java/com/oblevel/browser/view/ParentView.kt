/*
 * Collapses a header area during vertical nested scrolling before the scrolling child gets any of
 * the distance. onNestedPreScroll and fling-driven computeScroll move this view's scrollY between
 * 0 and the header height minus the bottom bar height. updateLayout shifts two header children by
 * shares of that offset. Reaching the limit sets isTop and notifies the callback, and no new
 * nested scroll is accepted until reset() clears it.
 */
package com.oblevel.browser.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Scroller
import androidx.core.view.NestedScrollingParent
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import com.oblevel.browser.R
import com.oblevel.browser.utils.dpToPx
import kotlin.math.max
import kotlin.math.min

/**
 * 嵌套滚动的父布局：先收起顶部区域，到顶后再把滚动交给子视图
 */
class ParentView(context: Context, attr: AttributeSet) : LinearLayout(context, attr), NestedScrollingParent {
    private val parentHelper = NestedScrollingParentHelper(this)
    private val scroller: Scroller = Scroller(context, AccelerateInterpolator())
    private var isTop = false
    /**
     * True while scrollY is 0; it is refreshed on every pre-scroll and layout update.
     */
    var initial: Boolean = true
    lateinit var searchEdit: View

    private val topBarHeight = 49f.dpToPx()
    private val bottomBarHeight = 46f.dpToPx()

    lateinit var relativeLayout: RelativeLayout
    lateinit var frameLayout: FrameLayout
    lateinit var view0: View
    lateinit var view2: View
    lateinit var maskView: View
    lateinit var view1: ViewGroup
    private var scrollPositionCallback: ((Boolean) -> Unit)? = null

    /**
     * Declines new vertical scrolls once isTop is set, so the child scrolls alone after the header
     * is fully collapsed.
     */
    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        return nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL != 0 && !isTop
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        super.onNestedScrollAccepted(child, target, axes)
        parentHelper.onNestedScrollAccepted(child, target, axes)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        val relativeHeight = relativeLayout.height
        initial = scrollY == 0
        // When the view is already scrolled past the top and still moving that way, the superclass
        // gets the deltas and nothing is consumed here.
        if (scrollY < 0 && dy < 0) {
            super.onNestedPreScroll(target, dx, dy, consumed)
        } else {
            if (scrollY <= relativeHeight - bottomBarHeight && !isTop) {
                if (scrollY == relativeHeight - bottomBarHeight)
                    setTop(true)
                // Clamps the step to the remaining range. With a range of 462 and scrollY 400, dy
                // 100 gives 62 and leaves 38 for the child; with scrollY 30, dy -50 gives -30.
                val toScrollDy=if(dy>0) min(dy,relativeHeight - bottomBarHeight - scrollY) else max(dy,-scrollY)
                // updateLayout sees the offset from before this step's scrollBy.
                updateLayout(scrollY)
                scrollBy(0,toScrollDy)
                consumed[1] = toScrollDy
            }
        }
    }

    override fun onStopNestedScroll(child: View) {
        super.onStopNestedScroll(child)
        parentHelper.onStopNestedScroll(child)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        var superState: Parcelable? = state
        if (state is Bundle) {
            val scrollY = state.getInt("scrollY")
            superState = state.getParcelable<Parcelable>("instanceState")
            // Only the header translations are rebuilt from the saved offset, once the posted
            // runnable runs; scrollTo is not called here.
            post { scrollFromPost(this, scrollY) }
        }
        super.onRestoreInstanceState(superState)
    }

    /**
     * Every change of isTop is reported to the callback: true when fully collapsed, false on
     * reset.
     */
    private fun setTop(value: Boolean) {
        isTop = value
        scrollPositionCallback?.invoke(value)
    }

    /**
     * Returns to the expanded state; with scrollY now 0, both translations come out as 0.
     */
    fun reset() {
        scrollTo(0, 0)
        setTop(false)
        initial = true
        maskView.translationY = scrollY.toFloat() * view0.height / (view0.height + view2.height)
        view1.translationY = scrollY.toFloat() * view0.height / (view0.height + view2.height)
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("instanceState", super.onSaveInstanceState())
        bundle.putInt("scrollY", scrollY)
        return bundle
    }

    /**
     * The first child must be a RelativeLayout with at least four children, the second a
     * FrameLayout, and view1 must contain search_edit.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        relativeLayout = getChildAt(0) as RelativeLayout
        view0 = relativeLayout.getChildAt(0)
        maskView = relativeLayout.getChildAt(2)
        view1 = relativeLayout.getChildAt(3) as ViewGroup
        view2 = relativeLayout.getChildAt(1)
        frameLayout = getChildAt(1) as FrameLayout
        searchEdit = view1.findViewById(R.id.search_edit)!!
    }

    /**
     * Splits the offset in proportion to the two header children's heights. With view0 200, view2
     * 100 and scrollY 90, maskView moves 60 and view1 moves 30.
     */
    fun updateLayout(scrollY: Int) {
        initial = scrollY == 0
        if (scrollY == relativeLayout.height - bottomBarHeight) setTop(true)
        maskView.translationY = scrollY.toFloat() * view0.height / (view0.height + view2.height)
        view1.translationY = scrollY.toFloat() * view2.height / (view0.height + view2.height)
    }

    /**
     * Gives the content area the full height minus both bars. The children are already measured at
     * this point, so the new height takes effect in a later measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val layoutParams = frameLayout.layoutParams
        layoutParams.height = measuredHeight - bottomBarHeight - topBarHeight
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return false
    }

    /**
     * Flings with negative velocity are left to the child. Other flings are consumed and animated
     * by the scroller from scrollY up to the collapse limit, so the child does not fling; nothing
     * is consumed if that limit is not positive.
     */
    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        if (velocityY < 0) {
            return false
        }
        val relativeHeight = bottomBarHeight
        val offset = relativeLayout.height - relativeHeight
        if (offset > 0) {
            scroller.fling(0, scrollY, 0, velocityY.toInt(), 0, 0, 0, offset)
            invalidate()
            return true
        }

        return false
    }

    /**
     * Each frame applies the scroller's next position and invalidates again until the fling ends;
     * updateLayout can set isTop here once the limit is reached.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) { //计算是否需要进行模拟滚动
            val currY = scroller.currY //获得当前要滚动到的Y位置
            updateLayout(currY)
            scrollTo(0, currY) //scrollTo接口
            invalidate() //每次invalidate后再次重绘自身，同时在重绘完毕后computeScroll接口
        }
    }

    fun setScrollPositionCallback(scrollPosition: (Boolean) -> Unit) {
        scrollPositionCallback = scrollPosition
    }

    companion object {
        fun scrollFromPost(view: ParentView, scrollY: Int) {
            view.updateLayout(scrollY)
        }
    }

    /**
     * Returns the axes the helper recorded in onNestedScrollAccepted.
     */
    override fun getNestedScrollAxes(): Int {
        return parentHelper.nestedScrollAxes
    }
}
