// Stands in for AC's browser-session SelectionAwareSessionObserver (obfuscated r.a.a.h.a): observes whichever session is selected in a session manager.
package r.a.a.h

import mozilla.components.browser.session.LegacySessionManager
import mozilla.components.concept.engine.manifest.WebAppManifest

abstract class a(private val sessionManager: c) : LegacySessionManager.Observer, b.Observer {
    private var observed: b? = null

    /** Starts observing the selected session and follows later selections. */
    fun observeSelected() {
        sessionManager.register(this)
        sessionManager.s()?.let { observe(it) }
    }

    fun stop() {
        sessionManager.unregister(this)
        observed?.unregister(this)
        observed = null
    }

    private fun observe(session: b) {
        observed?.unregister(this)
        observed = session
        session.register(this)
    }

    override fun onSessionSelected(session: b) = observe(session)

    override fun onNavigationStateChanged(session: b, canGoBack: Boolean, canGoForward: Boolean) = h(session, canGoBack, canGoForward)
    override fun onLoadingStateChanged(session: b, loading: Boolean) = y(session, loading)

    /** onNavigationStateChanged. */
    open fun h(session: b, canGoBack: Boolean, canGoForward: Boolean) {}
    /** onWebAppManifestChanged. */
    open fun e(session: b, webAppManifest: WebAppManifest?) {}
    /** onLoadingStateChanged. */
    open fun y(session: b, loading: Boolean) {}
}
