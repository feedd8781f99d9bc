/*
 * Toolbar action whose view is a centered gray TextView showing the search hint. Only a weak
 * reference to the last created view is kept, so the action does not keep that view from being
 * collected.
 */
package app.search

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.oblevel.browser.R
import mozilla.components.concept.toolbar.Toolbar
import java.lang.ref.WeakReference

class SearchHintAction : Toolbar.Action {

    private var lastView: WeakReference<TextView>? = null

    override fun createView(parent: ViewGroup): View {
        return TextView(parent.context).apply {
            lastView = WeakReference(this)
            gravity = Gravity.CENTER
            setTextColor(resources.getColor(R.color.myTextGrayColor99))
            lastView?.get()?.setText(R.string.search_hint)
        }
    }
}
