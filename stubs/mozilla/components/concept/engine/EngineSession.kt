// Stands in for AC's concept-engine EngineSession: one page's engine side, with load flags, tracking policy and observers that hear url, title, loading and back/forward changes and downloads the page asks for.
package mozilla.components.concept.engine

abstract class EngineSession {

    /** What the engine reports about its page. */
    interface Observer {
        fun onLocationChange(url: String) {}
        fun onTitleChange(title: String) {}
        fun onLoadingStateChange(loading: Boolean) {}
        fun onNavigationStateChange(canGoBack: Boolean?, canGoForward: Boolean?) {}
        /** The page asked to download a file. */
        fun onExternalResource(url: String, fileName: String?, contentLength: Long?, contentType: String?, userAgent: String?) {}
    }

    /** LoadUrlFlags. */
    class a(val value: Int) {
        companion object {
            @JvmStatic fun none() = a(0)
        }
    }

    class TrackingProtectionPolicy(
        @JvmField val a: Array<TrackingCategory>?,
        @JvmField val b: Boolean = true,
        @JvmField val c: Boolean = true,
        cookiePolicy: CookiePolicy = CookiePolicy.ACCEPT_NON_TRACKERS,
        e: Boolean = false,
        f: Boolean = false
    ) {
        @JvmField val d: CookiePolicy = cookiePolicy
        @JvmField val e: Boolean = e
        @JvmField val f: Boolean = f

        enum class TrackingCategory { NONE, AD, ANALYTICS, SOCIAL, TEST, CRYPTOMINING, RECOMMENDED }
        enum class CookiePolicy { ACCEPT_ALL, ACCEPT_NON_TRACKERS }
    }

    private val observers = java.util.concurrent.CopyOnWriteArrayList<Observer>()

    fun register(observer: Observer) { observers.addIfAbsent(observer) }
    fun unregister(observer: Observer) { observers.remove(observer) }
    protected fun notifyObservers(block: Observer.() -> Unit) = observers.forEach { it.block() }

    abstract fun loadUrl(url: String, flags: a = a.none(), additionalHeaders: Map<String, String>? = null)
    abstract fun goBack()
    abstract fun goForward()
    abstract fun stopLoading()
    abstract fun reload()
    abstract fun saveState(): EngineSessionState
    abstract fun close()

    companion object {
        /** Builds a tracking protection policy (categories, cookie policy, for private, for regular). */
        @JvmStatic
        fun c(
            categories: Array<TrackingProtectionPolicy.TrackingCategory>,
            cookiePolicy: TrackingProtectionPolicy.CookiePolicy,
            b: Boolean,
            c: Boolean
        ): TrackingProtectionPolicy = TrackingProtectionPolicy(categories, b, c, cookiePolicy)
    }
}

/** A page's saved engine state: here its url. */
open class EngineSessionState(val url: String?)
