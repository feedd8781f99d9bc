/*
 * Draws a vertical column of index labels (two text labels, the letters A to Z and "#"),
 * highlights the one under the finger, and reports each newly touched label to a listener and an
 * optional hint TextView. onSizeChanged derives the row height and top offset, and both onDraw and
 * onTouchEvent depend on them, so touches only map to rows correctly after the first layout pass.
 * Touch down or move selects a row. Up or cancel clears the selection and hides the hint.
 */
package com.oblevel.browser.cities.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblevel.browser.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 城市选择页面索引导航条
 */
public class SideIndexBar extends View {
    //索引字母
    private static final String[] indexLetters = new String[]{"定位", "热门","A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z","#"};
    /**
     * Filled from indexLetters in init. A label's list index is both its drawing row and the index
     * passed to the listener.
     */
    private List<String> items;

    /**
     * -1 means nothing is selected, so no row matches it and onDraw paints every row with
     * normalPaint.
     */
    private int selectedIndex = -1;
    private int textSize;
    private int normalColor;
    private int selectedColor;
    private Paint normalPaint;
    private Paint selectedPaint;
    /**
     * Set in onSizeChanged to the spare height left after integer row division, split evenly above
     * and below the rows.
     */
    private float topOffset;
    private float itemHeight;
    private int viewWidth;
    private int viewHeight;
    private OnLetterChangedListener listener;
    /**
     * Defaults to 0 until setNavigationBarHeight is called. onSizeChanged compares height changes
     * against it.
     */
    private int navigationBarHeight;    //导航栏高度

    private TextView hintView;

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideIndexBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each theme attribute is resolved to a resource id, and that id is then loaded as a dimension
     * or a color. The two paints differ only in color.
     */
    private void init(Context context) {
        items = new ArrayList<>();
        items.addAll(Arrays.asList(indexLetters));

        TypedValue typedValue = new TypedValue();
        // 主题属性：索引文字大小、普通颜色、选中颜色
        context.getTheme().resolveAttribute(R.attr.sideIndexTextSize, typedValue, true);
        textSize = context.getResources().getDimensionPixelSize(typedValue.resourceId);
        context.getTheme().resolveAttribute(R.attr.sideIndexNormalColor, typedValue, true);
        normalColor = context.getResources().getColor(typedValue.resourceId);
        context.getTheme().resolveAttribute(R.attr.sideIndexSelectedColor, typedValue, true);
        selectedColor = context.getResources().getColor(typedValue.resourceId);

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(normalColor);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(selectedColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < items.size(); i++) {
            final String text = items.get(i);

            // The font metrics are the same for every row because both paints share one text size.
            Paint.FontMetrics fontMetrics = normalPaint.getFontMetrics();
            float textWidth = normalPaint.measureText(text);
            float textX = (viewWidth - textWidth) / 2;
            // Adding (bottom - top) / 2 - bottom to the row middle centers the glyph box on the
            // row. For example, with top -30, bottom 8, itemHeight 40 and i = 2, the baseline is
            // 20 + 11 + 80 = 111.
            float textY = itemHeight / 2 + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom) + itemHeight * i;

            // topOffset shifts every row down by the leftover height. Only the selected row swaps
            // in selectedPaint.
            canvas.drawText(text, textX, textY + topOffset, i == selectedIndex ? selectedPaint : normalPaint);
        }
    }

    /**
     * 当视图的大小发生变化时调用
     * @param w 新的宽度
     * @param h 新的高度
     * @param oldw 旧的宽度
     * @param oldh 旧的高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        // When the height changes by exactly the navigation bar height, the new height is taken.
        // On any other change the larger of the current and old heights is kept, so the rows do
        // not shrink. On the first layout oldh is 0, so getHeight() is used.
        if (Math.abs(h - oldh) == navigationBarHeight) {
            viewHeight = h;
        } else {
            viewHeight = Math.max(getHeight(), oldh);
        }
        // 整数除法，剩余的高度平均分到上下两端
        itemHeight = viewHeight / items.size();
        topOffset = (viewHeight - itemHeight * items.size()) / 2;
    }

    /**
     * 根据触摸事件设置选择字母。
     * @param event 触摸事件
     * @return 始终返回true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called on every event, including moves, so click accessibility is reported for any
        // touch.
        performClick();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                final int size = items.size();
                // The row is found by truncating y / itemHeight, with no topOffset subtracted. For
                // example, y = 100 with itemHeight 34 gives row 2 ("A"). Values past the ends are
                // clamped to the first or last row.
                int index = (int) (y / itemHeight);
                if (index < 0) {
                    index = 0;
                } else if (index >= size) {
                    index = size - 1;
                }
                // The selection only moves while a listener is set. Moving within the same row
                // fires nothing.
                if (listener != null && index >= 0 && index < size && index != selectedIndex) {
                    selectedIndex = index;
                    if (hintView != null) {
                        hintView.setVisibility(VISIBLE);
                        hintView.setText(items.get(selectedIndex));
                    }
                    listener.onLetterChanged(items.get(selectedIndex), selectedIndex);
                    invalidate();
                }
                break;
            case  MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 lets the next touch on the same row fire the listener again.
                selectedIndex = -1;
                if (hintView != null) {
                    hintView.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        // Consuming every event keeps the MOVE, UP and CANCEL events of the gesture coming to this
        // view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Returns this, so the setters can be chained.
     */
    public SideIndexBar setHintView(TextView hintView) {
        this.hintView = hintView;
        return this;
    }

    public SideIndexBar setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置导航栏高度
     * @param navigationBarHeight 导航栏高度
     */
    public void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }

    public interface OnLetterChangedListener {

        /**
         * 选择的字母
         * @param letter 选择的字母
         * @param index 选择的下标
         */
        void onLetterChanged(String letter, int index);
    }
}
