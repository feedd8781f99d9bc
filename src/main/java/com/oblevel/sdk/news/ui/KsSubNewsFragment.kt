/*
 * Embeds a KsAdSDK page inside a news tab. The TabBean and type passed as arguments are kept in
 * the view model. Once the tab is visible and attached, setupNews reads the tab's channel as a
 * scene id and builds a feed or content page for the channel type, just once per view. It then
 * places that page in the container through the child fragment manager. Pause, resume, hidden and
 * destroy calls are passed on to the embedded page. onDestroyView removes the page and clears it,
 * so the next visible view builds it again.
 */
package com.oblevel.sdk.news.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsScene
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.bean.TabBean.ChannelType
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.utils.KsUtils
import com.oblevel.sdk.news.view.HintView

class KsSubNewsFragment : SubNewsFragment() {
    private val viewModel: BaseSubNewsViewModel by viewModels()
    lateinit var mHintView: HintView

    override val tabBean: TabBean?
        get() = viewModel.mTabBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys are written by newInstance. A missing type falls back to the NEWS channel
        // type value.
        viewModel.mTabBean = arguments?.getParcelable("tabBean")
        viewModel.mType = arguments?.getString("type") ?: ChannelType.NEWS.value
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
        = inflater.inflate(R.layout.oblevel_sdk_fragment_bytedance_novel_sub_news, container, false).apply {
        mHintView = findViewById(R.id.hint_view)

        // setupNews does nothing while the hint is false, so a tab that is not yet visible builds
        // its page later, in setUserVisibleHint.
        setupNews()
    }

    override fun onDestroy() {
        super.onDestroy()
        mFragment?.onDestroy()
    }

    override fun refreshData() {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The page is built before the hint is passed on, so a newly created page also receives
        // the current visibility.
        setupNews()
        mFragment?.userVisibleHint = isVisibleToUser
        onTabChange()
    }

    private fun setupNews() {
        // A hidden or detached fragment builds and attaches nothing.
        if (!userVisibleHint || activity == null) {
            return
        }

        viewModel.mTabBean?.let { tabBean ->
            // The tab's channel holds the Kuaishou scene id; skip tabs whose channel is not numeric
            val channelId = try {
                // For example, "123" gives 123L. "abc" throws and becomes null, and a null channel
                // also gives null.
                tabBean.channel?.toLong()
            } catch (e: Exception) {
                null
            }

            if (channelId == null) {
                return
            }

            // An existing page is reused, so a repeat call only attaches it again.
            if (mFragment == null) {
                val scene = KsScene.Builder(channelId)
                    .build()
                // A null channel type ends setupNews. Types other than the two below leave
                // mFragment null, so nothing is committed.
                when (viewModel.mTabBean?.channelType ?: return) {
                    ChannelType.SMALL_VIDEO_GRID -> {
                        mFragment = KsAdSDK.getLoadManager().loadFeedPage(scene).also { feedPage ->
                            (parentFragment as? NewsFragment)?.mOnVideoListener?.let {
                                feedPage.setVideoListener(KsUtils.VideoListener(it))
                            } ?: kotlin.run {
                                feedPage.setVideoListener(KsUtils.VideoListener(null))
                            }
                        }.fragment
                    }

                    ChannelType.SMALL_VIDEO_IMMERSIVE -> {
                        mFragment = KsAdSDK.getLoadManager().loadContentPage(scene).also { contentPage ->
                            contentPage.addPageLoadListener(KsUtils.OnPageLoadListener(tabBean.title))
                            (parentFragment as? NewsFragment)?.mOnVideoListener?.let {
                                contentPage.setVideoListener(KsUtils.VideoListener(it))
                            } ?: kotlin.run {
                                contentPage.setVideoListener(KsUtils.VideoListener(null))
                            }
                        }.fragment
                    }

                    else -> return
                }
            }
            // This runs on every visible call, so the same page is attached again.
            // commitAllowingStateLoss still commits after the state has been saved.
            mFragment?.let {
                childFragmentManager.beginTransaction().apply {
                    replace(R.id.container, it)
                    commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * This is null before the first visible setup and after onDestroyView.
     */
    var mFragment: Fragment? = null

    override fun onDestroyView() {
        super.onDestroyView()

        mFragment?.let {
            childFragmentManager.beginTransaction().apply {
                remove(it)
                commitAllowingStateLoss()
            }
        }
        // Clearing it makes the next setupNews build a new page instead of reusing one that was
        // removed.
        mFragment = null
    }

    override fun scrollToTop(smooth: Boolean) {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        mFragment?.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        mFragment?.onPause()
    }

    override fun onResume() {
        super.onResume()

        // This assignment calls the overridden setUserVisibleHint, which passes false to the page
        // when the parent is missing or hidden.
        if ((parentFragment == null || parentFragment?.userVisibleHint == false) && userVisibleHint) {
            userVisibleHint = false
        }

        mFragment?.onResume()
    }

    private fun onTabChange() {
        // Tab changes are reported only while the tab is visible and attached.
        if (!userVisibleHint || activity == null) {
            return
        }
        viewModel.mTabBean?.title?.let {
            AnalyticsUtil.onTabChange(viewModel.mType, it)
        }
    }

    companion object {
        /**
         * The values are stored under the keys that onCreate reads back.
         */
        fun newInstance(tabBean: TabBean, type: String) = KsSubNewsFragment().apply {
            arguments = Bundle().apply {
                putParcelable("tabBean", tabBean)
                putString("type", type)
            }
        }
    }
}
