// Stands in for AC's feature-contextmenu DefaultSelectionActionDelegate: adds "share" to the text-selection menu, handing the selected text to the caller.
package mozilla.components.feature.contextmenu.ext

import android.content.Context
import mozilla.components.concept.engine.SelectionActionDelegate

class DefaultSelectionActionDelegate(
    private val store: r.a.a.i.d.b,
    context: Context,
    private val shareTextClicked: ((String) -> Unit)? = null
) : SelectionActionDelegate {

    private val shareTitle: CharSequence = context.getString(com.oblevel.browser.R.string.mozac_selection_context_menu_share)

    override fun getAllActions(): Array<String> = arrayOf(SHARE)

    override fun isActionAvailable(id: String, selectedText: String): Boolean =
        id == SHARE && shareTextClicked != null && selectedText.isNotBlank()

    override fun getActionTitle(id: String): CharSequence? = if (id == SHARE) shareTitle else null

    override fun performAction(id: String, selectedText: String): Boolean {
        if (id != SHARE) return false
        val share = shareTextClicked ?: return false
        share(selectedText)
        return true
    }

    companion object {
        const val SHARE = "mozac_selection_share"
    }
}
