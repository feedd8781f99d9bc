/*
 * A download row whose inflated content is pushed left by a negative margin equal to the
 * checkbox's width plus its left margin, which places the checkbox out of view. The label gets a
 * right margin equal to its own width. When a state change finds the shared edit flag set,
 * translate animations slide the row right by that amount and the label right by half its width
 * plus a small offset, revealing the checkbox; otherwise they slide both back. Each row registers
 * with its own presenter while it is attached.
 */
package com.oblevel.browser.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.oblevel.browser.R;

/*
 * download item
 */
public class DownloadItem extends LinearLayout implements SelectionListener {

    private TextView labelView;
    private AppCompatCheckBox checkBox;
    private LinearLayout contentLayout;
    private LayoutInflater inflater;
    /**
     * Extra pixels added to the label width before halving; for example, a 100 px label slides
     * (100 + 8) / 2 = 54 px.
     */
    private int hiddenOffset;
    private int checkBoxWidth;
    private int labelWidth;
    private int leftMargin;
    private DownloadPresenter presenter;
    private ViewGroup.MarginLayoutParams labelParams;
    private ViewGroup.MarginLayoutParams contentParams;
    /**
     * Width from resources that onMeasure uses in place of the parent's width.
     */
    private int defaultWidth;

    public DownloadItem(Context context) {
        this(context, null);
    }

    public DownloadItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hiddenOffset = 8;
        defaultWidth = getResources().getDimensionPixelSize(R.dimen.download_item_width);
        initViews();
    }

    private void initViews() {
        presenter = new DownloadPresenter();
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.download_item_layout, this, true);
        // Depends on the inflated layout's first child being a LinearLayout whose first child is
        // the checkbox.
        contentLayout = (LinearLayout) getChildAt(0);
        checkBox = (AppCompatCheckBox) contentLayout.getChildAt(0);
        labelView = (TextView) contentLayout.findViewById(R.id.label);
    }

    private void showItems() {
        // Slides the row from its revealed offset back to 0 and the label from its half-width
        // shift back to 0.
        animateContentTo((leftMargin + checkBoxWidth), 0);
        animateLabelTo((labelWidth + hiddenOffset) / 2, 0);
    }

    private void getElementSize() {
        // UNSPECIFIED specs give each view its natural size before any layout pass, so the widths
        // are known when margins are set on attach.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        checkBox.measure(widthSpec, heightSpec);
        labelView.measure(widthSpec, heightSpec);
        checkBoxWidth = checkBox.getMeasuredWidth();
        labelWidth = labelView.getMeasuredWidth();
    }

    @Override
    public void setSelectAllChecked(int fragmentIndex, boolean countChanged) {

    }

    @Override
    public void updateSelection(boolean edit, int index, int selectedCount) {
    }

    @Override
    public void onStateChanged(int state, String model) {
        // Direction depends only on the shared flag; state and model are not read.
        if (DownloadConfig.editMode) {
            hideItems();
        } else {
            showItems();
        }
    }

    @Override
    public void resetUi() {
        showItems();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Widths must be measured before the margins below are computed from them.
        getElementSize();
        presenter.register(this);
        leftMargin = ((MarginLayoutParams) checkBox.getLayoutParams()).leftMargin;
        contentParams = (MarginLayoutParams) getLayoutParams();
        // For example, a 48 px checkbox with a 16 px left margin gives -64 px, moving the checkbox
        // just past the left edge.
        contentParams.setMargins(-(leftMargin + checkBoxWidth), 0, 0, 0);
        setLayoutParams(contentParams);

        labelParams = (MarginLayoutParams) labelView.getLayoutParams();
        labelParams.setMargins(0, 0, labelWidth, 0);
        labelView.setLayoutParams(labelParams);
        // A row that attaches while edit mode is already on animates straight to the edit layout.
        if (DownloadConfig.editMode) {
            hideItems();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.unregister(this);
    }

    private void hideItems() {
        // Slides the row right by the checkbox's full extent and the label by half its width plus
        // the offset.
        animateContentTo(0, leftMargin + checkBoxWidth);
        animateLabelTo(0, (labelWidth + hiddenOffset) / 2);
    }

    private void animateLabelTo(int fromX, int toX) {
        // An invisible label is skipped, but the row's own animation still runs.
        if (labelView.getVisibility() != VISIBLE) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        // fillAfter keeps the final offset after the 500 ms run; a view animation moves only the
        // drawing, not the layout, so the margins stay as set on attach.
        animation.setFillAfter(true);
        labelView.startAnimation(animation);
    }

    private void animateContentTo(int fromX, int toX) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Keeps the parent's mode but swaps in defaultWidth as the size, so the row measures
        // against that width instead of the parent's.
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(defaultWidth, widthMode);
        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
    }

}
