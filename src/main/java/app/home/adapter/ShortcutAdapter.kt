/*
 * RecyclerView adapter for the shortcut list that binds each ShortcutBean to a title, an icon and
 * a close button, and reports clicks, long presses and removals to an optional listener. Inactive
 * items get a Glide-loaded image and never show the close button; others use the app's icon
 * loader. The editable flag controls close-button visibility and whether long press is offered,
 * and is read only at bind time, so changing it needs a rebind to take effect.
 */
package app.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.model.ShortcutBean
import com.oblevel.browser.ext.components
import com.bumptech.glide.Glide
import com.oblevel.sdk.news.R

class ShortcutAdapter(private val context: Context, var items: MutableList<ShortcutBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 点击事件的回调函数
    interface OnShortcutActionListener {
        fun onEditToggled(editable: Boolean, item: ShortcutBean)
        fun onItemClicked(position: Int, item: ShortcutBean)
        fun onItemRemoved(position: Int, item: ShortcutBean)
    }

    var listener: OnShortcutActionListener? = null

    var editable = true
    private val typeSpecial = 100
    private val typeNormal = 1000

    /**
     * Inactive items report type 100 and others 1000; both types inflate the same layout in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        // 设置每一个item的view，是特殊的还是普通的
        return if (items[position].inactive) {
            // 即inactive=true，则是特殊内容
            typeSpecial
        } else {
            typeNormal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ShortcutViewHolder).apply {
            val item = items[position]
            // 设置item的标题是从实体类获取的。
            titleView.setText(item.title)
            if (item.inactive) {
                // inactive为true的情况下，要显示自定义的
                Glide.with(context)
                        .load(item.imageUrl)
                        .placeholder(R.drawable.shortcut_placeholder)
                        .into(iconView)
            } else {
                // inactive为false即正常
                Glide.with(context).clear(iconView)
                // Clearing Glide first stops an earlier image request from landing in this
                // recycled view.
                context.components.icons.loadIntoView(iconView, item.schema)
            }
            // The close button is shown only for active items while in edit mode.
            val showCloseView = editable && !item.inactive
            // 判断我们item的“x”是否显示。
            closeView.visibility = if (showCloseView) View.VISIBLE else View.GONE
            // 设置整体item的点击
            itemView.setOnClickListener {
                // The position is the one captured at bind time; if items change without a rebind,
                // callbacks receive a stale index.
                listener?.onItemClicked(position, item)
            }
            // 设置整体item的长点击
            itemView.setOnLongClickListener(if (editable) null else View.OnLongClickListener {
                // 长时间点击的回调
                listener?.onEditToggled(true, item)
                // Long press is wired only when not already editable; it asks the listener to
                // enter edit mode, and returning true consumes the event so no click follows.
                true
            })
            // 设置item的“x”的事件
            closeView.setOnClickListener {
                listener?.onItemRemoved(position, item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 填充item，返回其viewholder自定义类
        val view = LayoutInflater.from(context).inflate(
                R.layout.item_shortcut, parent, false)
        return ShortcutViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    internal class ShortcutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout : RelativeLayout = itemView.findViewById(R.id.item)
        // item的大标题，获取其控价
        val titleView : TextView = itemView.findViewById(R.id.textView)
        // item的大图，获取其控价
        val iconView : ImageView = itemView.findViewById(R.id.imageView)
        val topLayout : RelativeLayout = itemView.findViewById(R.id.top)
        // item的X
        val closeView : ImageView= itemView.findViewById(R.id.close)
    }
}
