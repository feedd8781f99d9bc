// Stands in for AC's browser-session AutoSave on-change observer (obfuscated r.a.a.h.e.a): asks AutoSave to save whenever sessions are added, removed, selected or restored.
package r.a.a.h.e

import mozilla.components.browser.session.LegacySessionManager
import mozilla.components.browser.session.storage.AutoSave

class a(private val autoSave: AutoSave, private val sessionManager: r.a.a.h.c) : LegacySessionManager.Observer, r.a.a.h.b.Observer {

    /** Starts observing the session manager and its sessions. */
    fun A() {
        sessionManager.register(this)
        sessionManager.t().forEach { it.register(this) }
    }

    override fun onSessionAdded(session: r.a.a.h.b) { session.register(this); autoSave.triggerSave() }
    override fun onSessionRemoved(session: r.a.a.h.b) { session.unregister(this); autoSave.triggerSave() }
    override fun onSessionSelected(session: r.a.a.h.b) { autoSave.triggerSave() }
    override fun onSessionsRestored() { sessionManager.t().forEach { it.register(this) } }
    override fun onAllSessionsRemoved() { autoSave.triggerSave() }
    override fun onLoadingStateChanged(session: r.a.a.h.b, loading: Boolean) { if (!loading) autoSave.triggerSave() }
}
