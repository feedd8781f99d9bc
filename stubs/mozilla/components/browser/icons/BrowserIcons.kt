// Stands in for AC's browser-icons BrowserIcons: gives a site an icon; here the generated kind (the host's first letter on a colour taken from the host), drawn without fetching anything.
package mozilla.components.browser.icons

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.widget.ImageView

class BrowserIcons(private val context: Context, private val httpClient: r.a.b.c.a) {

    private val colors = intArrayOf(
        Color.parseColor("#FF5B8DEF"), Color.parseColor("#FF43B581"), Color.parseColor("#FFF0A030"),
        Color.parseColor("#FFE0584E"), Color.parseColor("#FF8E6CD8"), Color.parseColor("#FF3BA9B8")
    )

    /** The icon of [url], [sizePx] pixels square. */
    fun loadIcon(url: String, sizePx: Int = (32 * context.resources.displayMetrics.density).toInt()): Bitmap {
        val host = Uri.parse(url).host?.removePrefix("www.")?.takeIf { it.isNotEmpty() } ?: url
        val letter = host.firstOrNull { it.isLetterOrDigit() }?.uppercaseChar()?.toString() ?: "?"
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = colors[Math.floorMod(host.hashCode(), colors.size)]
        canvas.drawCircle(sizePx / 2f, sizePx / 2f, sizePx / 2f, paint)
        paint.color = Color.WHITE
        paint.textSize = sizePx / 2f
        paint.textAlign = Paint.Align.CENTER
        val y = sizePx / 2f - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(letter, sizePx / 2f, y, paint)
        return bitmap
    }

    fun loadIntoView(view: ImageView, url: String) {
        val size = maxOf(view.width, view.height).takeIf { it > 0 } ?: (32 * context.resources.displayMetrics.density).toInt()
        view.setImageBitmap(loadIcon(url, size))
    }
}
