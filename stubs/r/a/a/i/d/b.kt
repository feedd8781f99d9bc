// Stands in for AC's browser-state BrowserStore (obfuscated r.a.a.i.d.b): the browser's store, reducing tab-list, content, engine and reader actions into the BrowserState (g).
package r.a.a.i.d

import mozilla.components.browser.state.action.BrowserAction
import mozilla.components.browser.state.action.ContentAction
import mozilla.components.browser.state.state.ContentState
import mozilla.components.lib.state.Middleware
import mozilla.components.lib.state.Store
import r.a.a.i.c.a as BrowserState
import r.a.a.i.c.j as TabSessionState

open class b(
    initialState: BrowserState = BrowserState(),
    middlewares: List<Middleware<BrowserState, BrowserAction>> = emptyList()
) : Store<BrowserState, BrowserAction>(initialState, ::reduce, middlewares) {

    /** state. */
    val g: BrowserState get() = state

    companion object {
        @JvmStatic
        fun reduce(state: BrowserState, action: BrowserAction): BrowserState = when (action) {
            is r.a.a.i.a.k.a -> state.copy(
                a_4 = state.a_4 + action.tab,
                b = if (action.select || state.b == null) action.tab.id else state.b
            )
            is r.a.a.i.a.k.b -> if (state.a_4.any { it.id == action.tabId }) state.copy(b = action.tabId) else state
            is r.a.a.i.a.k.c -> {
                val index = state.a_4.indexOfFirst { it.id == action.tabId }
                if (index < 0) state else {
                    val tabs = state.a_4 - state.a_4[index]
                    val selected = if (state.b != action.tabId) state.b
                        else tabs.getOrNull(maxOf(0, index - 1))?.id
                    state.copy(a_4 = tabs, b = selected)
                }
            }
            is r.a.a.i.a.k.d -> state.copy(
                a_4 = state.a_4 + action.tabs.filter { t -> state.a_4.none { it.id == t.id } },
                b = action.selectedTabId ?: state.b
            )
            is r.a.a.i.a.k.e -> state.copy(a_4 = emptyList(), b = null)
            is ContentAction -> state.updateContent(action.sessionId) { c ->
                when (action) {
                    is ContentAction.UpdateUrlAction -> c.copy(url = action.url)
                    is ContentAction.UpdateTitleAction -> c.copy(title = action.title)
                    is ContentAction.UpdateSearchTermsAction -> c.copy(searchTerms = action.searchTerms)
                    is ContentAction.UpdateLoadingStateAction -> c.copy(loading = action.loading)
                    is ContentAction.UpdateNavigationStateAction -> c.copy(canGoBack = action.canGoBack, canGoForward = action.canGoForward)
                    is ContentAction.UpdateDownloadAction -> c.copy(download = action.download)
                    is ContentAction.ConsumeDownloadAction -> c.copy(download = null)
                }
            }
            is r.a.a.i.a.f.a -> state.updateTab(action.tabId) { it.copy(d = it.d.copy(a_4 = action.engineSession)) }
            is r.a.a.i.a.f.b -> state.updateTab(action.tabId) { it.copy(d = it.d.copy(a_4 = null)) }
            is r.a.a.i.a.f.c -> state.updateTab(action.tabId) { it.copy(d = it.d.copy(engineSessionState = action.engineSessionState)) }
            is r.a.a.i.a.h.b -> state.updateTab(action.tabId) { it.copy(readerState = it.readerState.copy(b = action.active)) }
            is r.a.a.i.a.h.c -> state.updateTab(action.tabId) { it.copy(readerState = it.readerState.copy(f = action.activeUrl)) }
            else -> state
        }

        private fun BrowserState.updateTab(id: String, update: (TabSessionState) -> TabSessionState): BrowserState =
            copy(a_4 = a_4.map { if (it.id == id) update(it) else it })

        private fun BrowserState.updateContent(id: String, update: (ContentState) -> ContentState): BrowserState =
            updateTab(id) { it.copy(b = update(it.b)) }
    }
}
