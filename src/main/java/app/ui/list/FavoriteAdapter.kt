/*
 * Binds FavoriteBean bookmarks into item_favorite rows that show a title, an address and a site
 * icon. The bean's state switches each row between plain display (1) and an edit mode with a
 * checkbox and a move handle (2 unchecked, 3 checked). Checkbox taps, favicon taps and touches on
 * the move handle go to listener objects built with this adapter and the bound position.
 * FavoriteListener declares a checked callback and a drag-start callback.
 */
package app.ui.list

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.browser.ext.components
import com.oblevel.browser.R
import com.oblevel.browser.settings.bean.FavoriteBean

class FavoriteAdapter(
    private val mContext: Context,
    val items: MutableList<FavoriteBean>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: FavoriteListener? = null

    /**
     * Holds the looked-up child views of one item_favorite row for reuse across binds.
     */
    class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val favicon: View = itemView.findViewById(R.id.favicon_item)
        val title: TextView = itemView.findViewById(R.id.title)
        val address: TextView = itemView.findViewById(R.id.adress)
        val move: ImageView = itemView.findViewById(R.id.move)
        val checkBox: CheckBox = itemView.findViewById(R.id.check_state)
        val icon: ImageView = itemView.findViewById(R.id.icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_favorite, parent, false)
        return FavoriteViewHolder(view)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FavoriteViewHolder
        val item = items[position]
        // Falls back to the URL when the title is null, empty or whitespace, so a bookmark titled
        // "  " shows its address.
        holder.title.text =
            if (item.bookmarksEntity.title.isNullOrBlank()) item.bookmarksEntity.url else item.bookmarksEntity.title
        holder.address.text = item.bookmarksEntity.url
        item.bookmarksEntity.url?.let {
            mContext.components.icons.loadIntoView(holder.icon, it)
        } ?: holder.icon.setImageDrawable(null)
        // Any state other than 1, 2 or 3 leaves the checkbox and the handle as the previous
        // binding left them.
        if (item.state == 1) {
            holder.checkBox.visibility = View.GONE
            holder.move.visibility = View.GONE
        } else if (item.state == 2) {
            holder.checkBox.visibility = View.VISIBLE
            holder.move.visibility = View.VISIBLE
            holder.checkBox.isChecked = false
        } else if (item.state == 3) {
            holder.checkBox.visibility = View.VISIBLE
            holder.move.visibility = View.VISIBLE
            holder.checkBox.isChecked = true
        }
        holder.checkBox.setOnClickListener(FavoriteCheckListener(this, holder, position))
        holder.favicon.setOnClickListener(FavoriteItemClickListener(this, item, holder, position))
        // The handle gets a touch listener carrying the bound position, which matches the
        // onDragStart(position) callback of FavoriteListener.
        holder.move.setOnTouchListener(FavoriteTouchListener(this, position))
    }

    override fun getItemCount(): Int = items.size

    interface FavoriteListener {
        fun onItemChecked(isChecked: Boolean, bean: FavoriteBean, position: Int)
        fun onDragStart(position: Int)
    }
}
