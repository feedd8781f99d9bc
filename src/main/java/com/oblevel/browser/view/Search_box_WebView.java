/*
 * A WebView that reports, on every scroll change, whether the view is at the bottom, at the top or
 * in between, through the single ScrollChangeListener set with setOnScrollChangeListener.
 */
package com.oblevel.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class Search_box_WebView extends WebView {
    private ScrollChangeListener scrollListener;

    public Search_box_WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Bottom means the scaled content height equals the visible height plus the scroll offset,
        // within one pixel. Example: content 1000 at scale 2 is 2000, and height 800 plus scrollY
        // 1200 gives a difference of 0.
        if (Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1.0F) {
            // In the bottom
            scrollListener.onScrolledToBottom(l,t,oldl,oldt);
        } else if (getScrollY() == 0) {
            // At the top
            scrollListener.onScrolledToTop(l,t,oldl,oldt);
        }else {
            scrollListener.onScrolledMiddle(l,t,oldl,oldt);
        }
    }
    public void setOnScrollChangeListener(ScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollChangeListener {
        void onScrolledToTop(int currentX,int currentY, int oldX, int oldY);
        void onScrolledToBottom(int currentX,int currentY, int oldX, int oldY);
        void onScrolledMiddle(int currentX,int currentY, int oldX, int oldY);
    }
}
