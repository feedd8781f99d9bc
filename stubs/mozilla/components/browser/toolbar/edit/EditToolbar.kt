// Stands in for AC's browser-toolbar EditToolbar: the editing part of the toolbar, with its views (e) and colours (f, of type c).
package mozilla.components.browser.toolbar.edit

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import mozilla.components.browser.toolbar.BrowserToolbar
import mozilla.components.ui.autocomplete.InlineAutocompleteEditText

class EditToolbar internal constructor(
    context: Context,
    private val toolbar: BrowserToolbar
) {
    /** The edit views: a leading image (a), an icon (b), the clear button (d) and the text field (e). */
    class Views(
        @JvmField val a: ImageView,
        @JvmField val b: ImageView,
        @JvmField val d: ImageView,
        @JvmField val e: InlineAutocompleteEditText
    )

    /** Colours: clear (a_4) and icon (b) tints, hint (c), text (d), autocomplete background (e) and foreground (f). */
    data class c(
        @JvmField val a_4: Int?,
        @JvmField val b: Int?,
        @JvmField val c: Int,
        @JvmField val d: Int,
        @JvmField val e: Int,
        @JvmField val f: Int
    )

    internal val rootView: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    @JvmField val e: Views

    /** colors: kept here; callers apply them to the views. */
    var f: c = c(null, null, Color.GRAY, Color.BLACK, Color.LTGRAY, Color.BLACK)

    private var settingText = false

    init {
        val density = context.resources.displayMetrics.density
        val iconSize = (32 * density).toInt()
        val leading = ImageView(context)
        val icon = ImageView(context).apply { visibility = View.GONE }
        val clear = ImageView(context).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            contentDescription = "clear"
            visibility = View.GONE
        }
        val text = InlineAutocompleteEditText(context).apply {
            id = com.oblevel.browser.R.id.mozac_browser_toolbar_edit_url_view
            background = null
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_GO
        }
        rootView.addView(leading, LinearLayout.LayoutParams(iconSize, iconSize))
        rootView.addView(text, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        rootView.addView(clear, LinearLayout.LayoutParams(iconSize, iconSize))
        rootView.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
        e = Views(leading, icon, clear, text)

        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                clear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (!settingText) toolbar.onEditTextChanged(s?.toString() ?: "")
            }
        })
        text.setOnEditorActionListener { _, actionId, event ->
            if (actionId != EditorInfo.IME_NULL || event?.action == KeyEvent.ACTION_DOWN) {
                toolbar.onCommit(text.text?.toString() ?: "")
                true
            } else false
        }
        clear.setOnClickListener { text.setText("") }
    }

    internal fun updateText(value: String) {
        if (e.e.text?.toString() == value) return
        settingText = true
        e.e.setText(value)
        e.e.setSelection(value.length)
        settingText = false
    }

    internal fun focus() {
        e.e.requestFocus()
        e.e.selectAll()
    }
}
