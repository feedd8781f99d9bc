/*
 * Runnable that, when run, passes a stored vertical offset to ParentView.Companion.scrollFromPost
 * and then scrolls the same view to that offset.
 */
package app.dialog;

import com.oblevel.browser.view.ParentView;

public final class ScrollRunnable implements Runnable {
    public final ParentView parentView;
    public final int scrollY;

    public ScrollRunnable(ParentView parentView, int scrollY) {
        this.parentView = parentView;
        this.scrollY = scrollY;
    }

    @Override
    public final void run() {
        ParentView view = this.parentView;
        int y = this.scrollY;
        ParentView.Companion.scrollFromPost(view, y);
        // x is always 0, so any horizontal scroll is reset; for example, scrollY 240 moves the
        // view to (0, 240).
        this.parentView.scrollTo(0, this.scrollY);
    }
}
