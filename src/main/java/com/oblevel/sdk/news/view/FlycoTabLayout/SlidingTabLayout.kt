package com.oblevel.sdk.news.view.FlycoTabLayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.oblevel.sdk.news.R

/**
 * Scrollable tab strip bound to a ViewPager: one title per page from the adapter's page titles, an
 * indicator under the selected one, a tap selects the page and a page change selects the tab.
 */
class SlidingTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val mTabsContainer = LinearLayout(context)
    private var mViewPager: ViewPager? = null
    private var mCurrentTab = 0
    private var mTextSelectColor = context.getColor(R.color.oblevel_title)
    private var mTextUnselectColor = 0xFF888888.toInt()
    private var mNeedNullTabNumber = 0
    private val mIndicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTabPadding = dp(12f)
    private val mIndicatorHeight = dp(2f)

    init {
        isFillViewport = true
        setWillNotDraw(false)
        isHorizontalScrollBarEnabled = false
        addView(mTabsContainer, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    var currentTab: Int
        get() = mCurrentTab
        set(value) {
            mCurrentTab = value
            mViewPager?.currentItem = value
            updateTabSelection(value)
        }

    fun setViewPager(vp: ViewPager) {
        mViewPager?.removeOnPageChangeListener(this)
        mViewPager = vp
        vp.addOnPageChangeListener(this)
        notifyDataSetChanged()
    }

    /**
     * Empty tabs added after the titles, so the last title can scroll clear of what overlaps the
     * strip's end.
     */
    fun setNeedNullTabNumber(number: Int) {
        mNeedNullTabNumber = number
        notifyDataSetChanged()
    }

    fun setTextSelectColor(color: Int) {
        mTextSelectColor = color
        updateTabSelection(mCurrentTab)
    }

    fun setTextUnselectColor(color: Int) {
        mTextUnselectColor = color
        updateTabSelection(mCurrentTab)
    }

    fun getTabCount(): Int = mViewPager?.adapter?.count ?: 0

    fun getTitleView(tab: Int): TextView? = mTabsContainer.getChildAt(tab) as? TextView

    fun notifyDataSetChanged() {
        mTabsContainer.removeAllViews()
        val adapter = mViewPager?.adapter
        val count = adapter?.count ?: 0
        for (i in 0 until count + if (count > 0) mNeedNullTabNumber else 0) {
            val tab = TextView(context)
            tab.gravity = Gravity.CENTER
            tab.setPadding(mTabPadding, 0, mTabPadding, 0)
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            if (i < count) {
                tab.text = adapter?.getPageTitle(i)
                tab.setOnClickListener { currentTab = i }
            } else {
                tab.visibility = View.INVISIBLE
            }
            mTabsContainer.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        mCurrentTab = mViewPager?.currentItem ?: 0
        updateTabSelection(mCurrentTab)
    }

    private fun updateTabSelection(position: Int) {
        for (i in 0 until mTabsContainer.childCount) {
            val tab = mTabsContainer.getChildAt(i) as TextView
            tab.setTextColor(if (i == position) mTextSelectColor else mTextUnselectColor)
            tab.isSelected = i == position
        }
        mTabsContainer.getChildAt(position)?.let { tab ->
            post { smoothScrollTo(tab.left - (width - tab.width) / 2, 0) }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = mTabsContainer.getChildAt(mCurrentTab) ?: return
        if (isInEditMode || getTabCount() == 0) return
        mIndicatorPaint.color = mTextSelectColor
        val inset = tab.width / 4f
        canvas.drawRect(
            tab.left + inset, (height - mIndicatorHeight).toFloat(),
            tab.right - inset, height.toFloat(), mIndicatorPaint
        )
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        mCurrentTab = position
        updateTabSelection(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
