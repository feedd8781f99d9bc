package com.fenvezo.union.util;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Tints the confirm button of the download confirmation while it is pressed. */
public class PressHighlightListenerAlt implements View.OnTouchListener {
    public TextView textView;

    public PressHighlightListenerAlt(TextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            textView.setBackgroundColor(Color.parseColor("#B2EBF2"));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
        return false;
    }
}
