// Stands in for AC's support-base Observable (obfuscated r.a.e.a.g.b): a list of observers that can be notified.
package r.a.e.a.g

interface b<T> {
    fun register(observer: T)
    fun unregister(observer: T)

    /** notifyObservers. */
    fun c(block: T.() -> Unit)
}

/** A plain registry implementing [b]. */
open class ObserverRegistry<T> : b<T> {
    private val observers = java.util.concurrent.CopyOnWriteArrayList<T>()
    override fun register(observer: T) { observers.addIfAbsent(observer) }
    override fun unregister(observer: T) { observers.remove(observer) }
    override fun c(block: T.() -> Unit) { observers.forEach { it.block() } }
}
