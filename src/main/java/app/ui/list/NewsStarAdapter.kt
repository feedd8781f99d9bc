/*
 * Binds saved and read news entries into item_newsstar rows. Each row has a title, a line with
 * relative time plus source, a video badge and a rounded thumbnail loaded through Glide. Each
 * NewsStarHistoryBean carries its payload in dataSource, and its type decides the cast: 1 for
 * ReadFavoriteEntity, 2 for ReadHistoryEntity. The state value controls the selection checkbox as
 * in the other lists. setData replaces the whole contents and rebinds every row.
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
import com.oblevel.browser.utils.dpToPx
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.oblevel.browser.R
import com.oblevel.browser.data.bean.ReadFavoriteEntity
import com.oblevel.browser.data.bean.ReadHistoryEntity
import com.oblevel.browser.settings.bean.NewsStarHistoryBean
import com.oblevel.browser.utils.Utils

/**
 * Wraps the dpToPx extension for the thumbnail size and the corner radius below.
 */
private fun dp2px(dp: Float): Int = dp.dpToPx()

class NewsStarAdapter(
    private val mContext: Context,
    val mList: MutableList<NewsStarHistoryBean>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: NewsStarListener? = null

    // Built once per adapter: corners rounded by 6 dp, applied to every thumbnail request.
    private var requestOptions: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(dp2px(6f)))

    class NewsStarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ConstraintLayout = itemView.findViewById(R.id.item_news)
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val title: TextView = itemView.findViewById(R.id.title)
        val hint: TextView = itemView.findViewById(R.id.hint)
        val checkBox: CheckBox = itemView.findViewById(R.id.check_state)
        val video: ImageView = itemView.findViewById(R.id.video)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_newsstar, parent, false)
        return NewsStarViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as NewsStarViewHolder
        val item = mList[position]
        // The type decides the cast, and the as cast throws ClassCastException if dataSource holds
        // another class. Types other than 1 or 2 leave the text, the badge and the image as last
        // bound.
        if (item.type == 1) {
            val data = item.dataSource as ReadFavoriteEntity
            holder.title.text = data.title
            // The hint is the formatted relative time of ts, a space, then the source.
            holder.hint.text = Utils.formatRelativeTime(data.ts) + " " + data.source
            if (data.isVideo) {
                holder.video.visibility = View.VISIBLE
            } else {
                holder.video.visibility = View.GONE
            }
            if (data.images.isNotEmpty()) {
                // Only the first image is shown, resized to 95 by 71 dp, with the round
                // placeholder shown while it loads.
                Glide.with(mContext)
                    .load(data.images[0])
                    .override(dp2px(95f), dp2px(71f))
                    .placeholder(R.drawable.bg_placeholder_round)
                    .apply(requestOptions)
                    .into(holder.icon)
            } else {
                // Clearing cancels any Glide load still pending from the row's earlier binding, so
                // it cannot finish later over this row.
                Glide.with(mContext).clear(holder.icon)
                holder.icon.setImageDrawable(null)
            }
        } else if (item.type == 2) {
            val data = item.dataSource as ReadHistoryEntity
            holder.title.text = data.title
            holder.hint.text = Utils.formatRelativeTime(data.ts) + " " + data.source
            if (data.isVideo) {
                holder.video.visibility = View.VISIBLE
            } else {
                holder.video.visibility = View.GONE
            }
            if (data.images.isNotEmpty()) {
                Glide.with(mContext)
                    .load(data.images[0])
                    .override(dp2px(95f), dp2px(71f))
                    .placeholder(R.drawable.bg_placeholder_round)
                    .apply(requestOptions)
                    .into(holder.icon)
            } else {
                Glide.with(mContext).clear(holder.icon)
                holder.icon.setImageDrawable(null)
            }
        }
        // State 1 hides the checkbox, 2 shows it unchecked and 3 shows it checked; other values
        // leave it as last bound.
        if (item.state == 1) {
            holder.checkBox.visibility = View.GONE
        } else if (item.state == 2) {
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.isChecked = false
        } else if (item.state == 3) {
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.isChecked = true
        }
        holder.checkBox.setOnClickListener(NewsStarCheckListener(this, holder, position))
        holder.item.setOnClickListener(NewsStarItemClickListener(this, item, holder, position))
    }

    override fun getItemCount(): Int = mList.size

    // Copies detail into the existing list object rather than replacing it, so callers holding
    // mList see the new rows. notifyDataSetChanged then makes the RecyclerView rebind every row.
    fun setData(detail: List<NewsStarHistoryBean>) {
        mList.clear()
        mList.addAll(detail)
        notifyDataSetChanged()
    }

    interface NewsStarListener {
        fun onItemChecked(isChecked: Boolean, item: NewsStarHistoryBean, position: Int)
    }
}
