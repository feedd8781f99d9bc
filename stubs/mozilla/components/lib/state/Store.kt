// Stands in for AC's lib-state (Action, State, Store, Middleware): a state holder that runs middleware and a reducer on dispatch and tells its observers.
package mozilla.components.lib.state

interface Action

interface State

/** What a middleware sees: the current state, and dispatch for follow-up actions. */
interface MiddlewareContext<S : State, A : Action> {
    val state: S
    fun dispatch(action: A)
}

typealias Middleware<S, A> = (context: MiddlewareContext<S, A>, next: (A) -> Unit, action: A) -> Unit

open class Store<S : State, A : Action>(
    initialState: S,
    private val reducer: (S, A) -> S,
    private val middleware: List<Middleware<S, A>> = emptyList()
) {
    @Volatile
    private var currentState: S = initialState
    private val observers = java.util.concurrent.CopyOnWriteArrayList<(S) -> Unit>()

    val state: S get() = currentState

    private val context = object : MiddlewareContext<S, A> {
        override val state: S get() = currentState
        override fun dispatch(action: A) = this@Store.dispatch(action)
    }

    fun dispatch(action: A) {
        val chain = middleware.foldRight({ a: A -> reduce(a) }) { m, next -> { a: A -> m(context, next, a) } }
        chain(action)
    }

    private fun reduce(action: A) {
        val newState = synchronized(this) {
            val old = currentState
            currentState = reducer(old, action)
            if (old == currentState) return
            currentState
        }
        observers.forEach { it(newState) }
    }

    /** Registers [observer], calls it once with the current state, and returns the unregistering call. */
    fun observeManually(observer: (S) -> Unit): () -> Unit {
        observers.add(observer)
        observer(currentState)
        return { observers.remove(observer) }
    }
}
