/*
 * A RecyclerView adapter over a stored tab group. The base class's callbacks forward range changes
 * to RecyclerView notifications, and binding looks up each tab by its position in the group.
 */
package app.browser.support

import android.view.ViewGroup
import app.browser.AppComponents

class TabsAdapter(
  delegate: r.a.e.b.e.a?,
  private val viewHolderProvider: (ViewGroup) -> r.a.a.j.a,
  private val components: AppComponents
) : r.a.a.j.b(delegate, viewHolderProvider) {

  private var tabGroup: r.a.b.f.b? = null

  /**
   * When true, selection compares against components.overrideTabId; null or false use
   * selectedTabId().
   */
  var selectedTabOverride: Boolean? = null

  override fun e(start: Int, count: Int) {
    notifyItemRangeRemoved(start, count)
  }

  override fun f(start: Int, count: Int) {
    notifyItemRangeInserted(start, count)
  }

  override fun k(from: Int, to: Int) {
    notifyItemMoved(from, to)
  }

  /**
   * Only replaces the stored group and sends no notification itself.
   */
  override fun o(tabs: r.a.b.f.b) {
    this.tabGroup = tabs
  }

  override fun p(start: Int, count: Int) {
    notifyItemRangeChanged(start, count)
  }

  /**
   * Reports zero items until a group has been set.
   */
  override fun getItemCount(): Int {
    return tabGroup?.a_4?.size ?: 0
  }

  override fun onBindViewHolder(holder: r.a.a.j.a, position: Int) {
    // Binds nothing when no group is set.
    val tab = tabGroup?.a_4?.get(position) ?: return
    // If the group's b is -1, the tab counts as selected when its a_4 matches the chosen id.
    // Otherwise only the position equal to b is selected; for example, b = 2 marks position 2
    // alone.
    holder.a(
      tabGroup?.a_4!!.get(position),
      if (tabGroup!!.b == -1) {
        (if (selectedTabOverride == true) components.overrideTabId else components.selectedTabId()) == tab.a_4
      } else position == tabGroup!!.b,
      a,
      this
    )
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): r.a.a.j.a {
    return viewHolderProvider(parent)
  }
}
