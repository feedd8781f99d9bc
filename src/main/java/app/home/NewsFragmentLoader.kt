/*
 * Runnable that puts the news fragment into the host fragment's container. It reuses the instance
 * cached on the host, then one already registered under the tag NewsFragment, and creates a new
 * one only if neither exists.
 */
package app.home

import androidx.navigation.ui.R
import com.oblevel.browser.home.NewsTabFragment
import com.oblevel.sdk.news.ui.NewsFragment

class NewsFragmentLoader(private val fragment: NewsTabFragment) : Runnable {

    override fun run() {
        // Does nothing when the host is not added, so a run that comes after the host was removed
        // has no effect.
        if (!this.fragment.isAdded) {
            return
        }
        if (this.fragment.newsFragment == null) {
            val findFragmentByTag = this.fragment.childFragmentManager.findFragmentByTag(
                "NewsFragment"
            ) as? NewsFragment
            this.fragment.newsFragment = findFragmentByTag
        }

        if (this.fragment.newsFragment == null) {
            this.fragment.newsFragment = NewsFragment.Companion.newInstance()
        }

        val beginTransaction = this.fragment.childFragmentManager.beginTransaction()
        val newsFragment = this.fragment.newsFragment!!
        beginTransaction.replace(R.id.container, newsFragment, "NewsFragment")
        // commitAllowingStateLoss lets the replace go through even after the host's state was
        // saved, at the cost of the change not being restored.
        beginTransaction.commitAllowingStateLoss()
    }
}
