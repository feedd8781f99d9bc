// Stands in for AC's browser-tabstray TabsAdapter (obfuscated r.a.a.j.b): the tabs tray's adapter, observable by tabs-tray observers, fed with tabs (o) and told of range changes (e, f, k, p).
package r.a.a.j

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class b(
    private val thumbnailLoader: r.a.e.b.e.a? = null,
    private val viewHolderProvider: (ViewGroup) -> a
) : RecyclerView.Adapter<a>(), r.a.e.a.g.b<r.a.b.f.c.a> by r.a.e.a.g.ObserverRegistry() {

    /** styling. */
    @JvmField var a: c = c()

    private var tabs: r.a.b.f.b? = null

    /** updateTabs. */
    open fun o(tabs: r.a.b.f.b) {
        this.tabs = tabs
    }

    /** onTabsRemoved. */
    open fun e(start: Int, count: Int) = notifyItemRangeRemoved(start, count)

    /** onTabsInserted. */
    open fun f(start: Int, count: Int) = notifyItemRangeInserted(start, count)

    /** onTabsMoved. */
    open fun k(from: Int, to: Int) = notifyItemMoved(from, to)

    /** onTabsChanged. */
    open fun p(start: Int, count: Int) = notifyItemRangeChanged(start, count)

    override fun getItemCount(): Int = tabs?.a_4?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): a = viewHolderProvider(parent)

    override fun onBindViewHolder(holder: a, position: Int) {
        val current = tabs ?: return
        holder.a(current.a_4[position], position == current.b, a, this)
    }
}
