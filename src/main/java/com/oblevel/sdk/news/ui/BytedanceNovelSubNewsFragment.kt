/*
 * Shows a child fragment from b.b() inside a tab built from the TabBean given to newInstance, and
 * reports a tab-change event whenever the tab becomes visible. Unlike the config-gated fragment,
 * it creates the child as soon as it is user-visible and attached. Tab data and type live in a
 * BaseSubNewsViewModel that onCreate fills in. Visibility and lifecycle calls are forwarded by
 * hand to the child.
 */
package com.oblevel.sdk.news.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.view.HintView

import i.e.h.c.b

class BytedanceNovelSubNewsFragment : SubNewsFragment() {
    private lateinit var mHintView: HintView
    private var mFragment: Fragment? = null
    private val viewModel by viewModels<BaseSubNewsViewModel>()

    companion object {
        // Only "tabBean" is stored, so onCreate falls back to the NEWS channel value for mType
        // unless a "type" argument is also set.
        fun newInstance(tabBean: TabBean): BytedanceNovelSubNewsFragment {
            val tabNewsFragment = BytedanceNovelSubNewsFragment()
            val bundle = Bundle()
            bundle.putParcelable("tabBean", tabBean)
            tabNewsFragment.arguments = bundle
            return tabNewsFragment
        }
    }

    override fun getTabBean(): TabBean? {
        // Null until onCreate copies the argument into the view model.
        return viewModel.mTabBean
    }

    override fun scrollToTop(smooth: Boolean) {
    }

    override fun refreshData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.mTabBean = arguments?.getParcelable("tabBean")
        viewModel.mType = arguments?.getString("type") ?: TabBean.ChannelType.NEWS.value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.oblevel_sdk_fragment_bytedance_novel_sub_news, container, false)
        mHintView = view.findViewById(R.id.hint_view)
        // Runs right away because there is no config to wait for; it does nothing unless the hint
        // is already true.
        setupNews()
        return view
    }

    private fun setupNews() {
        if (userVisibleHint && (activity != null)) {
            if (mFragment == null) {
                mFragment = b.b()
            }
            mFragment?.let {
                val childFragmentManager = childFragmentManager
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.container, it)
                transaction.commitAllowingStateLoss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mFragment?.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mFragment?.let {
            val childFragmentManager = childFragmentManager
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(it)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        mFragment?.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        // 若父Fragment不可见，当前Fragment仍是可见的，则手动置为不可见
        val parentFragment = parentFragment
        // Unlike the other fragment, this also forces the hint off when there is no parent
        // fragment: a top-level instance that resumes with hint true is set to false.
        if (parentFragment == null || !parentFragment.userVisibleHint) {
            if (userVisibleHint) {
                setUserVisibleHint(false)
            }
        }
        mFragment?.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setupNews()
        mFragment?.userVisibleHint = (isVisibleToUser)
        // Runs after the child has been updated, so every visibility change, including the forced
        // false from onResume, goes through the report check.
        onTabChange()
    }

    // tab切换：当前tab可见时上报
    private fun onTabChange() {
        // Reports only while the tab is visible and attached, and only when the tab has a non-null
        // title; a hidden tab or a TabBean without a title sends nothing.
        if (userVisibleHint && (activity != null)) {
            viewModel.mTabBean?.title?.let {
                AnalyticsUtil.onTabChange(viewModel.mType, it)
            }
        }
    }
}
