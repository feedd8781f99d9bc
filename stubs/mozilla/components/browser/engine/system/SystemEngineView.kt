// Stands in for AC's browser-engine-system SystemEngineView: a FrameLayout that shows the WebView of the session it renders, and adds its selection action delegate's actions to the WebView's text-selection menu.
package mozilla.components.browser.engine.system

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import mozilla.components.concept.engine.EngineSession
import mozilla.components.concept.engine.EngineView
import mozilla.components.concept.engine.SelectionActionDelegate
import org.json.JSONTokener

class SystemEngineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), EngineView {

    var session: SystemEngineSession? = null
        private set
    var selectionActionDelegate: SelectionActionDelegate? = null
        private set

    override fun c(): View = this

    override fun render(session: EngineSession) {
        val web = (session as SystemEngineSession).j
        removeAllViews()
        (web.parent as? ViewGroup)?.removeView(web)
        addView(web, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        this.session = session
    }

    override fun release() {
        removeAllViews()
        session = null
    }

    override fun setSelectionActionDelegate(delegate: SelectionActionDelegate?) {
        selectionActionDelegate = delegate
    }

    override fun setVerticalClipping(clippingHeight: Int) {
        clipBounds = if (clippingHeight == 0) null else android.graphics.Rect(0, 0, width, height - clippingHeight)
    }

    /** The WebView's text-selection menu gets the delegate's actions too. */
    override fun startActionModeForChild(originalView: View, callback: ActionMode.Callback, type: Int): ActionMode? {
        val delegate = selectionActionDelegate
        val web = originalView as? WebView
        if (delegate == null || web == null) return super.startActionModeForChild(originalView, callback, type)
        return super.startActionModeForChild(originalView, SelectionCallback(callback, delegate, web), type)
    }

    private class SelectionCallback(
        private val wrapped: ActionMode.Callback,
        private val delegate: SelectionActionDelegate,
        private val web: WebView
    ) : ActionMode.Callback2() {
        private val actions = delegate.getAllActions()

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val shown = wrapped.onCreateActionMode(mode, menu)
            actions.forEachIndexed { i, id -> menu.add(Menu.NONE, ITEM_ID + i, Menu.NONE, delegate.getActionTitle(id)) }
            return shown
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = wrapped.onPrepareActionMode(mode, menu)

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            val id = actions.getOrNull(item.itemId - ITEM_ID) ?: return wrapped.onActionItemClicked(mode, item)
            // The page reports its selection as a JSON string.
            web.evaluateJavascript("window.getSelection().toString()") { result ->
                val text = JSONTokener(result ?: "null").nextValue() as? String ?: ""
                if (delegate.isActionAvailable(id, text)) delegate.performAction(id, text)
            }
            mode.finish()
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) = wrapped.onDestroyActionMode(mode)

        override fun onGetContentRect(mode: ActionMode, view: View, outRect: Rect) {
            if (wrapped is ActionMode.Callback2) wrapped.onGetContentRect(mode, view, outRect) else super.onGetContentRect(mode, view, outRect)
        }
    }

    private companion object {
        const val ITEM_ID = 0x5e1ec7
    }
}
