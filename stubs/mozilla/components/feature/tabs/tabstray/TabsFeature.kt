// Stands in for AC's feature-tabs TabsFeature: feeds the tabs tray the store's tabs that pass a filter, and selects or removes tabs on the tray's clicks.
package mozilla.components.feature.tabs.tabstray

import android.os.Handler
import android.os.Looper
import mozilla.components.feature.tabs.TabsUseCases
import mozilla.components.support.base.feature.LifecycleAwareFeature
import q.a.l2.s_2

class TabsFeature(
    tabsTray: r.a.a.j.b,
    store: r.a.a.i.d.b,
    selectTabUseCase: TabsUseCases.h,
    removeTabUseCase: TabsUseCases.g,
    filter: (r.a.a.i.c.j) -> Boolean,
    closeTabsTray: () -> Unit
) : LifecycleAwareFeature {

    /** TabsTrayPresenter: keeps the tray in step with the store; e is the filter. */
    class Presenter internal constructor(
        private val tray: r.a.a.j.b,
        private val store: r.a.a.i.d.b,
        @JvmField var e: (r.a.a.i.c.j) -> Boolean
    ) {
        private var current: r.a.b.f.b? = null
        private var unsubscribe: (() -> Unit)? = null
        private val main = Handler(Looper.getMainLooper())

        fun start() {
            if (unsubscribe != null) return
            unsubscribe = store.observeManually { state ->
                val run = { a(s_2.W0(state, e)) }
                if (Looper.myLooper() == Looper.getMainLooper()) run() else main.post(run)
            }
        }

        fun stop() {
            unsubscribe?.invoke()
            unsubscribe = null
        }

        /** updateTabs: hands [tabs] to the tray and tells it which ranges changed. */
        fun a(tabs: r.a.b.f.b) {
            val old = current
            current = tabs
            tray.o(tabs)
            val oldSize = old?.a_4?.size ?: 0
            val newSize = tabs.a_4.size
            if (old == null) {
                if (newSize > 0) tray.f(0, newSize)
                return
            }
            val common = minOf(oldSize, newSize)
            if (common > 0) tray.p(0, common)
            if (newSize > oldSize) tray.f(oldSize, newSize - oldSize)
            if (oldSize > newSize) tray.e(newSize, oldSize - newSize)
        }
    }

    /** presenter. */
    @JvmField val a: Presenter = Presenter(tabsTray, store, filter)

    /** store. */
    @JvmField val c: r.a.a.i.d.b = store

    init {
        tabsTray.register(object : r.a.b.f.c.a {
            override fun a(tab: r.a.b.f.a) {
                selectTabUseCase.a(tab.a_4)
                closeTabsTray()
            }

            override fun b(tab: r.a.b.f.a) {
                removeTabUseCase.a(tab.a_4)
            }
        })
    }

    override fun start() = a.start()

    override fun stop() = a.stop()
}
