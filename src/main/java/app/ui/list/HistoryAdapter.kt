/*
 * Binds HistoryBean visits into item_history rows that show a title, a URL hint and a site icon.
 * It also provides grouping helpers for a caller that draws section headers. The bean's state
 * selects a hidden checkbox (1), an unchecked one (2) or a checked one (3). Checkbox and row taps
 * go to listener objects built with this adapter, the holder and the bound position.
 */
package app.ui.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.browser.ext.components
import com.oblevel.browser.R
import com.oblevel.browser.settings.bean.HistoryBean

class HistoryAdapter(
    private val mContext: Context,
    val items: MutableList<HistoryBean>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: HistoryListener? = null

    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ConstraintLayout = itemView.findViewById(R.id.item_history)
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val title: TextView = itemView.findViewById(R.id.title)
        val hint: TextView = itemView.findViewById(R.id.hint)
        val checkBox: CheckBox = itemView.findViewById(R.id.check_state)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_history, parent, false)
        return HistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as HistoryViewHolder
        val item = items[position]
        // A null or blank title shows the URL instead.
        holder.title.text =
            if (item.visitInfo.title.isNullOrBlank()) item.visitInfo.url else item.visitInfo.title
        holder.hint.text = item.visitInfo.url
        mContext.components.icons.loadIntoView(holder.icon, item.visitInfo.url)
        // State 1 only hides the box and keeps its checked flag. Values outside 1 to 3 leave the
        // box as last bound.
        if (item.state == 1) {
            holder.checkBox.visibility = View.GONE
        } else if (item.state == 2) {
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.isChecked = false
        } else if (item.state == 3) {
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.isChecked = true
        }
        holder.checkBox.setOnClickListener(HistoryCheckListener(this, holder, position))
        holder.item.setOnClickListener(HistoryItemClickListener(this, item, holder, position))
    }

    override fun getItemCount(): Int = items.size

    /**
     * Expects rows sorted by group. A header starts at index 0 and wherever the group name differs
     * from the row before: for groups A, A, B the headers are at 0 and 2.
     */
    fun isItemHeader(position: Int): Boolean {
        return position == 0 || items[position - 1].groupName != items[position].groupName
    }

    /**
     * Indexes items directly, so the position must lie in 0 until itemCount.
     */
    fun getGroupName(position: Int): String = items[position].groupName

    interface HistoryListener {
        fun onItemChecked(isChecked: Boolean, bean: HistoryBean, position: Int)
    }
}
