/*
 * Keeps the activity's star button in step with the model, showing the selected star when
 * isFavorite is true and the unselected one otherwise.
 */
package app.browser.state

import androidx.lifecycle.Observer
import com.oblevel.browser.R
import com.oblevel.browser.settings.BrowserWebViewActivity

class BrowserWebViewActivityStarObserver(private val activity: BrowserWebViewActivity) :
    Observer<WebUiModel> {
    override fun onChanged(model: WebUiModel) {
        activity.starButton.setImageResource(if (model.isFavorite) R.drawable.ic_star_selected else R.drawable.ic_star_unselected)
    }

}
