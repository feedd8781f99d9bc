// Stands in for AC's browser-toolbar BrowserToolbar: a view switching between a display part (the URL) and an edit part (a text field), reporting edits and commits, with browser actions at its end.
package mozilla.components.browser.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import mozilla.components.browser.toolbar.display.DisplayToolbar
import mozilla.components.browser.toolbar.edit.EditToolbar
import mozilla.components.concept.toolbar.Toolbar

class BrowserToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Toolbar {

    val display: DisplayToolbar = DisplayToolbar(context) { editMode() }
    val edit: EditToolbar = EditToolbar(context, this)

    private var urlCommitListener: ((String) -> Boolean)? = null
    private var editListener: Toolbar.b? = null
    private var url: CharSequence = ""
    private var editing = false
    private val actionsView = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }

    init {
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        addView(display.rootView, LayoutParams(match, match))
        addView(edit.rootView, LayoutParams(match, match))
        addView(actionsView, LayoutParams(LayoutParams.WRAP_CONTENT, match, Gravity.END))
        edit.rootView.visibility = View.GONE
    }

    /** Adds [action] at the end of the display part, beside the URL. */
    fun addBrowserAction(action: Toolbar.Action) {
        val view = action.createView(actionsView)
        val size = (48 * resources.displayMetrics.density).toInt()
        actionsView.addView(view, LinearLayout.LayoutParams(size, size))
        display.rootView.setPadding(display.rootView.paddingLeft, 0, display.rootView.paddingRight + size, 0)
        action.bind(view)
    }

    override fun setUrl(url: CharSequence) {
        this.url = url
        display.setUrl(url)
        edit.updateText(url.toString())
    }

    override fun setOnUrlCommitListener(listener: (String) -> Boolean) {
        urlCommitListener = listener
    }

    override fun setOnEditListener(listener: Toolbar.b) {
        editListener = listener
    }

    override fun setPrivate(private: Boolean) {
        val text = edit.e.e
        text.imeOptions = if (private) text.imeOptions or EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING
            else text.imeOptions and EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING.inv()
    }

    /** editMode (obfuscated d). */
    fun d() = editMode()

    override fun editMode() {
        edit.updateText(url.toString())
        display.rootView.visibility = View.GONE
        actionsView.visibility = View.GONE
        edit.rootView.visibility = View.VISIBLE
        edit.focus()
        if (!editing) { editing = true; editListener?.b() }
    }

    override fun displayMode() {
        edit.rootView.visibility = View.GONE
        display.rootView.visibility = View.VISIBLE
        actionsView.visibility = View.VISIBLE
        if (editing) { editing = false; editListener?.c() }
    }

    /** Back while editing: the listener may keep the edit mode. */
    fun onBackPressed(): Boolean {
        if (!editing) return false
        if (editListener?.d() != true) displayMode()
        return true
    }

    internal fun onEditTextChanged(text: String) {
        editListener?.a(text)
    }

    internal fun onCommit(text: String) {
        if (urlCommitListener?.invoke(text) == true) displayMode()
    }
}
