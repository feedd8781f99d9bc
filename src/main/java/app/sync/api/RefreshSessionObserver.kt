/*
 * Calls update on the optional RefreshAction whenever the base observer calls h, e or y. Those
 * callbacks carry back/forward availability, a web app manifest or a loading flag. The
 * attach-state methods do nothing.
 */
package app.sync.api

import android.view.View
import com.oblevel.browser.components.toolbar.RefreshAction
import mozilla.components.concept.engine.manifest.WebAppManifest

/**
 * @describe 刷新页面Observer
 */
class RefreshSessionObserver(
    private val refreshAction: RefreshAction?,
    sessionManager: r.a.a.h.c,
    val url: String?
) : r.a.a.h.a(sessionManager), View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View?) {}
    override fun onViewDetachedFromWindow(v: View?) {}

    fun refresh() {
        // A null refreshAction makes every callback a no-op.
        refreshAction?.update()
    }

    override fun h(session: r.a.a.h.b, canGoBack: Boolean, canGoForward: Boolean) {
        refresh()
    }

    override fun e(session: r.a.a.h.b, webAppManifest: WebAppManifest?) {
        refresh()
    }

    override fun y(session: r.a.a.h.b, loading: Boolean) {
        refresh()
    }
}
