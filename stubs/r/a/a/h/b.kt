// Stands in for AC's browser-session Session (obfuscated r.a.a.h.b; real-named twin mozilla.components.browser.session.Session): one tab's id, private flag, url, title, search terms, loading and back/forward state, kept in step with the browser store.
package r.a.a.h

import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class b @JvmOverloads constructor(
    initialUrl: String,
    /** private. */
    @JvmField val x: Boolean = false,
    /** id. */
    @JvmField val z: String = UUID.randomUUID().toString()
) {
    /** Hears changes of a session. */
    interface Observer {
        fun onUrlChanged(session: b, url: String) {}
        fun onTitleChanged(session: b, title: String) {}
        fun onLoadingStateChanged(session: b, loading: Boolean) {}
        fun onNavigationStateChanged(session: b, canGoBack: Boolean, canGoForward: Boolean) {}
    }

    /** The browser store this session reports its changes to. */
    @JvmField var b_3: r.a.a.i.d.b? = null

    private val observers = java.util.concurrent.CopyOnWriteArrayList<Observer>()
    fun register(observer: Observer) { observers.addIfAbsent(observer) }
    fun unregister(observer: Observer) { observers.remove(observer) }

    /** A property that tells observers and the store when it changes. */
    inner class Prop<T>(private var value: T, private val onChange: (T) -> Unit) : ReadWriteProperty<b, T> {
        override fun getValue(thisRef: b, property: KProperty<*>): T = value
        override fun setValue(thisRef: b, property: KProperty<*>, value: T) {
            val changed = this.value != value
            this.value = value
            if (changed) onChange(value)
        }
    }

    /** The url delegate. */
    @JvmField val d = Prop(initialUrl) { v -> observers.forEach { it.onUrlChanged(this, v) }; store(mozilla.components.browser.state.action.ContentAction.UpdateUrlAction(z, v)) }
    /** The title delegate. */
    @JvmField val e = Prop("") { v -> observers.forEach { it.onTitleChanged(this, v) }; store(mozilla.components.browser.state.action.ContentAction.UpdateTitleAction(z, v)) }
    /** The loading delegate. */
    @JvmField val f = Prop(false) { v -> observers.forEach { it.onLoadingStateChanged(this, v) }; store(mozilla.components.browser.state.action.ContentAction.UpdateLoadingStateAction(z, v)) }
    /** The can-go-back delegate. */
    @JvmField val g = Prop(false) { _ -> navigationChanged() }
    /** The can-go-forward delegate. */
    @JvmField val h = Prop(false) { _ -> navigationChanged() }
    /** The progress delegate. */
    @JvmField val i = Prop(0) { _ -> }
    /** The search terms delegate. */
    @JvmField val j = Prop("") { v -> store(mozilla.components.browser.state.action.ContentAction.UpdateSearchTermsAction(z, v)) }

    var url: String by d
    var title: String by e
    var loading: Boolean by f
    var canGoBack: Boolean by g
    var canGoForward: Boolean by h
    var progress: Int by i
    var searchTerms: String by j

    val id: String get() = z
    val `private`: Boolean get() = x

    private fun navigationChanged() {
        observers.forEach { it.onNavigationStateChanged(this, canGoBack, canGoForward) }
        store(mozilla.components.browser.state.action.ContentAction.UpdateNavigationStateAction(z, canGoBack, canGoForward))
    }

    private fun store(action: mozilla.components.browser.state.action.BrowserAction) {
        b_3?.dispatch(action)
    }

    /** url. */
    fun s(): String = url
    /** title. */
    fun r(): String = title
    /** isCustomTabSession: this browser has no custom tabs. */
    fun t(): Boolean = false
    /** Sets the url. */
    fun u(url: String) { this.url = url }
    /** canGoBack. */
    fun b(): Boolean = canGoBack

    override fun equals(other: Any?): Boolean = other is b && other.z == z
    override fun hashCode(): Int = z.hashCode()
    override fun toString(): String = "Session($z, $url)"

    companion object {
        /** The session's delegated properties, in the order of its delegates d, e, f, g, h, i, j. */
        @JvmField
        val C: Array<KProperty<*>> = arrayOf(b::url, b::title, b::loading, b::canGoBack, b::canGoForward, b::progress, b::searchTerms)
    }
}
