/*
 * Wraps ViewPager so that touch paging can be switched off. While userInputEnabled is false, both
 * touch interception and touch handling return false, so swipes go to other views and the pager
 * stays put. Programmatic page changes are not affected.
 */
package com.oblevel.browser.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class OblevelViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var userInputEnabled = true
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return if (userInputEnabled) {
            super.onInterceptTouchEvent(event)
        } else {
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (userInputEnabled) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }

    fun setUserInputEnabled(enabled: Boolean) {
        userInputEnabled = enabled
    }
}
