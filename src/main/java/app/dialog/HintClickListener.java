/*
 * Forwards a click to whatever listener the HintView holds at that moment, and does nothing when
 * it holds none.
 */
package app.dialog;

import android.view.View;

import com.oblevel.browser.view.HintView;

public final class HintClickListener implements View.OnClickListener {
    public final HintView hintView;

    public HintClickListener(HintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public final void onClick(View view) {
        // Looked up on each click rather than stored at construction, so replacing the HintView's
        // listener later takes effect at once.
        View.OnClickListener listener = this.hintView.getClickListener();
        if (listener != null) {
            listener.onClick(view);
        }

    }
}
