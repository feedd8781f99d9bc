package com.oblevel.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oblevel.browser.utils.DimensionUtilsKt;

/**
 * Puts a section header above each item that starts a section: a grey band with the section's
 * title, as the callback tells them.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    private final SectionCallback callback;
    private final int headerHeight;
    private final int padding;
    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SectionItemDecoration(Context context, SectionCallback callback) {
        this.callback = callback;
        headerHeight = DimensionUtilsKt.dpToPx(32f);
        padding = DimensionUtilsKt.dpToPx(16f);
        bandPaint.setColor(Color.parseColor("#F2F2F2"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position != RecyclerView.NO_POSITION && callback.isSectionStart(position) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !callback.isSectionStart(position)) {
                continue;
            }
            int bottom = child.getTop();
            canvas.drawRect(parent.getPaddingLeft(), bottom - headerHeight, parent.getWidth() - parent.getPaddingRight(), bottom, bandPaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = bottom - headerHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(callback.getSectionTitle(position), parent.getPaddingLeft() + padding, baseline, textPaint);
        }
    }

    /** Tells which items start a section, and the section's title. */
    public interface SectionCallback {
        boolean isSectionStart(int position);

        String getSectionTitle(int position);
    }
}
