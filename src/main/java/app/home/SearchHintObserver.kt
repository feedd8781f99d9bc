/*
 * Sets the video tab search hint from each hot-word setting: the first hot word if enabled and
 * present, otherwise the default or an empty string; null settings change nothing.
 */
package app.home

import androidx.lifecycle.Observer
import com.oblevel.browser.AppViewModel
import com.oblevel.browser.home.VideoTabFragment

class SearchHintObserver(private val fragment: VideoTabFragment) : Observer<AppViewModel.HotWordSetting?> {//视频tab搜索框设置
    override fun onChanged(it: AppViewModel.HotWordSetting?) {
        it ?: return
        //热门词语配置
        fragment.mSearchEditText.hintText = (if (it.hotWordHome && it.hotWordList.isNotEmpty()) {
            it.hotWordList[0]
        } else {
            it.hotWordDefault ?: ""
        })
    }
}
