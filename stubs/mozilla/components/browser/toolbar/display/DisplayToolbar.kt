// Stands in for AC's browser-toolbar DisplayToolbar: the display part of the toolbar, showing the (formatted) URL or a hint.
package mozilla.components.browser.toolbar.display

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView

class DisplayToolbar internal constructor(context: Context, private val onUrlClickedInternal: () -> Unit) {

    enum class Gravity { TOP, BOTTOM }

    data class Colors(
        val securityIconSecure: Int = Color.BLACK,
        val securityIconInsecure: Int = Color.BLACK,
        val menu: Int = Color.BLACK,
        val hint: Int = Color.GRAY,
        val title: Int = Color.BLACK,
        val text: Int = Color.BLACK
    )

    internal val rootView: TextView = TextView(context).apply {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        gravity = android.view.Gravity.CENTER_VERTICAL
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
    }

    private var url: CharSequence = ""

    /** Where the toolbar sits on the screen (obfuscated f). */
    var f: Gravity = Gravity.TOP

    /** Called on a click on the URL; true lets the toolbar switch to edit mode. */
    var onUrlClicked: () -> Boolean = { true }

    var urlFormatter: ((CharSequence) -> CharSequence)? = null
        set(value) { field = value; render() }

    var colors: Colors = Colors()
        set(value) { field = value; render() }

    var hint: String = ""
        set(value) { field = value; render() }

    init {
        rootView.setOnClickListener { if (onUrlClicked()) onUrlClickedInternal() }
        render()
    }

    fun setOnUrlLongClickListener(handler: ((View) -> Boolean)?) {
        rootView.setOnLongClickListener(handler?.let { h -> View.OnLongClickListener { h(it) } })
    }

    fun setUrlBackground(background: Drawable?) {
        rootView.background = background
    }

    internal fun setUrl(value: CharSequence) {
        url = value
        render()
    }

    private fun render() {
        rootView.hint = hint
        rootView.setHintTextColor(colors.hint)
        rootView.setTextColor(colors.text)
        rootView.text = if (url.isEmpty()) "" else (urlFormatter?.invoke(url) ?: url)
    }
}
