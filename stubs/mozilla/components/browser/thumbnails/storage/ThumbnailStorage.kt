// Stands in for AC's browser-thumbnails ThumbnailStorage: keeps tab thumbnails as JPEG files in the app's cache, by tab id.
package mozilla.components.browser.thumbnails.storage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

class ThumbnailStorage(context: Context) {
    private val dir = File(context.cacheDir, "mozac_browser_thumbnails")

    private fun file(id: String) = File(dir, id.replace(Regex("[^A-Za-z0-9._-]"), "_") + ".jpg")

    fun saveThumbnail(id: String, bitmap: Bitmap) {
        dir.mkdirs()
        file(id).outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** The stored thumbnail scaled to [size] pixels wide at most, or null. */
    fun loadThumbnail(request: r.a.e.b.c): Bitmap? {
        val f = file(request.id)
        if (!f.exists()) return null
        val bitmap = BitmapFactory.decodeFile(f.path) ?: return null
        if (bitmap.width <= request.size) return bitmap
        val height = (bitmap.height.toLong() * request.size / bitmap.width).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, request.size, height, true)
    }

    fun deleteThumbnail(id: String) {
        file(id).delete()
    }

    fun clearThumbnails() {
        dir.listFiles()?.forEach { it.delete() }
    }
}
