// Stands in for AC's browser-state TabSessionState (obfuscated r.a.a.i.c.j): a tab's id, content (b), engine state (d) and reader state.
package r.a.a.i.c

import mozilla.components.browser.state.state.ContentState
import mozilla.components.browser.state.state.EngineState
import mozilla.components.browser.state.state.ReaderState
import mozilla.components.browser.state.state.SessionState

data class j(
    override val id: String,
    @JvmField val b: ContentState,
    @JvmField val d: EngineState = EngineState(),
    val readerState: ReaderState = ReaderState(),
    val parentId: String? = null
) : SessionState {
    val content: ContentState get() = b
    val engineState: EngineState get() = d
}
