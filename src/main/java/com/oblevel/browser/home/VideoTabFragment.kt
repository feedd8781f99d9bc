/*
 * A video tab that puts a search box above a news feed container. onCreateView hooks up the search
 * box listener, sets its left icon from the activity's browsing mode, and watches the app-wide hot
 * word setting. onResume posts VideoNewsTask to the container. Search box actions are passed to
 * the parent HomeFragment.
 */
package com.oblevel.browser.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import app.home.SearchHintObserver
import app.home.VideoNewsTask
import com.oblevel.browser.AppInstance
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.utils.AnalyticsUtils
import com.oblevel.browser.view.SearchEditText
import com.oblevel.sdk.news.ui.NewsFragment

class VideoTabFragment : BaseTabFragment() {

    lateinit var mContainer: FragmentContainerView
    lateinit var mSearchEditText: SearchEditText
    var newsFragment: NewsFragment? = null
    var pendingRefresh: Boolean = false

    /**
     * Every callback reaches the parent through a cast to HomeFragment, so this tab must be nested
     * in a HomeFragment or the cast throws ClassCastException.
     */
    val searchListener = object : SearchEditText.SearchActionListener {
        override fun onLeftClick() {
            AnalyticsUtils.onEventObject("search_box_click")
            syncSearchHint()
        }

        override fun onSearchClick() {
            (parentFragment as HomeFragment).checkVoicePermissions()
        }

        override fun onClearClick() {
            (parentFragment as HomeFragment).checkScanPermissions()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_video, container, false)
        this.mContainer = view.findViewById(R.id.container)
        this.mSearchEditText = view.findViewById(R.id.search_edit_text)
        mSearchEditText.setSearchCanListener(searchListener)

        // The cast requires the host activity to be a HomeActivity.
        val browsingMode = (activity as HomeActivity).browsingModeManager.mode
        mSearchEditText.updateLeftIcon(browsingMode.isPrivate)

        val appViewModel = AppInstance.appViewModel
        // The observer is bound to viewLifecycleOwner, so it is removed when the view is destroyed
        // and a recreated view does not stack a second observer.
        appViewModel.getHotWordSetting().observe(viewLifecycleOwner, SearchHintObserver(this))


        return view
    }

    override fun setRefreshing(pullToRefreshActive: Boolean) {
        if (isAdded)
            // true shows the refresh icon and false restores the search arrow, but only while the
            // fragment is added.
            mSearchEditText.leftIcon.setImageResource(if (pullToRefreshActive) R.drawable.ic_refresh else R.drawable.ic_search_arrow_icon)

    }

    override fun onResume() {
        super.onResume()
        this.mContainer.post(VideoNewsTask(this))
    }


    override fun loadData() {
        newsFragment?.refreshData()
    }

    override fun onRefresh() {
        newsFragment?.refreshData()
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Sends the hint text currently shown in the search box to the parent's searchHotWord.
     */
    private fun syncSearchHint() {
        (parentFragment as HomeFragment).searchHotWord(mSearchEditText.hintText)
    }

}
