// Stands in for AC's feature-tabs TabsUseCases: add a normal (b) or private (a) tab, select (c) and remove (b, the lazy) tabs through the session manager.
package mozilla.components.feature.tabs

import mozilla.components.browser.state.state.SessionState
import mozilla.components.concept.engine.EngineSession

class TabsUseCases(private val store: r.a.a.i.d.b, private val sessionManager: r.a.a.h.c) {
    /** removeTab (obfuscated field b, which clashes with the nested class b in Kotlin). */
    val removeTab: Lazy<g> = lazy { DefaultRemoveTabUseCase(sessionManager) }


    /** SelectTabUseCase. */
    interface h {
        fun a(tabId: String)
        fun b(session: r.a.a.h.b)
    }

    /** RemoveTabUseCase. */
    interface g {
        fun a(sessionId: String)
    }

    private class DefaultSelectTabUseCase(private val sessionManager: r.a.a.h.c) : h {
        override fun a(tabId: String) { sessionManager.h(tabId)?.let { sessionManager.select(it) } }
        override fun b(session: r.a.a.h.b) = sessionManager.select(session)
    }

    internal class DefaultRemoveTabUseCase(private val sessionManager: r.a.a.h.c) : g {
        override fun a(sessionId: String) { sessionManager.h(sessionId)?.let { sessionManager.remove(it) } }
    }

    /** Adds a tab, selecting it and loading its url as asked, and returns its id. */
    private fun addTab(url: String, selectTab: Boolean, startLoading: Boolean, parentId: String?,
                       flags: EngineSession.a, isPrivate: Boolean): String {
        val session = r.a.a.h.b(url, isPrivate)
        sessionManager.add(session, selectTab, parent = sessionManager.h(parentId))
        if (startLoading && url.isNotEmpty()) {
            sessionManager.getOrCreateEngineSession(session, skipLoading = true).loadUrl(url, flags)
        }
        return session.z
    }

    /** AddPrivateTabUseCase. */
    class a internal constructor(private val owner: TabsUseCases) : r.a.c.j.b.i {
        override fun a(url: String, flags: EngineSession.a, additionalHeaders: Map<String, String>?) {
            invoke(url, true, true, null, flags)
        }

        operator fun invoke(url: String, selectTab: Boolean = false, startLoading: Boolean = true, parentId: String? = null,
                            flags: EngineSession.a = EngineSession.a.none(), source: SessionState.Source = SessionState.Source.NEW_TAB): String =
            owner.addTab(url, selectTab, startLoading, parentId, flags, true)

        companion object {
            /** invoke with defaults (mask bits: 2 selectTab, 4 startLoading, 8 parentId, 16 flags, 32 source). */
            @JvmStatic
            fun b(useCase: a, url: String, selectTab: Boolean, startLoading: Boolean, parentId: String?,
                  flags: EngineSession.a?, source: SessionState.Source?, mask: Int): String = useCase.invoke(
                url,
                if (mask and 2 != 0) false else selectTab,
                if (mask and 4 != 0) true else startLoading,
                if (mask and 8 != 0) null else parentId,
                if (mask and 16 != 0 || flags == null) EngineSession.a.none() else flags
            )
        }
    }

    /** AddNewTabUseCase. */
    class b internal constructor(private val owner: TabsUseCases) : r.a.c.j.b.i {
        override fun a(url: String, flags: EngineSession.a, additionalHeaders: Map<String, String>?) {
            invoke(url, true, true, null, flags)
        }

        operator fun invoke(url: String, selectTab: Boolean = true, startLoading: Boolean = true, parentId: String? = null,
                            flags: EngineSession.a = EngineSession.a.none(), isPrivate: Boolean = false,
                            source: SessionState.Source = SessionState.Source.NEW_TAB): String =
            owner.addTab(url, selectTab, startLoading, parentId, flags, isPrivate)

        companion object {
            /** invoke with defaults (mask bits: 2 selectTab, 4 startLoading, 8 parentId, 16 flags, 32 private, 64 source). */
            @JvmStatic
            fun b(useCase: b, url: String, selectTab: Boolean, startLoading: Boolean, parentId: String?,
                  flags: EngineSession.a?, isPrivate: Boolean?, source: SessionState.Source?, mask: Int): String = useCase.invoke(
                url,
                if (mask and 2 != 0) true else selectTab,
                if (mask and 4 != 0) true else startLoading,
                if (mask and 8 != 0) null else parentId,
                if (mask and 16 != 0 || flags == null) EngineSession.a.none() else flags,
                if (mask and 32 != 0 || isPrivate == null) false else isPrivate
            )
        }
    }

    private val addPrivate = lazy { a(this) }
    private val addNormal = lazy { b(this) }
    private val select = lazy { DefaultSelectTabUseCase(sessionManager) }

    val addPrivateTab: a get() = addPrivate.value
    val addNormalTab: b get() = addNormal.value

    /** addPrivateTab. */
    fun a(): a = addPrivate.value
    /** addTab. */
    fun b(): b = addNormal.value
    /** selectTab. */
    fun c(): h = select.value
}
