/*
 * Runnable that puts the small-video news page into the fragment's container on its first run
 * only, reusing a NewsFragment already registered under the "NewsFragment" tag or creating one
 * with "lvideo".
 */
package app.home

import androidx.navigation.ui.R
import com.oblevel.browser.home.SmallVideoTabFragment
import com.oblevel.sdk.news.ui.NewsFragment

class SmallVideoNewsTask(private val fragment: SmallVideoTabFragment) : Runnable {
    override fun run() {
        //只在首次执行时添加小视频新闻页
        if (fragment.pendingRefresh) return
        // The flag is set before the isAdded check, so a run while detached is never retried by
        // later runs.
        fragment.pendingRefresh = true
        if (!fragment.isAdded) return
        if (fragment.newsFragment == null) {
            val f = fragment.childFragmentManager.findFragmentByTag("NewsFragment")
            fragment.newsFragment = if (f is NewsFragment) f else null
        }
        if (fragment.newsFragment == null) {
            fragment.newsFragment = NewsFragment.newInstance("lvideo")
        }
        fragment.childFragmentManager.beginTransaction().replace(R.id.container, fragment.newsFragment!!, "NewsFragment").commitAllowingStateLoss()
    }
}
