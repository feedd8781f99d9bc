/*
 * Hosts a library-provided content widget (an immersive draw feed, a video grid or a news feed)
 * inside one tab of the news screen, picking the widget from the tab's channel type. Tab data
 * arrive through newInstance arguments, are copied into SubNewsViewModel in onCreateView, and
 * setupNews builds the widget once the app-wide init status is 1 and the tab is visible. The
 * widget's fragment is added into R.id.container as a child fragment, and pause, resume, hidden
 * and visibility changes are passed on to it by hand. Scroll-top checks walk that child fragment's
 * view tree to reach its RecyclerView.
 */
package com.oblevel.sdk.news.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPGridListener
import com.bytedance.sdk.dp.IDPNewsListener
import com.bytedance.sdk.dp.IDPWidget
import com.bytedance.sdk.dp.core.view.refresh.DPRefreshLayout
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.OblevelNewsSdk
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.utils.BytedanceDpUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import com.oblevel.sdk.news.view.HintView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BytedanceDspSubNewsFragment : SubNewsFragment(), CoroutineScope {
    companion object {
        /**
         * Arguments go through a Bundle so the tab and type are read back in onCreate, including
         * after the system re-creates the fragment.
         */
        fun newInstance(tabBean: TabBean, type: String) =
            BytedanceDspSubNewsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("tabBean", tabBean)
                    putString("type", type)
                }
            }
    }

    /**
     * Lazy, so it is only built on first use; the cast requires the parent fragment to be a
     * NewsFragment, whose mCustomProvider feeds the factory.
     */
    private val viewModel: SubNewsViewModel by lazy {
        ViewModelProviders.of(
            this,
            SubNewsViewModel.ViewModeFactory((parentFragment as NewsFragment).mCustomProvider)
        ).get(SubNewsViewModel::class.java)
    }

    private lateinit var mType: String
    private var mTabBean: TabBean? = null
    private lateinit var mHintView: HintView
    /**
     * Stays null until setupNews succeeds; setupNews only builds a widget while this is null, so
     * each fragment instance builds at most one widget.
     */
    private var mIDPWidget: IDPWidget? = null
    /**
     * The widget's own fragment, held so lifecycle calls can be forwarded to it and it can be
     * removed in onDestroy.
     */
    private var mFragment: Fragment? = null

    private val job = Job()

    /**
     * Coroutines default to the IO dispatcher and are tied to job, so cancelling job in onDestroy
     * stops any launch still pending.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    // Finds the list inside the grid widget's view: root -> DPRefreshLayout -> RecyclerView
    private fun getRecyclerView(): RecyclerView? {
        (mFragment?.view as? ViewGroup)?.also { group ->
            for (i in 0 until group.childCount) {
                val subGroup = group.getChildAt(i)
                if (subGroup is DPRefreshLayout) {
                    for (j in 0 until subGroup.childCount) {
                        val child = subGroup.getChildAt(j)
                        if (child is RecyclerView) {
                            return child
                        }
                    }
                }
            }
        }
        return null
    }

    // Finds the list inside the news widget's view: root -> LinearLayout -> DPRefreshLayout -> RecyclerView
    private fun getRecyclerView2(): RecyclerView? {
        (mFragment?.view as? ViewGroup)?.also { group ->
            for (i in 0 until group.childCount) {
                val subGroup = group.getChildAt(i)
                if (subGroup is LinearLayout) {
                    for (j in 0 until subGroup.childCount) {
                        val innerGroup = subGroup.getChildAt(j)
                        if (innerGroup is DPRefreshLayout) {
                            for (k in 0 until innerGroup.childCount) {
                                val child = innerGroup.getChildAt(k)
                                if (child is RecyclerView) {
                                    return child
                                }
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Updated only by the draw widget's page-change callback, so it stays 0 for grid and news
     * tabs.
     */
    private var mCurrentPosition = 0

    /**
     * Each channel type lays out its widget differently, so the check is picked per type. Example:
     * a grid list scrolled down gives canScrollVertically(-1) true, so this returns false; at the
     * top it returns true.
     */
    override fun isScrollTop(): Boolean {
        when (viewModel.mTabBean?.channelType) {
            TabBean.ChannelType.SMALL_VIDEO_GRID -> {
                getRecyclerView()?.also {
                    // canScrollVertically(-1) asks whether the list can still move toward its
                    // start, so false means it is already at the top.
                    return!it.canScrollVertically(-1)
                }
            }
            TabBean.ChannelType.SMALL_VIDEO_IMMERSIVE -> {
                // Example: after paging to the fourth video, onDPPageChange stored 3, so this
                // returns false.
                return mCurrentPosition == 0
            }
            else -> {
                getRecyclerView2()?.also {
                    return!it.canScrollVertically(-1)
                }
            }
        }
        // Reached when the widget view is not built yet or its tree lacks the expected
        // RecyclerView; the tab then counts as not at the top.
        return false
    }

    override fun getTabBean(): TabBean? {
        return viewModel.mTabBean
    }

    /**
     * The smooth flag is ignored; scrolling is left to the widget's own scrollToTop.
     */
    override fun scrollToTop(smooth: Boolean) {
        mIDPWidget?.scrollToTop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTabBean = arguments?.getParcelable("tabBean")
        // A missing type argument falls back to "news", which also keys the channel config lookup
        // in onCreateView.
        mType = arguments?.getString("type") ?: "news"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no tab argument the view model keeps its previous values, and setupNews later
        // returns without building anything.
        mTabBean?.also {
            viewModel.mTabBean = it
            viewModel.mTabChannelConfig = SdkConfig.getTabChannelConfig(mType, it)
        }
        val root = inflater.inflate(R.layout.oblevel_sdk_fragment_bytedance_dsp_sub_news, container, false)
        mHintView = root.findViewById(R.id.hint_view)
        // The fragment, not its view, is the lifecycle owner here, so onDestroyView removes this
        // observer to keep a re-created view from adding a second one. Status 1 hides the hint and
        // builds the widget, 0 shows a network error view whose retry starts init again, and any
        // other value shows a processing message.
        SdkAppInstance.appViewModel.bytedanceDspInitStatus.observe(this, Observer {
            when (it) {
                1 -> {
                    mHintView.visibility = View.GONE
                    // The 1 ms delay on IO, then a switch to Main, runs setupNews after the
                    // current observer callback has returned; both steps are cancelled if job is
                    // cancelled first.
                    launch(Dispatchers.IO) {
                        delay(1)
                        withContext(Dispatchers.Main) {
                            setupNews()
                        }
                    }
                }
                0 -> {
                    mHintView.changeToNetworkErrorView { OblevelNewsSdk.initBytedanceInternal() }
                }
                else -> {
                    mHintView.changeErrorView(R.string.oblevel_processing, R.mipmap.oblevel_sdk_config, null, null)
                }
            }
        })
        // Starts init right away when the status is already 0 rather than waiting for the user to
        // press retry.
        if (SdkAppInstance.appViewModel.bytedanceDspInitStatus.value == 0) {
            OblevelNewsSdk.initBytedanceInternal()
        }
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled first so a pending setupNews launch cannot run against a destroyed fragment.
        job.cancel()
        mFragment?.also {
            // commitAllowingStateLoss lets the removal go through even when the state has already
            // been saved at this point of teardown.
            childFragmentManager.beginTransaction().apply {
                remove(it)
                commitAllowingStateLoss()
            }
            mFragment = null
        }
        mIDPWidget?.destroy()
        mIDPWidget = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SdkAppInstance.appViewModel.bytedanceDspInitStatus.removeObservers(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mFragment?.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        mFragment?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A null parent counts as not visible: if the parent is hidden while this tab still
        // reports visible, the hint is reset to false, which through the override below is also
        // forwarded to the child fragment.
        if (parentFragment?.userVisibleHint != true && userVisibleHint) {
            userVisibleHint = false
        }
        mFragment?.onResume()
    }

    override fun refreshData() {
        mIDPWidget?.refresh()
    }

    /**
     * Calls setupNews on every visibility change; it only builds when the hint is true and no
     * widget exists, so later calls just forward the hint and report the tab change.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setupNews()
        mFragment?.also {
            it.setUserVisibleHint(isVisibleToUser)
        }
        onTabChange()
    }

    /**
     * Reports only while visible, attached to an activity and with a non-null tab title.
     */
    private fun onTabChange() = activity?.takeIf { userVisibleHint }?.also {
        viewModel.mTabBean?.title?.also {
            AnalyticsUtil.onTabChange(mType, it)
        }
    }

    fun setupNews() {
        mTabBean?.also { bean ->
            if (SdkAppInstance.appViewModel.bytedanceDspInitStatus.value == 0) {
                OblevelNewsSdk.initBytedanceInternal()
                return@also
            } else if (SdkAppInstance.appViewModel.bytedanceDspInitStatus.value == 2) {
                return@also
            }
            // A widget needs a visible tab and an attached activity, so hidden tabs build nothing
            // until they are shown.
            if (userVisibleHint && activity != null && mIDPWidget == null) {
                // Each missing config level falls back to an empty slot string, so every ad id
                // passed below is non-null.
                val selfAdCodeId = viewModel.mTabChannelConfig?.selfAdConfig?.extend?.slot ?: ""
                val detailAdCodeId = viewModel.mTabChannelConfig?.detailAdConfig?.extend?.slot ?: ""
                val news1CodeId = viewModel.mTabChannelConfig?.news1AdConfig?.extend?.slot ?: ""
                val news2CodeId = viewModel.mTabChannelConfig?.news2AdConfig?.extend?.slot ?: ""
                val video1CodeId = viewModel.mTabChannelConfig?.video1AdConfig?.extend?.slot ?: ""
                val video2CodeId = viewModel.mTabChannelConfig?.video2AdConfig?.extend?.slot ?: ""
                val transaction = childFragmentManager.beginTransaction()
                // Channel type picks the widget: immersive uses the draw widget, grid uses the
                // grid widget, and every other type uses the news feed for bean.channel.
                val widget: IDPWidget? = mIDPWidget ?: when (viewModel.mTabBean?.channelType) {
                    TabBean.ChannelType.SMALL_VIDEO_IMMERSIVE -> {
                        BytedanceDpUtils.getDrawWidget(
                            detailAdCodeId,
                            object : IDPDrawListener() {
                                override fun onDPPageChange(position: Int) {
                                    mCurrentPosition = position
                                }

                                override fun onDPRefreshFinish() {
                                }

                                override fun onDPVideoPlay(map: MutableMap<String, Any>?) {
                                    super.onDPVideoPlay(map)
                                    // Passes a false hint on when a video starts while this tab is
                                    // not visible, which also forwards it to the child fragment.
                                    if (userVisibleHint == false) {
                                        setUserVisibleHint(false)
                                    }
                                }
                            })
                    }
                    TabBean.ChannelType.SMALL_VIDEO_GRID -> {
                        BytedanceDpUtils.getGridWidget(
                            selfAdCodeId,
                            detailAdCodeId,
                            object : IDPGridListener() {
                                override fun onDPGridItemClick(map: MutableMap<String, Any>?) {
                                }

                                override fun onDPRefreshFinish() {
                                }
                            })
                    }
                    else -> {
                        BytedanceDpUtils.getNewsOneTabWidget(
                            bean.channel,
                            selfAdCodeId,
                            detailAdCodeId,
                            news1CodeId,
                            news2CodeId,
                            video1CodeId,
                            video2CodeId,
                            object : IDPNewsListener() {
                            }
                        )
                    }
                }
                mIDPWidget = widget
                mFragment = widget?.fragment
                // The transaction is committed only when the widget supplied a fragment; otherwise
                // it is left unused.
                mFragment?.also {
                    transaction.replace(R.id.container, it)
                    transaction.commit()
                }
            }
        }
    }
}
