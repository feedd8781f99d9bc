// Stands in for AC's browser-session engine-session use cases (obfuscated r.a.a.h.f.a): gets or makes the engine session of a session.
package r.a.a.h.f

class a(private val sessionManager: r.a.a.h.c) {
    fun getOrCreateEngineSession(session: r.a.a.h.b? = sessionManager.s()) = session?.let { sessionManager.getOrCreateEngineSession(it) }
}
