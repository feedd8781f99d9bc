package com.fenvezo.union.util;

import android.widget.TextView;

/** Tints the confirm button of the download confirmation while it is pressed. */
public class PressHighlightListenerAlt extends PressHighlightListener {
    public PressHighlightListenerAlt(TextView textView) {
        super(textView, "#B2EBF2");
    }
}
