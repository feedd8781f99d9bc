/*
 * Grid adapter showing one page of a shared shortcut list: position i on page pageIndex maps to
 * items[pageIndex * pageSize + i]. Views are recycled through a ViewHolder kept in the view tag,
 * and icons come from Glide for inactive items or from the app's icon loader otherwise.
 */
package app.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.data.model.ShortcutBean
import com.oblevel.browser.ext.components
import com.bumptech.glide.Glide
import com.oblevel.sdk.news.R

//页显示gridView item的方法
internal class GridViewAdapter(private var context: Context, private val items: List<ShortcutBean>,//所有应用list
                               private val pageIndex: Int, //当前页号
                               private val pageSize: Int) : BaseAdapter() {//每页条数
    inner class ViewHolder {
        lateinit var textView: TextView
        lateinit var imageView: ImageView
    }
    @SuppressLint("ViewHolder")
    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        val viewHolder: ViewHolder
        val cv: View
        if (view == null) { //convertView为null的时候初始化convertView。
            val inflater = LayoutInflater.from(context)
            viewHolder = ViewHolder()
            cv = inflater.inflate(R.layout.item_grid, viewGroup, false)
            viewHolder.textView = cv.findViewById<View>(R.id.textView) as TextView
            viewHolder.imageView = cv.findViewById<View>(R.id.imageView) as ImageView
            // The holder is stored on the view so later calls with this view skip the findViewById
            // lookups.
            cv.tag = viewHolder
        } else { //从缓存中读取viewHolder
            cv = view
            viewHolder = cv.tag as ViewHolder
        }
        // With pageSize 8 on page 2, position 3 reads items[19].
        val showIndex = pageIndex * pageSize + i
        viewHolder.textView.text = items[showIndex].title
        if (items[showIndex].inactive) {
            Glide.with(context)
                .load(items[showIndex].imageUrl)
                .placeholder(R.drawable.shortcut_placeholder)
                .into(viewHolder.imageView)
        } else {
            // Clearing any Glide load first keeps a recycled view from later receiving the
            // previous item's image.
            Glide.with(context).clear(viewHolder.imageView)
            context.components.icons.loadIntoView(viewHolder.imageView, items[showIndex].schema)
        }
        return cv
    }

    override fun getCount(): Int {
        //当数据满后当前显示最大数-当前页码*每页大小
        val count = if (items.size <= (pageIndex+1) * pageSize) items.size - pageIndex * pageSize else pageSize
        return count
    }

    override fun getItem(i: Int): Any {
        return items[pageIndex * pageSize + i]
    }

    override fun getItemId(i: Int): Long {
        return (pageIndex * pageSize + i).toLong()
    }
}
