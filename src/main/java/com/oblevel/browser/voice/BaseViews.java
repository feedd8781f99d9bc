/*
 * Abstract RelativeLayout base whose three constructors each call initViews right after the
 * superclass constructor, so subclasses create their child views while they are being constructed.
 */
package com.oblevel.browser.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseViews extends RelativeLayout {
    /**
     * initViews runs before the subclass's own field initializers, so a subclass field that has an
     * initializer is overwritten after initViews assigns it.
     */
    public BaseViews(Context context) {
        super(context);
        // 初始化自定义view的各控件
        initViews();
    }

    public BaseViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化自定义view的各控件
        initViews();
    }

    public BaseViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化自定义view的各控件
        initViews();
    }

    /**
     * 初始化自定义view的各个控件
     * 需要子类实现
     **/
    public abstract void initViews();

}
