// Stands in for AC's feature-app-links AppLinksInterceptor (obfuscated r.a.c.a.a.c): a request interceptor that, when asked to, hands links of non-web schemes to the app that opens them.
package r.a.c.a.a

import android.content.Context
import android.content.Intent
import android.net.Uri
import mozilla.components.concept.engine.EngineSession

class c(
    private val context: Context,
    private val interceptLinkClicks: Boolean = false,
    private val launchInApp: () -> Boolean = { false },
    private val shouldPrompt: Boolean = true
) : r.a.b.b.o.a {

    private val webSchemes = setOf("http", "https", "about", "data", "file", "javascript", "blob", "content")

    override fun a(
        session: EngineSession,
        uri: String,
        lastUri: String?,
        hasUserGesture: Boolean,
        isSameDomain: Boolean,
        isRedirect: Boolean,
        isDirectNavigation: Boolean,
        isSubframeRequest: Boolean
    ): r.a.b.b.o.a.b? {
        if (isSubframeRequest || !(interceptLinkClicks || isRedirect) || !launchInApp()) return null
        val scheme = Uri.parse(uri).scheme?.lowercase() ?: return null
        if (scheme in webSchemes) return null
        val intent = try {
            if (scheme == "intent") Intent.parseUri(uri, Intent.URI_INTENT_SCHEME) else Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        } catch (e: Exception) {
            return null
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) == null) return null
        context.startActivity(intent)
        return r.a.b.b.o.a.b.Url(lastUri ?: "about:blank")
    }
}
