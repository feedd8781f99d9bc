// Stands in for AC's feature-media MediaMiddleware (obfuscated r.a.c.f.c.a): would start the media service on playback; the store here carries no media actions, so it passes every action on and stops the service when all tabs are gone.
package r.a.c.f.c

import android.app.Service
import android.content.Context
import android.content.Intent
import mozilla.components.browser.state.action.BrowserAction
import mozilla.components.feature.media.service.AbstractMediaService
import mozilla.components.lib.state.MiddlewareContext

class a(
    private val context: Context,
    private val mediaServiceClass: Class<out Service>
) : (MiddlewareContext<r.a.a.i.c.a, BrowserAction>, (BrowserAction) -> Unit, BrowserAction) -> Unit {

    override fun invoke(
        context: MiddlewareContext<r.a.a.i.c.a, BrowserAction>,
        next: (BrowserAction) -> Unit,
        action: BrowserAction
    ) {
        next(action)
        if (action is r.a.a.i.a.k.e) {
            this.context.stopService(Intent(this.context, mediaServiceClass).setAction(AbstractMediaService.ACTION_STOP))
        }
    }
}
