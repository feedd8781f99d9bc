// Stands in for AC's browser-session LegacySessionManager: the list of sessions (a), the selected one and the observers (e) told of adds, removals, selection and restore.
package mozilla.components.browser.session

import mozilla.components.browser.state.action.ContentAction
import mozilla.components.browser.state.state.content.DownloadState
import mozilla.components.concept.engine.EngineSession
import mozilla.components.concept.engine.EngineSessionState
import r.a.a.h.b as Session

class LegacySessionManager(val engine: r.a.b.b.c) {

    /** Hears changes of the session list. */
    interface Observer {
        fun onSessionAdded(session: Session) {}
        fun onSessionRemoved(session: Session) {}
        fun onSessionSelected(session: Session) {}
        fun onSessionsRestored() {}
        fun onAllSessionsRemoved() {}
    }

    /** The sessions; also the lock for changes to them. */
    @JvmField val a: MutableList<Session> = mutableListOf()

    /** The observers. */
    @JvmField val e = r.a.e.a.g.ObserverRegistry<Observer>()

    private val engineSessions = mutableMapOf<String, EngineSession>()
    private val engineStates = mutableMapOf<String, EngineSessionState>()

    var selectedSession: Session? = null
        private set

    val sessions: List<Session> get() = synchronized(a) { a.toList() }

    fun add(session: Session, selected: Boolean = false, engineSession: EngineSession? = null,
            engineSessionState: EngineSessionState? = null, parent: Session? = null, restored: Boolean = false) {
        synchronized(a) {
            if (a.any { it.z == session.z }) return
            val parentIndex = parent?.let { a.indexOf(it) } ?: -1
            if (parentIndex >= 0) a.add(parentIndex + 1, session) else a.add(session)
            engineSession?.let { engineSessions[session.z] = it }
            engineSessionState?.let { engineStates[session.z] = it }
            if (selected || selectedSession == null) selectedSession = session
        }
        if (!restored) e.c { onSessionAdded(session) }
        if (selectedSession === session && !restored) e.c { onSessionSelected(session) }
    }

    /** select. */
    fun v(session: Session) {
        synchronized(a) {
            require(a.contains(session)) { "Value to select is not in list" }
            selectedSession = session
        }
        e.c { onSessionSelected(session) }
    }

    fun remove(session: Session) {
        synchronized(a) {
            val index = a.indexOf(session)
            if (index < 0) return
            a.removeAt(index)
            engineSessions.remove(session.z)?.close()
            engineStates.remove(session.z)
            if (selectedSession == session) selectedSession = a.getOrNull(maxOf(0, index - 1))
        }
        e.c { onSessionRemoved(session) }
        selectedSession?.let { s -> e.c { onSessionSelected(s) } }
    }

    fun removeAll() {
        synchronized(a) {
            a.clear()
            engineSessions.values.forEach { it.close() }
            engineSessions.clear()
            engineStates.clear()
            selectedSession = null
        }
        e.c { onAllSessionsRemoved() }
    }

    /** findSessionById. */
    fun h(id: String?): Session? = synchronized(a) { a.firstOrNull { it.z == id } }

    fun getEngineSession(session: Session): EngineSession? = synchronized(a) { engineSessions[session.z] }

    fun getEngineSessionState(session: Session): EngineSessionState? = synchronized(a) { engineStates[session.z] }

    /** Links [session] to an engine session, making one (and loading the session's url unless [skipLoading]) when it has none. */
    fun getOrCreateEngineSession(session: Session, skipLoading: Boolean = false): EngineSession {
        synchronized(a) { engineSessions[session.z] }?.let { return it }
        val engineSession = engine.createSession(session.x)
        engineSession.register(object : EngineSession.Observer {
            override fun onLocationChange(url: String) { session.url = url }
            override fun onTitleChange(title: String) { session.title = title }
            override fun onLoadingStateChange(loading: Boolean) { session.loading = loading }
            override fun onNavigationStateChange(canGoBack: Boolean?, canGoForward: Boolean?) {
                canGoBack?.let { session.canGoBack = it }
                canGoForward?.let { session.canGoForward = it }
            }
            override fun onExternalResource(url: String, fileName: String?, contentLength: Long?, contentType: String?, userAgent: String?) {
                session.b_3?.dispatch(ContentAction.UpdateDownloadAction(session.z, DownloadState(url, fileName, contentType, contentLength, userAgent)))
            }
        })
        synchronized(a) { engineSessions[session.z] = engineSession }
        val url = engineStates[session.z]?.url ?: session.url
        if (!skipLoading && url.isNotEmpty()) engineSession.loadUrl(url)
        return engineSession
    }

    companion object {
        /** add with defaults (mask bits: 2 selected, 4 engineSession, 8 engineSessionState, 16 parent, 32 restored). */
        @JvmStatic
        fun a(mgr: LegacySessionManager, session: Session, selected: Boolean, engineSession: EngineSession?,
              engineSessionState: EngineSessionState?, parent: Session?, restored: Boolean, unused: Boolean, mask: Int) {
            mgr.add(
                session,
                if (mask and 2 != 0) false else selected,
                if (mask and 4 != 0) null else engineSession,
                if (mask and 8 != 0) null else engineSessionState,
                if (mask and 16 != 0) null else parent,
                if (mask and 32 != 0) false else restored
            )
        }
    }
}
