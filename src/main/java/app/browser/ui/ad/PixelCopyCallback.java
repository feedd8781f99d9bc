/*
 * Passes the stored bitmap to the callback when PixelCopy reports success (result 0, which is
 * PixelCopy.SUCCESS) and passes null on any other result. Callers must therefore treat a null
 * bitmap as a failed copy.
 */
package app.browser.ui.ad;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import kotlin.jvm.functions.Function1;

public final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
    public final Bitmap bitmap;
    public final Function1 callback;

    @Override
    public final void onPixelCopyFinished(int result) {
        Function1 callback = this.callback;
        Bitmap bitmap = null;
        if (result == 0) {
            bitmap = this.bitmap;
        }

        callback.invoke(bitmap);
    }

    public PixelCopyCallback(Bitmap bitmap, Function1 callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }
}
