/*
 * A small bottom-anchored popup that forwards taps on its main container to a caller-supplied
 * click listener and removes itself on a timer started in show. The layout is inflated in the
 * themed constructor, so container exists before show posts to it.
 */
package com.oblevel.browser.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.oblevel.browser.R;

public class FavoriteDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener clickListener;
    private LinearLayout container;
    private Runnable pendingDismiss;

        /**
         * Chains to the themed constructor, which inflates the layout, then anchors the window at
         * the bottom with padding equal to the sum of the safe_bottom and common_tip_bottom
         * dimensions.
         */
        public FavoriteDialog(Context context) {
        this(context, R.style.AlwaysHideBackDialog);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getDecorView().setPadding(0,0,0,context.getResources().getDimensionPixelSize(R.dimen.safe_bottom)+context.getResources().getDimensionPixelSize(R.dimen.common_tip_bottom));
    }

    private void initLayout() {
            // The no-title feature must be requested before setContentView, or the framework
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_favorite);
        initListeners();
    }

    private void initListeners() {
        container=findViewById(R.id.dialog_favorite_main);
        container.setOnClickListener(this);
    }

    public FavoriteDialog setClickListener(View.OnClickListener clickListener){
        this.clickListener=clickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if(clickListener!=null){
            clickListener.onClick(v);
        }
    }

    @Override
    public void show() {
        // Closes itself two seconds after being shown
        container.removeCallbacks(pendingDismiss);
        pendingDismiss=new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        container.postDelayed(pendingDismiss,2000);
        super.show();
    }

    public FavoriteDialog(Context context, int themeResId) {
        super(context, themeResId);
        initLayout();
    }
}
