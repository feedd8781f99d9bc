/*
 * Shows an app search result: its name, a star rating, a short introduction, a readable download
 * size and an icon that Glide loads from the description. These values are packed by position into
 * the suggestion's chips, so bind expects at least three chips in a fixed order. Tapping the
 * download text runs the suggestion's click callback.
 */
package app.suggestions.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import mozilla.components.browser.awesomebar.R
import mozilla.components.concept.awesomebar.AwesomeBar
import java.text.DecimalFormat

internal class AppSearchViewHolder(
        view: View
) : BaseSuggestionViewHolder(view) {

    companion object {
        val LAYOUT = R.layout.mozac_browser_awesomebar_app_search
    }

    class AppSearchClickListener(val suggestion: AwesomeBar.Suggestion) : View.OnClickListener {
        override fun onClick(v: View?) {
            suggestion.onSuggestionClicked?.invoke()
        }

    }

    @SuppressLint("SetTextI18n")
    override fun bind(suggestion: AwesomeBar.Suggestion, selectionListener: () -> Unit) {
        val context = view
        val tvAppDownload: TextView = context.findViewById(R.id.tvAppDownload)
        tvAppDownload.setOnClickListener(AppSearchClickListener(suggestion))

        val tvAppIcon: AppCompatImageView = context.findViewById(R.id.ivAppIcon)
        val tvAppName: TextView = context.findViewById(R.id.tvAppName)
        val tvAppIntroduce: TextView = context.findViewById(R.id.tvAppIntroduce)
        val tvAppSize: TextView = context.findViewById(R.id.tvAppSize)
        val ratingBar: RatingBar = context.findViewById(R.id.ratingBar)
        tvAppName.text = suggestion.title.toString()
        // chips[0] must parse as a number; values above 5 are clamped to 5, so 7.5 shows 5 stars.
        val stars: Float = suggestion.chips[0].title.toFloat()
        if (stars > 5) {
            ratingBar.rating = 5F
        } else {
            ratingBar.rating = suggestion.chips[0].title.toFloat()
        }
        tvAppIntroduce.text = suggestion.chips[1].title
        // chips[2] is a byte count, and each branch divides by its unit size: 5242880 is below
        // 1073741824, so it shows as 5.00M.
        val size: Long = suggestion.chips[2].title.toLong()
        // Two decimals are always printed, and a zero integer part has no digit, so 0 bytes shows
        // as .00B.
        val df = DecimalFormat("#.00")
        // 字节、千字节、M字节、G字节
        val value: String = when {
            size < 1024 -> df.format(size.toDouble()).toString() + "B"
            size < 1048576 -> df.format(size.toDouble() / 1024) .toString() + "K"
            size < 1073741824 -> df.format(size.toDouble() / 1048576).toString() + "M"
            else -> df.format(size.toDouble() / 1073741824) .toString() + "G"
        }
        tvAppSize.text = value
        val drawableItem = suggestion.description

        // 网络图片
        com.bumptech.glide.Glide
                .with(context.context)
                .load(drawableItem)
                .error(R.drawable.ic_download_apk)
                .into(tvAppIcon)
    }
}
