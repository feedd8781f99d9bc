/*
 * Pull-to-refresh header holding a RefreshView and a content layout with a tip text. Each state
 * method first sets which of the two is visible, then updates it. onPulling feeds the drag
 * progress to the ring, and startRefreshing spins it. showResult hides the ring and reports a
 * count in the tip text, and reset hides both.
 */
package com.oblevel.browser.refresh4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblevel.browser.R;

public class HeaderView extends FrameLayout {

    public HeaderView(@NonNull Context context) {
        this(context,null);
    }

    public HeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();

    }

    private RefreshView refreshView;
    private LinearLayout contentLayout;
    private TextView tipText;

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.header_view,this,true);

        // As in FooterView, the child views are looked up right after inflating, so every method
        // works on a view built in code too.
        refreshView = findViewById(R.id.refresh_view);
        contentLayout = findViewById(R.id.contentView);
        tipText = findViewById(R.id.tip_text);
    }

    public void onPulling(float progress) {
        refreshView.setVisibility(VISIBLE);
        contentLayout.setVisibility(GONE);
        // Progress above 1 is clamped to 1 here. Negative values pass through, and RefreshView
        // ignores them, keeping its previous progress.
        refreshView.setProcess(progress>1?1:progress);
    }

    public void startRefreshing() {
        refreshView.setVisibility(VISIBLE);
        contentLayout.setVisibility(GONE);
        refreshView.startRefreshing();
    }

    public void reset(){
        refreshView.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        refreshView.reset();
        contentLayout.clearAnimation();
    }

    @SuppressLint("StringFormatInvalid")
    public void showResult(int count) {
        // Resetting the ring first also clears its rotation animation before it is hidden.
        refreshView.reset();
        refreshView.setVisibility(GONE);
        contentLayout.setVisibility(VISIBLE);

        String countString = getResources().getString(R.string.refreshList);
        tipText.setText(String.format(countString,count));

        // Lays the content out one measured header height below this view's top. For example, a
        // 100 px tall header places it from y 100 to 200. This relies on the view having been
        // measured already.
        contentLayout.layout(0,getMeasuredHeight(),getMeasuredWidth(),getMeasuredHeight()*2);

    }
}
