// Stands in for AC's feature-intent TabIntentProcessor (obfuscated r.a.c.e.a.b): opens VIEW, SEND and SEARCH intents in a new tab, loading a URL or searching the text.
package r.a.c.e.a

import android.app.SearchManager
import android.content.Intent
import mozilla.components.browser.state.state.SessionState
import mozilla.components.support.ktx.kotlin.StringKt
import mozilla.components.support.utils.SafeIntent

class b(
    private val sessionManager: r.a.a.h.c,
    private val loadUrlUseCase: r.a.c.j.b.i,
    private val newTabSearchUseCase: r.a.c.i.c.b,
    /** Whether the opening activity's task is cleared; kept for the caller, the tabs do not depend on it. */
    val shouldClearTask: Boolean = false,
    private val isPrivate: Boolean = false
) {
    /** process: true when the intent was handled. */
    fun a(intent: Intent): Boolean {
        val safe = SafeIntent(intent)
        return when (safe.action) {
            Intent.ACTION_VIEW, "android.nfc.action.NDEF_DISCOVERED" -> {
                val url = safe.dataString
                if (url.isNullOrEmpty()) false else { openUrl(url); true }
            }
            Intent.ACTION_SEND -> {
                val text = safe.getStringExtra(Intent.EXTRA_TEXT)
                if (text.isNullOrBlank()) false else { openText(text, SessionState.Source.ACTION_SEND); true }
            }
            Intent.ACTION_SEARCH, Intent.ACTION_WEB_SEARCH -> {
                val query = safe.getStringExtra(SearchManager.QUERY)
                if (query.isNullOrBlank()) false else { openText(query, SessionState.Source.ACTION_SEARCH); true }
            }
            else -> false
        }
    }

    private fun openText(text: String, source: SessionState.Source) {
        val url = text.trim().split(Regex("\\s+")).firstOrNull { StringKt.c(it) }
        if (url != null && text.trim() == url) openUrl(StringKt.g(url))
        else newTabSearchUseCase.invoke(text, source, true, isPrivate)
    }

    private fun openUrl(url: String) {
        val session = r.a.a.h.b(url, isPrivate)
        sessionManager.add(session, true)
        loadUrlUseCase.a(url, mozilla.components.concept.engine.EngineSession.a.none(), null)
    }
}
