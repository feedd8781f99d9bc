/*
 * Renders a suggestion as an icon followed by a wrapping row of tappable chips. The views are
 * looked up and styled once in init from the bar's styling. bind clears and rebuilds the chip
 * views for each suggestion, so a recycled row keeps no chips from the previous one. Tapping a
 * chip reports that chip to the suggestion and then runs the selection listener.
 */
package app.suggestions.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import mozilla.components.browser.awesomebar.BrowserAwesomeBar
import mozilla.components.browser.awesomebar.R
import mozilla.components.browser.awesomebar.widget.FlowLayout
import mozilla.components.concept.awesomebar.AwesomeBar

internal class ChipsViewHolder(
        private val awesomeBar: BrowserAwesomeBar,
        view: View
) : BaseSuggestionViewHolder(view) {

    private val chipsLayout: FlowLayout
    private val inflater: LayoutInflater
    private val iconView: ImageView
    private val divider: View

    companion object {
        val LAYOUT = R.layout.mozac_browser_awesomebar_item_chips
    }

    init {
        val layout = view.findViewById<FlowLayout>(R.id.mozac_browser_awesomebar_chips)
        layout.spacing = awesomeBar.styling.chipSpacing
        chipsLayout = layout

        inflater = LayoutInflater.from(view.context)

        iconView = view.findViewById(R.id.mozac_browser_awesomebar_icon)

        divider = view.findViewById(R.id.divider)
        divider.setBackgroundColor(awesomeBar.styling.f)
    }

    override fun bind(suggestion: AwesomeBar.Suggestion, selectionListener: () -> Unit) {
        chipsLayout.removeAllViews()

        iconView.setImageBitmap(suggestion.icon)

        suggestion.chips.forEach {
            // The row view is passed only as the parent for layout params; attachToRoot is false,
            // and the chip is added to chipsLayout below.
            val chipView = inflater.inflate(R.layout.mozac_browser_awesomebar_chip,
                    view as ViewGroup,
                    false
            ) as TextView

            chipView.setTextColor(awesomeBar.styling.chipTextColor)
            chipView.setBackgroundResource(R.drawable.awesomebar_chip_text_background)

            // Chip text is cut to its first 250 characters.
            chipView.text = it.title.take(250)
            chipView.setOnClickListener(ChipClickListener(it, this, suggestion, selectionListener))
            chipsLayout.addView(chipView)
        }
    }

    class ChipClickListener(
            private val chip: AwesomeBar.Suggestion.Chip,
            holder: ChipsViewHolder,
            private val suggestion: AwesomeBar.Suggestion,
            private val selectionListener: () -> Unit
    ) : View.OnClickListener {
        /**
         * The suggestion's chip callback runs before selectionListener, so the chip is handled
         * before the selection is reported.
         */
        override fun onClick(v: View?) {
            suggestion.onChipClicked?.invoke(chip)
            selectionListener()
        }
    }
}
