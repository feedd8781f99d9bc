/*
 * Splits item-click handling between two listeners. Each constructor installs one fixed listener
 * on the parent class. That listener forwards each click first to the internal listener, which the
 * dislike dialog sets, and then to the external one. setOnItemClickListener is overridden to fill
 * only the external slot, so callers cannot replace the forwarder.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

public class FenvezoTTDislikeListView extends TTDislikeListView {

    public AdapterView.OnItemClickListener internalItemClickListener;
    public AdapterView.OnItemClickListener externalItemClickListener;


    public FenvezoTTDislikeListView(Context context) {
        super(context);
        initListeners();
    }

    public FenvezoTTDislikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }


    public FenvezoTTDislikeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }


    /**
     * Calls super.setOnItemClickListener because the overridden version here only stores the
     * listener. The method is final, so subclasses cannot change what the constructors run.
     */
    public final void initListeners() {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (internalItemClickListener != null) {
                    internalItemClickListener.onItemClick(parent, view, position, id);
                }
                if (externalItemClickListener != null) {
                    externalItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }


    public void setInternalItemClickListener(@Nullable OnItemClickListener listener) {
        internalItemClickListener = listener;
    }

    // 覆盖父类的setOnItemClickListener方法，将外部监听器保存到externalItemClickListener中
    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        // Passing null clears only the external listener; the internal one keeps firing.
        externalItemClickListener = listener;
    }
}
