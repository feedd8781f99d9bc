package com.oblevel.browser.update.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class UiSeeKBar extends AppCompatSeekBar {
    public UiSeeKBar(Context context) {
        super(context);
    }

    public UiSeeKBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
