package app.browser.state

import androidx.lifecycle.Observer
import com.oblevel.browser.settings.BrowserWebViewActivity

class BrowserWebViewActivityStarObserver(private val activity: BrowserWebViewActivity) :
    Observer<WebUiModel> {
    override fun onChanged(model: WebUiModel) {
        // Picks one of two star images from the model's favorite flag on every update.
        activity.starButton.setImageResource(if (model.isFavorite) 2131230934 else 2131230933)
    }

}
