/*
 * A ViewPager whose swiping can be switched off: while scanEnabled is false, both touch hooks
 * return false without calling the pager's own handlers, so drags neither change the page nor are
 * taken from child views.
 */
package com.oblevel.browser.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class DownloadViewpager extends ViewPager {
    private boolean scanEnabled;

    public DownloadViewpager(@NonNull Context context) {
        super(context);
        scanEnabled = true;
    }

    public DownloadViewpager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scanEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: when swiping is disabled, super is never called, so the pager builds no
        // drag state from this event.
        return scanEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanEnabled && super.onTouchEvent(ev);
    }

    public void setScanScroll(boolean scanEnable) {
        this.scanEnabled = scanEnable;
    }

}
