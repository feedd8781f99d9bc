/*
 * Shows a news feed fragment inside a container. On every resume it posts SmallVideoNewsTask to
 * that container, so the task runs later on the UI thread, after the current message. loadData and
 * onRefresh both call refreshData and do nothing while newsFragment is null.
 */
package com.oblevel.browser.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import app.home.SmallVideoNewsTask
import com.oblevel.browser.R
import com.oblevel.sdk.news.ui.NewsFragment

class SmallVideoTabFragment : BaseTabFragment() {

    lateinit var mContainer: FragmentContainerView
    var newsFragment: NewsFragment? = null
    var pendingRefresh: Boolean = false



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_small_video, container, false)
        this.mContainer = view.findViewById(R.id.container)

        return view
    }

    override fun onResume() {
        super.onResume()
        this.mContainer.post(SmallVideoNewsTask(this))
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

}
