/*
 * Updates the news tab search hint whenever the hot word setting changes, and also updates the hot
 * word notification when that notification setting is on.
 */
package app.home

import androidx.lifecycle.Observer
import app.browser.ui.ad.AppSettings
import com.oblevel.browser.AppViewModel.HotWordSetting
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.home.NewsTabFragment

class HotWordObserver<T>(
    val newsTabFragment: NewsTabFragment,
    val settings: AppSettings,
    val activity: HomeActivity
) : Observer<T> {

    override fun onChanged(it: T?) {
        // Values must be HotWordSetting, because any other type makes this cast throw.
        val hotWordSetting = it as HotWordSetting
        // The first hot word of the list wins over the default hot word
        var defaultWord =
            (if (hotWordSetting.hotWordHome && hotWordSetting.hotWordList.isNotEmpty()) {
                newsTabFragment.mSearchEditText.hintText = hotWordSetting.hotWordList[0]
                if (settings.shouldOpenNotification2) {
                    activity.updateHotWordNotification(
                        hotWordSetting.hotWordList[0]
                    )
                }
                return
            } else hotWordSetting.hotWordDefault)
                ?: ""
        newsTabFragment.mSearchEditText.hintText = defaultWord
        if (settings.shouldOpenNotification2) {
            activity.updateHotWordNotification(
                hotWordSetting.hotWordDefault
                    ?: newsTabFragment.resources.getString(R.string.search_hint)
            )
        }
    }
}
