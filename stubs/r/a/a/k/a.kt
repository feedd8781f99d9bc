// Stands in for AC's browser-thumbnails ThumbnailsMiddleware (obfuscated r.a.a.k.a): removes a tab's stored thumbnail when the tab goes.
package r.a.a.k

import mozilla.components.browser.state.action.BrowserAction
import mozilla.components.browser.thumbnails.storage.ThumbnailStorage
import mozilla.components.lib.state.MiddlewareContext

class a(private val thumbnailStorage: ThumbnailStorage) :
    (MiddlewareContext<r.a.a.i.c.a, BrowserAction>, (BrowserAction) -> Unit, BrowserAction) -> Unit {

    override fun invoke(
        context: MiddlewareContext<r.a.a.i.c.a, BrowserAction>,
        next: (BrowserAction) -> Unit,
        action: BrowserAction
    ) {
        when (action) {
            is r.a.a.i.a.k.c -> thumbnailStorage.deleteThumbnail(action.tabId)
            is r.a.a.i.a.k.e -> thumbnailStorage.clearThumbnails()
            else -> {}
        }
        next(action)
    }
}
