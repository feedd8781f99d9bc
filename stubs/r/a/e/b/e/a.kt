// Stands in for AC's support-images ImageLoader (obfuscated r.a.e.b.e.a): loads the image of a request into a view.
package r.a.e.b.e

import android.graphics.drawable.Drawable
import android.widget.ImageView

interface a {
    /** loadIntoView. */
    fun a(view: ImageView, request: r.a.e.b.c, placeholder: Drawable?, error: Drawable?)
}
