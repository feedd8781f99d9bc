// Stands in for AC's browser-tabstray TabViewHolder (obfuscated r.a.a.j.a): a tabs-tray row that binds one tab.
package r.a.a.j

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class a(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /** bind. */
    abstract fun a(tab: r.a.b.f.a, isSelected: Boolean, styling: c, observable: r.a.e.a.g.b<r.a.b.f.c.a>)
}
