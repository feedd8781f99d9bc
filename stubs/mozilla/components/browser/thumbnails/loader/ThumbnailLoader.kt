// Stands in for AC's browser-thumbnails ThumbnailLoader: an image loader (r.a.e.b.e.a) that reads thumbnails from ThumbnailStorage off the main thread.
package mozilla.components.browser.thumbnails.loader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mozilla.components.browser.thumbnails.storage.ThumbnailStorage

class ThumbnailLoader(private val storage: ThumbnailStorage) : r.a.e.b.e.a {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun a(view: ImageView, request: r.a.e.b.c, placeholder: Drawable?, error: Drawable?) {
        view.setImageDrawable(placeholder)
        view.tag = request
        scope.launch {
            val bitmap = withContext(Dispatchers.IO) { storage.loadThumbnail(request) }
            if (view.tag != request) return@launch
            if (bitmap != null) view.setImageBitmap(bitmap) else view.setImageDrawable(error)
        }
    }
}
