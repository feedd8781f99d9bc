package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Fills the views of an inflated layout by id.
 */
public class ViewBinder {

    public static void setText(View parent, int id, CharSequence text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    public static void setProgress(View parent, int id, int max, int progress) {
        ProgressBar bar = parent.findViewById(id);
        bar.setMax(max);
        bar.setProgress(progress);
    }
}
