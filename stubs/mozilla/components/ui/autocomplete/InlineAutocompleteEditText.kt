// Stands in for AC's ui-autocomplete InlineAutocompleteEditText: the toolbar's text field, with the colours of an autocompleted part.
package mozilla.components.ui.autocomplete

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

open class InlineAutocompleteEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var autoCompleteBackgroundColor: Int = 0
        private set
    var autoCompleteForegroundColor: Int? = null
        private set

    /** The colour behind an autocompleted part; also the selection highlight. */
    fun setAutoCompleteBackgroundColor(color: Int) {
        autoCompleteBackgroundColor = color
        highlightColor = color
    }

    fun setAutoCompleteForegroundColor(color: Int?) {
        autoCompleteForegroundColor = color
    }
}
