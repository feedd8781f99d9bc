package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Fills the views of an inflated layout by id, and shows short messages.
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

    public static void showToast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
