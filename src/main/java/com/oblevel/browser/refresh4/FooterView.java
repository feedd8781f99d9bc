/*
 * Footer row for loading more items, inflated from footer_view into this frame, that switches
 * between a loading layout with a spinning RefreshView and a load-failed text. Callers flip
 * between the two states with showLoading and showLoadFailed. The three child references are
 * looked up at construction and again after XML inflation, so either way of creating the view
 * leaves them set.
 */
package com.oblevel.browser.refresh4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblevel.browser.R;

/**
 *
 * Remark : 加载更多
 */
public class FooterView extends FrameLayout {

    public FooterView(@NonNull Context context) {
        this(context,null);
    }

    public FooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FooterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Inflates here and looks up the child view fields straight away.
        super(context, attrs, defStyleAttr);

        initView();

    }

    private RefreshView refreshView;
    private LinearLayout loadingLayout;
    private TextView loadFailedView;

    private View rootView;

    private void initView() {
        // Inflating with attachToRoot true returns this frame itself, so rootView is the
        // FooterView and the lookups below search its own children.
        rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.footer_view,this,true);
        refreshView = rootView.findViewById(R.id.footer_refresh_view);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadFailedView = rootView.findViewById(R.id.load_failed);

    }

    public void showLoadFailed() {
        // INVISIBLE rather than GONE keeps both children holding their layout space while hidden.
        loadingLayout.setVisibility(View.INVISIBLE);
        loadFailedView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.INVISIBLE);

        refreshView.startRefreshing();
    }

    /**
     * Returns the same TextView that showLoadFailed makes visible, so callers can work on it
     * directly.
     */
    public TextView getLoadFailedView(){
        return loadFailedView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These fields are set in initView as well; when this FooterView is itself inflated from
        // XML they are looked up again here.
        refreshView = rootView.findViewById(R.id.footer_refresh_view);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadFailedView = rootView.findViewById(R.id.load_failed);

    }
}
