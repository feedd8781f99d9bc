package com.fenvezo.union.util;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Greys the cancel button of the download confirmation while it is pressed. */
public class PressHighlightListener implements View.OnTouchListener {
    public TextView textView;
    private final String pressedColor;

    public PressHighlightListener(TextView textView) {
        this(textView, "#DDDDDD");
    }

    protected PressHighlightListener(TextView textView, String pressedColor) {
        this.textView = textView;
        this.pressedColor = pressedColor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            textView.setBackgroundColor(Color.parseColor(pressedColor));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
        return false;
    }
}
