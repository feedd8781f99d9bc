// Stands in for AC's browser-session SessionManager (obfuscated r.a.a.h.c): adds, selects, finds and removes sessions through the LegacySessionManager (b) and mirrors each change into the browser store (a_4).
package r.a.a.h

import mozilla.components.browser.session.LegacySessionManager
import mozilla.components.browser.state.state.ContentState
import mozilla.components.concept.engine.EngineSession
import mozilla.components.concept.engine.EngineSessionState

class c @JvmOverloads constructor(
    val engine: r.a.b.b.c,
    /** The browser store. */
    @JvmField var a_4: r.a.a.i.d.b? = null
) {
    /** The session list. */
    @JvmField val b: LegacySessionManager = LegacySessionManager(engine)

    /** A saved set of sessions: items (a_4) and the selected index (b). */
    class Snapshot(@JvmField val a_4: List<Item>, @JvmField val b: Int) {
        /** One saved session (a_4) with its engine session (b), engine state (c) and reader state (d). */
        class Item(
            @JvmField val a_4: r.a.a.h.b,
            @JvmField val b: EngineSession? = null,
            @JvmField val c: EngineSessionState? = null,
            @JvmField val d: mozilla.components.browser.state.state.ReaderState? = null
        )
    }

    val selectedSession: r.a.a.h.b? get() = b.selectedSession
    val sessions: List<r.a.a.h.b> get() = b.sessions
    val size: Int get() = b.sessions.size

    /** selectedSession. */
    fun s(): r.a.a.h.b? = selectedSession
    /** sessions. */
    fun t(): List<r.a.a.h.b> = sessions
    /** findSessionById. */
    fun h(id: String?): r.a.a.h.b? = b.h(id)
    /** The number of sessions. */
    fun m(): Int = size

    fun add(session: r.a.a.h.b, selected: Boolean = false, engineSession: EngineSession? = null, parent: r.a.a.h.b? = null) {
        session.b_3 = a_4
        b.add(session, selected, engineSession, null, parent)
        a_4?.dispatch(r.a.a.i.a.k.a(toTabSessionState(session), selected || b.selectedSession === session))
        if (engineSession != null) link(session, engineSession)
        if (b.selectedSession === session) a_4?.dispatch(r.a.a.i.a.k.b(session.z))
    }

    fun select(session: r.a.a.h.b) {
        b.v(session)
        a_4?.dispatch(r.a.a.i.a.k.b(session.z))
    }

    fun remove(session: r.a.a.h.b? = selectedSession) {
        if (session == null) return
        b.remove(session)
        a_4?.dispatch(r.a.a.i.a.k.c(session.z))
        b.selectedSession?.let { a_4?.dispatch(r.a.a.i.a.k.b(it.z)) }
    }

    fun removeSessions() {
        b.removeAll()
        a_4?.dispatch(r.a.a.i.a.k.e)
    }

    fun getOrCreateEngineSession(session: r.a.a.h.b, skipLoading: Boolean = false): EngineSession {
        b.getEngineSession(session)?.let { return it }
        val engineSession = b.getOrCreateEngineSession(session, skipLoading)
        link(session, engineSession)
        return engineSession
    }

    private fun link(session: r.a.a.h.b, engineSession: EngineSession) {
        a_4?.dispatch(r.a.a.i.a.f.a(session.z, engineSession))
    }

    /** The current sessions as a snapshot to save. */
    fun createSnapshot(): Snapshot {
        val list = sessions
        val items = list.map { s -> Snapshot.Item(s, null, b.getEngineSession(s)?.saveState() ?: b.getEngineSessionState(s)) }
        return Snapshot(items, list.indexOf(selectedSession))
    }

    fun register(observer: LegacySessionManager.Observer) = b.e.register(observer)
    fun unregister(observer: LegacySessionManager.Observer) = b.e.unregister(observer)

    companion object {
        /** add with defaults (mask bits: 2 selected, 4 engineSession, 8 parent). */
        @JvmStatic
        fun a(mgr: c, session: r.a.a.h.b, selected: Boolean, engineSession: EngineSession?, parent: r.a.a.h.b?, unused: Any?, mask: Int) {
            mgr.add(
                session,
                if (mask and 2 != 0) false else selected,
                if (mask and 4 != 0) null else engineSession,
                if (mask and 8 != 0) null else parent
            )
        }

        /** getOrCreateEngineSession with defaults (mask bit 2: skipLoading). */
        @JvmStatic
        fun r(mgr: c, session: r.a.a.h.b, skipLoading: Boolean, mask: Int): EngineSession =
            mgr.getOrCreateEngineSession(session, if (mask and 2 != 0) false else skipLoading)

        /** The store's view of a session. */
        @JvmStatic
        fun toTabSessionState(session: r.a.a.h.b): r.a.a.i.c.j = r.a.a.i.c.j(
            session.z,
            ContentState(session.url, session.x, session.title, session.searchTerms, session.loading, session.canGoBack, session.canGoForward)
        )
    }
}
