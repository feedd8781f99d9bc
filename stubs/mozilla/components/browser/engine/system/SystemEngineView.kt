// Stands in for AC's browser-engine-system SystemEngineView: a FrameLayout that shows the WebView of the session it renders.
package mozilla.components.browser.engine.system

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import mozilla.components.concept.engine.EngineSession
import mozilla.components.concept.engine.EngineView
import mozilla.components.concept.engine.SelectionActionDelegate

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
}
