/*
 * A ViewPager that neither intercepts nor handles touches while the favorite fragment is managing
 * or the history fragment is in manage mode. In those modes a swipe cannot change pages.
 */
package com.oblevel.browser.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.oblevel.browser.settings.FavoriteFragment
import com.oblevel.browser.settings.HistoryFragment

/**
 * 收藏或历史处于管理模式时不能滚动的viewPager
 */
class MyViewPager@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context,attrs) {
    var favoriteFragment:FavoriteFragment? = null
    var historyFragment: HistoryFragment? = null
    /**
     * Both fragments must be assigned before the first touch arrives, because they are
     * dereferenced with !!.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if(!favoriteFragment!!.managing&&!historyFragment!!.manageMode)
            return super.onInterceptTouchEvent(ev)
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if(!favoriteFragment!!.managing&&!historyFragment!!.manageMode)
            return super.onTouchEvent(ev)
        return false
    }
}
