// Stands in for AC's concept-toolbar Toolbar: the toolbar contract, its actions and its edit listener (obfuscated Toolbar.b).
package mozilla.components.concept.toolbar

import android.view.View
import android.view.ViewGroup

interface Toolbar {
    fun setUrl(url: CharSequence)
    fun setOnUrlCommitListener(listener: (String) -> Boolean)
    fun setOnEditListener(listener: b)
    fun setPrivate(private: Boolean)
    fun displayMode()
    fun editMode()

    /** A view a toolbar can show next to its URL. */
    interface Action {
        fun createView(parent: ViewGroup): View
        fun bind(view: View) {}
    }

    /** OnEditListener. */
    interface b {
        /** onTextChanged. */
        fun a(text: String) {}
        /** onStartEditing. */
        fun b() {}
        /** onStopEditing. */
        fun c() {}
        /** onCancelEditing: true keeps the toolbar in edit mode. */
        fun d(): Boolean = false
    }
}
