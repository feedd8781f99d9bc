// Stands in for AC's concept-engine EngineView: the view an engine session is rendered into.
package mozilla.components.concept.engine

import android.view.View

interface EngineView {
    /** asView. */
    fun c(): View
    fun render(session: EngineSession)
    fun release()
    fun setSelectionActionDelegate(delegate: SelectionActionDelegate?)
    fun setVerticalClipping(clippingHeight: Int)
}

/** Adds actions to the text-selection menu. */
interface SelectionActionDelegate {
    fun getAllActions(): Array<String>
    fun isActionAvailable(id: String, selectedText: String): Boolean
    fun getActionTitle(id: String): CharSequence?
    fun performAction(id: String, selectedText: String): Boolean
}
