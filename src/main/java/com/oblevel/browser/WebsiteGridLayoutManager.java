/*
 * A GridLayoutManager that keeps the usual span layout from either constructor but reports it
 * cannot scroll vertically, so its RecyclerView lays out the grid without vertical scrolling.
 */
package com.oblevel.browser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class WebsiteGridLayoutManager extends GridLayoutManager {

    public WebsiteGridLayoutManager(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public WebsiteGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false; // 设置为false，使其不可以垂直滚动。并且不响应滚动事件
    }

}
