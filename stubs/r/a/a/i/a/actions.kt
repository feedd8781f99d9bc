// Stands in for AC's browser-state actions under their obfuscated names: EngineAction (f), ReaderAction (h) and TabListAction (k).
package r.a.a.i.a

import mozilla.components.browser.state.action.BrowserAction
import mozilla.components.concept.engine.EngineSession
import mozilla.components.concept.engine.EngineSessionState

/** EngineAction. */
sealed class f : BrowserAction {
    /** LinkEngineSessionAction. */
    data class a(val tabId: String, val engineSession: EngineSession) : f()
    /** UnlinkEngineSessionAction. */
    data class b(val tabId: String) : f()
    /** UpdateEngineSessionStateAction. */
    data class c(val tabId: String, val engineSessionState: EngineSessionState) : f()
}

/** ReaderAction. */
sealed class h : BrowserAction {
    /** UpdateReaderActiveAction. */
    data class b(val tabId: String, val active: Boolean) : h()
    /** UpdateReaderActiveUrlAction. */
    data class c(val tabId: String, val activeUrl: String) : h()
}

/** TabListAction. */
sealed class k : BrowserAction {
    /** AddTabAction. */
    data class a(val tab: r.a.a.i.c.j, val select: Boolean = false) : k()
    /** SelectTabAction. */
    data class b(val tabId: String) : k()
    /** RemoveTabAction. */
    data class c(val tabId: String) : k()
    /** RestoreAction. */
    data class d(val tabs: List<r.a.a.i.c.j>, val selectedTabId: String?) : k()
    /** RemoveAllTabsAction. */
    object e : k()
}
