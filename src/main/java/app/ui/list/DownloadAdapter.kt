/*
 * Binds a mutable list of DownloadBean rows to RecyclerView item views, one item_download layout
 * per row. Each bind reads two separate fields of the bean. checkoutState picks between the action
 * label and a selection checkbox. The download status ordinal picks the progress, the size text,
 * the label style and the action code handed to a DownloadActionListener. Checkbox and row clicks
 * go to listener objects built with the adapter, the holder and the bound position, so every
 * change to the list must be followed by a notify call that rebinds the affected rows.
 */
package app.ui.list

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadBean
import com.oblevel.browser.R
import com.oblevel.browser.settings.utils.DownloadUtils

/**
 * Keeps the caller's list object as items, so a caller can change rows in place and then notify
 * the adapter.
 */
class DownloadAdapter(
    private val mContext: Context,
    val items: MutableList<DownloadBean>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A getter alias, so every read goes to the same list object as items.
     */
    private val mList get() = items

    /**
     * Not read anywhere in this class; the click listener objects receive the adapter itself.
     */
    var listener: DownloadListener? = null

    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    class DownloadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val checkBox: CheckBox = itemView.findViewById(R.id.check_state)
        val progress: ProgressBar = itemView.findViewById(R.id.progressBar)
        val size: TextView = itemView.findViewById(R.id.size)
        val state: TextView = itemView.findViewById(R.id.state)
        val icon: ImageView = itemView.findViewById(R.id.icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_download, parent, false)
        return DownloadViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns a DownloadViewHolder for every
        // viewType.
        holder as DownloadViewHolder
        val item = mList[position]
        holder.title.text = item.downloadItem.fileName
        // Cleared first because holders are recycled. A checkoutState of 3 sets it back, and any
        // value other than 1, 2 or 3 leaves the box unchecked with its last visibility.
        holder.checkBox.isChecked = false
        item.downloadItem.fileName?.let {
            holder.icon.setImageResource(DownloadUtils.getFormatByFileName(it).ICON)
        }
        // Restored on every bind because ordinal 4 hides the bar, and a recycled holder would
        // otherwise stay hidden.
        holder.progress.visibility = View.VISIBLE
        when (item.checkoutState) {
            1 -> {
                holder.checkBox.visibility = View.GONE
                holder.state.visibility = View.VISIBLE
            }
            2 -> {
                holder.checkBox.visibility = View.VISIBLE
                holder.state.visibility = View.GONE
                holder.checkBox.isChecked = false
            }
            3 -> {
                holder.checkBox.visibility = View.VISIBLE
                holder.checkBox.isChecked = true
                holder.state.visibility = View.GONE
            }
        }
        // Branches on the position of the download status within its enum
        when (item.downloadItem.status.ordinal) {
            0 -> {
                item.downloadItem.contentLength?.let {
                    // The percent comes from the byte ratio and is truncated: 512 of 2048 bytes
                    // gives 0.25 * 100 = 25. With no contentLength the bar keeps its previous
                    // value.
                    val progressInt: Int = (item.downloadItem.currentBytesCopied.toFloat() / it.toFloat() * 100).toInt()
                    holder.progress.progress = progressInt
                }
                holder.size.text = DownloadUtils.formatFileSize(item.downloadItem.currentBytesCopied) + "/" + DownloadUtils.formatFileSize(item.downloadItem.contentLength)
                holder.state.setTextColor(ContextCompat.getColor(mContext, R.color.red))
                holder.state.setText(R.string.copy_stop)
                holder.state.setBackgroundResource(R.drawable.bg_secondary)
                // The action codes do not follow the ordinals: ordinal 0 passes 0, ordinal 1
                // passes 1, ordinal 3 passes 2 and ordinal 4 passes 3.
                holder.state.setOnClickListener(DownloadActionListener(0, this, item))
            }
            1 -> {
                item.downloadItem.contentLength?.let {
                    val progressInt: Int = (item.downloadItem.currentBytesCopied.toFloat() / it.toFloat() * 100).toInt()
                    holder.progress.progress = progressInt
                }
                holder.size.text = DownloadUtils.formatFileSize(item.downloadItem.currentBytesCopied) + "/" + DownloadUtils.formatFileSize(item.downloadItem.contentLength)
                holder.state.setTextColor(ContextCompat.getColor(mContext, R.color.green))
                holder.state.setText(R.string.copy_start)
                holder.state.setBackgroundResource(R.drawable.bg_primary)
                holder.state.setOnClickListener(DownloadActionListener(1, this, item))
            }
            3 -> {
                item.downloadItem.contentLength?.let {
                    val progressInt: Int = (item.downloadItem.currentBytesCopied.toFloat() / it.toFloat() * 100).toInt()
                    holder.progress.progress = progressInt
                }
                holder.size.text = DownloadUtils.formatFileSize(item.downloadItem.currentBytesCopied) + "/" + DownloadUtils.formatFileSize(item.downloadItem.contentLength)
                holder.state.setTextColor(ContextCompat.getColor(mContext, R.color.red))
                holder.state.setText(R.string.copy_error)
                holder.state.setBackgroundResource(R.drawable.bg_secondary)
                holder.state.setOnClickListener(DownloadActionListener(2, this, item))
            }
            // Ordinal 4 shows only the total size and hides the label and bar. The label still
            // gets action code 3. Ordinal 2 and any other value update the bar and size, clear the
            // listener and leave the label text as last bound.
            4 -> {
                holder.state.visibility = View.GONE
                holder.progress.visibility = View.GONE
                holder.size.text = DownloadUtils.formatFileSize(item.downloadItem.contentLength)
                holder.state.setOnClickListener(DownloadActionListener(3, this, item))
            }
            else -> {
                item.downloadItem.contentLength?.let {
                    val progressInt: Int = (item.downloadItem.currentBytesCopied.toFloat() / it.toFloat() * 100).toInt()
                    holder.progress.progress = progressInt
                }
                holder.size.text = DownloadUtils.formatFileSize(item.downloadItem.currentBytesCopied) + "/" + DownloadUtils.formatFileSize(item.downloadItem.contentLength)
                holder.state.setOnClickListener(null)
            }
        }
        // The listener keeps the index from this bind, so after inserts or removals a notify call
        // must rebind the rows for the index to match the list again.
        holder.checkBox.setOnClickListener(DownloadCheckListener(this, holder, position))
        holder.itemView.setOnClickListener(DownloadItemClickListener(this, item, holder, position))
    }

    override fun getItemCount(): Int = mList.size

    interface DownloadListener {
        fun onItemChecked(isChecked: Boolean, item: DownloadBean, position: Int)
    }
}
