// Stands in for AC's browser-state actions: BrowserAction and the content updates a session sends (url, title, search terms, loading, back/forward, a download asked for and its consumption).
package mozilla.components.browser.state.action

import mozilla.components.lib.state.Action

interface BrowserAction : Action

sealed class ContentAction : BrowserAction {
    abstract val sessionId: String
    data class UpdateUrlAction(override val sessionId: String, val url: String) : ContentAction()
    data class UpdateTitleAction(override val sessionId: String, val title: String) : ContentAction()
    data class UpdateSearchTermsAction(override val sessionId: String, val searchTerms: String) : ContentAction()
    data class UpdateLoadingStateAction(override val sessionId: String, val loading: Boolean) : ContentAction()
    data class UpdateNavigationStateAction(override val sessionId: String, val canGoBack: Boolean, val canGoForward: Boolean) : ContentAction()
    data class UpdateDownloadAction(override val sessionId: String, val download: mozilla.components.browser.state.state.content.DownloadState) : ContentAction()
    data class ConsumeDownloadAction(override val sessionId: String) : ContentAction()
}
