// Stands in for AC's concept-engine RequestInterceptor (obfuscated r.a.b.b.o.a): may answer a page load or an error with its own content.
package r.a.b.b.o

import mozilla.components.browser.errorpages.ErrorType
import mozilla.components.concept.engine.EngineSession

interface a {
    /** onLoadRequest. */
    fun a(
        session: EngineSession,
        uri: String,
        lastUri: String?,
        hasUserGesture: Boolean,
        isSameDomain: Boolean,
        isRedirect: Boolean,
        isDirectNavigation: Boolean,
        isSubframeRequest: Boolean
    ): r.a.b.b.o.a.b? = null

    /** onErrorRequest. */
    fun b(session: EngineSession, errorType: ErrorType, uri: String?): r.a.b.b.o.a.a? = null

    /** InterceptionResponse. */
    sealed class b {
        class Content(val data: String, val mimeType: String = "text/html", val encoding: String = "utf-8") : b()
        class Url(val url: String) : b()
        companion object {
            @JvmStatic fun b(data: String): b = Content(data)
        }
    }

    /** ErrorResponse. */
    sealed class a {
        class Content(val data: String) : a()
        companion object {
            @JvmStatic fun a(data: String): a = Content(data)
        }
    }
}
