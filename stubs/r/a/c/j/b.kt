// Stands in for AC's feature-session SessionUseCases (obfuscated r.a.c.j.b): load a url into the selected session (or a new one), go back and go forward.
package r.a.c.j

import mozilla.components.concept.engine.EngineSession

class b(private val sessionManager: r.a.a.h.c) {
    /** goForward (obfuscated field e, which clashes with the nested class e in Kotlin). */
    val goForward: Lazy<f> = lazy { f(sessionManager) }


    /** LoadUrlUseCase. */
    interface i {
        fun a(url: String, flags: EngineSession.a, additionalHeaders: Map<String, String>?)
        operator fun invoke(url: String) = a(url, EngineSession.a.none(), null)
    }

    /** DefaultLoadUrlUseCase: loads into the selected session, making one when there is none. */
    class DefaultLoadUrlUseCase(private val sessionManager: r.a.a.h.c) : i {
        override fun a(url: String, flags: EngineSession.a, additionalHeaders: Map<String, String>?) =
            load(url, sessionManager.s(), flags, additionalHeaders)

        /** Loads [url] into [session] (the selected one when null). */
        fun b(url: String, session: r.a.a.h.b?, flags: EngineSession.a? = EngineSession.a.none(), additionalHeaders: Map<String, String>? = null) =
            load(url, session, flags ?: EngineSession.a.none(), additionalHeaders)

        private fun load(url: String, session: r.a.a.h.b?, flags: EngineSession.a, headers: Map<String, String>?) {
            val target = session ?: r.a.a.h.b(url).also { sessionManager.add(it, true) }
            sessionManager.getOrCreateEngineSession(target, skipLoading = true).loadUrl(url, flags, headers)
        }
    }

    /** GoBackUseCase. */
    class e(@JvmField val a: r.a.a.h.c) {
        fun a(session: r.a.a.h.b?) {
            if (session != null) a.getOrCreateEngineSession(session).goBack()
        }
    }

    /** GoForwardUseCase. */
    class f(@JvmField val a: r.a.a.h.c) {
        fun a(session: r.a.a.h.b?) {
            if (session != null) a.getOrCreateEngineSession(session).goForward()
        }
    }

    class StopLoadingUseCase(private val sessionManager: r.a.a.h.c) {
        operator fun invoke(session: r.a.a.h.b? = sessionManager.s()) {
            if (session != null) sessionManager.getOrCreateEngineSession(session).stopLoading()
        }
    }

    private val loadUrlLazy = lazy { DefaultLoadUrlUseCase(sessionManager) }

    /** goBack. */
    @JvmField val d: Lazy<e> = lazy { e(sessionManager) }

    val loadUrl: DefaultLoadUrlUseCase get() = loadUrlLazy.value
    val stopLoading: StopLoadingUseCase by lazy { StopLoadingUseCase(sessionManager) }

    /** loadUrl. */
    fun a(): i = loadUrlLazy.value
}
