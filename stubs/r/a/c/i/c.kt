// Stands in for AC's feature-search SearchUseCases (obfuscated r.a.c.i.c): search the terms with the default engine in the selected session (a) or in a new tab (b).
package r.a.c.i

import android.content.Context
import mozilla.components.browser.search.SearchEngineManager
import mozilla.components.browser.state.state.SessionState

class c private constructor(
    private val urls: Any,
    private val sessionManager: r.a.a.h.c
) {
    /** defaultSearch (obfuscated field a, which clashes with the nested class a in Kotlin). */
    val defaultSearch: Lazy<a> = lazy { a(urls, sessionManager) }

    constructor(context: Context, searchEngineManager: SearchEngineManager, sessionManager: r.a.a.h.c) :
        this(Urls(context, searchEngineManager), sessionManager)

    /** SearchUseCase. */
    interface c {
        fun a(searchTerms: String, searchEngine: r.a.a.g.a?, session: r.a.a.h.b?)
    }

    /** SearchUseCase under its second spelling: the same contract. */
    interface c_2 : c

    internal class Urls(private val context: Context, private val searchEngineManager: SearchEngineManager) {
        fun url(terms: String, engine: r.a.a.g.a?): String =
            (engine ?: searchEngineManager.getDefaultSearchEngine(context)).buildSearchUrl(terms)
    }


    /** DefaultSearchUseCase: searches in the given or selected session, making one when there is none. */
    class a internal constructor(private val urls: Any, private val sessionManager: r.a.a.h.c) : c {
        override fun a(searchTerms: String, searchEngine: r.a.a.g.a?, session: r.a.a.h.b?) {
            val url = (urls as Urls).url(searchTerms, searchEngine)
            val target = session ?: sessionManager.s() ?: r.a.a.h.b(url).also { sessionManager.add(it, true) }
            target.searchTerms = searchTerms
            sessionManager.getOrCreateEngineSession(target, skipLoading = true).loadUrl(url)
        }
    }

    /** NewTabSearchUseCase: searches in a new tab. */
    class b internal constructor(private val urls: Any, private val sessionManager: r.a.a.h.c) : c {
        override fun a(searchTerms: String, searchEngine: r.a.a.g.a?, session: r.a.a.h.b?) =
            invoke(searchTerms, SessionState.Source.NEW_TAB, true, session?.x ?: false, searchEngine, session?.z)

        fun invoke(searchTerms: String, source: SessionState.Source, selected: Boolean, isPrivate: Boolean,
                   searchEngine: r.a.a.g.a? = null, parentId: String? = null) {
            val url = (urls as Urls).url(searchTerms, searchEngine)
            val session = r.a.a.h.b(url, isPrivate)
            session.searchTerms = searchTerms
            sessionManager.add(session, selected, parent = sessionManager.h(parentId))
            sessionManager.getOrCreateEngineSession(session, skipLoading = true).loadUrl(url)
        }

        companion object {
            /** NewTabSearchUseCase.invoke with defaults (mask bits: 2 source, 4 selected, 8 private, 16 engine, 32 parentId). */
            @JvmStatic
            fun c(useCase: b, searchTerms: String, source: SessionState.Source, selected: Boolean, isPrivate: Boolean,
                              engine: r.a.a.g.a?, parentId: String?, mask: Int) = useCase.invoke(
                searchTerms,
                if (mask and 2 != 0) SessionState.Source.NEW_TAB else source,
                if (mask and 4 != 0) true else selected,
                if (mask and 8 != 0) false else isPrivate,
                if (mask and 16 != 0) null else engine,
                if (mask and 32 != 0) null else parentId
            )
        }
    }

    private val newTab = lazy { b(urls, sessionManager) }

    /** newTabSearch. */
    fun a(): b = newTab.value

}
