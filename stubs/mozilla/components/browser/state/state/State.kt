// Stands in for AC's browser-state state types: SessionState (with its Source), ContentState, EngineState, ReaderState and the content DownloadState.
package mozilla.components.browser.state.state

import mozilla.components.concept.engine.EngineSession
import mozilla.components.concept.engine.EngineSessionState

interface SessionState {
    val id: String

    enum class Source { NONE, ACTION_VIEW, ACTION_SEND, ACTION_SEARCH, HOME_SCREEN, NEW_TAB, RESTORED, USER_ENTERED }
}

/** A tab's page: url, title, search terms, loading, back/forward, the private flag (b) and a download it asked for. */
data class ContentState(
    val url: String,
    @JvmField val b: Boolean = false,
    val title: String = "",
    val searchTerms: String = "",
    val loading: Boolean = false,
    val canGoBack: Boolean = false,
    val canGoForward: Boolean = false,
    val download: mozilla.components.browser.state.state.content.DownloadState? = null
) {
    val `private`: Boolean get() = b
}

/** A tab's engine side: the engine session (a_4) and its saved state. */
data class EngineState(
    @JvmField val a_4: EngineSession? = null,
    val engineSessionState: EngineSessionState? = null
) {
    val engineSession: EngineSession? get() = a_4
}

/** A tab's reader view: active (b) and the active url (f). */
data class ReaderState(
    @JvmField val b: Boolean = false,
    @JvmField val f: String? = null
) {
    val active: Boolean get() = b
    val activeUrl: String? get() = f
}
