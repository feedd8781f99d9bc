package com.oblevel.browser.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon that shows its pressed state by fading to half opacity while it is pressed.
 */
public class AlphaImageView extends AppCompatImageView {

    public AlphaImageView(Context context) {
        super(context);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.5f : 1f);
    }
}
