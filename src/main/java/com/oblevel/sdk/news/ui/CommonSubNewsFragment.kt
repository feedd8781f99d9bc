/*
 * Shows one news tab's feed in a RecyclerView with pull-to-refresh and load-more, backed by a
 * SubNewsViewModel built from the parent NewsFragment's provider. Arguments set by newInstance are
 * read in onCreate, and onCreateView pushes them into the view model before it wires up its
 * observers. init and loadMore only ask the view model for data. The mNewsInfo observer then
 * renders the list with targeted adapter notifications, and the mLoadStatus observer stops the
 * refresh and footer indicators. For a local channel with no city argument, location updates from
 * the shared app view model drive the hint view and force a reload. Ad beans follow the fragment's
 * resume and destroy.
 */
package com.oblevel.sdk.news.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.log.SdkLogger
import com.oblevel.browser.settings.BrowserWebViewActivity
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.AdBean
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.provider.LocationStatus
import com.oblevel.sdk.news.ui.city.ChooseCityActivity
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.utils.CityPreferencesUtil
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import com.oblevel.sdk.news.view.GridItemDecoration
import com.oblevel.sdk.news.view.HintView
import com.oblevel.sdk.news.view.SwipeRefreshLayout
import com.oblevel.sdk.news.view.recyclerview2.LoadStatus
import com.oblevel.sdk.news.view.recyclerview2.RecyclerView2

/**
 * Registers itself as a global layout listener on the RecyclerView in onCreateView and unregisters
 * in onDestroyView or once onGlobalLayout's check passes.
 */
class CommonSubNewsFragment : SubNewsFragment(), ViewTreeObserver.OnGlobalLayoutListener {
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView2
    private lateinit var mHintView: HintView
    private var mTabBean: TabBean? = null
    private lateinit var mType: String
    private var mCity: String? = null
    /**
     * Scoped to this fragment, so the same instance survives view recreation; the first access
     * casts parentFragment to NewsFragment, which throws if the parent is anything else.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(
            this,
            SubNewsViewModel.ViewModeFactory((parentFragment as NewsFragment).mCustomProvider)
        )[SubNewsViewModel::class.java]
    }

    /**
     * Loads the first page only while the tab is visible and attached. Without force it skips when
     * the list already has items, so returning to a tab does not reload. Sets the spinner that a
     * later REFRESH_* status clears.
     */
    private fun init(force: Boolean = false) {
        if (!userVisibleHint || activity == null) return
        if (!force && !viewModel.mNewsInfo.value?.list.isNullOrEmpty()) return
        // A local channel needs a city from the view model or the arguments; for example,
        // viewModel.mCity null and mCity "" returns here and waits for the location observer to
        // call init(true).
        if ((viewModel.mCity.isNullOrBlank() && (viewModel.mTabBean?.isLocalChannel == true)) && mCity.isNullOrBlank()) return
        mSwipeRefreshLayout.isRefreshing = true
        viewModel.init(this.activity!!)
    }

    /**
     * Called when RecyclerView2 reports STATUS_LOADING_MORE; the result arrives through
     * mLoadStatus.
     */
    private fun loadMore() {
        if (!userVisibleHint || activity == null) return
        viewModel.loadMore(this.activity!!)
    }

    private lateinit var mLayoutManager: LinearLayoutManager
    private var mAdapter: SubNewsRecyclerViewAdapter? = null

    /**
     * Reports the tab title to analytics only while visible, so hidden tabs built in advance are
     * not counted.
     */
    private fun onTabChange() {
        if (!userVisibleHint || activity == null) return
        viewModel.mTabBean?.title?.let { AnalyticsUtil.onTabChange(mType, it) }
    }

    /**
     * Indexes the view model's list, which never contains the choose-city row, so positions here
     * are not shifted like adapter positions; out-of-range positions and non-news items do
     * nothing.
     */
    override fun emulateClick(position: Int) {
        val list = viewModel.mNewsInfo.value?.list ?: return
        if (position >= list.size) return
        val bean = list[position]
        if (bean is NewsBean) {
            // Without a registered click provider the built-in web view opens with the bean as an
            // extra; otherwise the provider handles it.
            if (SdkAppInstance.clickActionProvider == null) {
                val intent = Intent(requireContext(), BrowserWebViewActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("newsBean", bean)
                startActivity(intent)
            } else {
                SdkAppInstance.clickActionProvider?.onItemClick(bean, mType, mTabBean)
            }
        }
    }

    override fun getTabBean(): TabBean? {
        return mTabBean
    }

    override fun isScrollTop(): Boolean {
        // The view cannot scroll up exactly when it is already at the top.
        return !mRecyclerView.canScrollVertically(-1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTabBean = arguments?.getParcelable("tabBean")
        // Type falls back to "news" when absent; tab and city may stay null.
        mType = arguments?.getString("type") ?: "news"
        mCity = arguments?.getString("city")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every view creation so the long-lived view model gets this tab's city, tab and
        // channel config before any load.
        viewModel.mCity = mCity
        mTabBean?.let {
            viewModel.mTabBean = it
            viewModel.mTabChannelConfig = SdkConfig.getTabChannelConfig(mType, it)
        }
        val view = inflater.inflate(R.layout.oblevel_sdk_fragment_sub_news2, container, false)
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        mSwipeRefreshLayout.setOnRefreshListener { init(true) }
        mRecyclerView = view.findViewById(R.id.sub_recyclerView)
        mHintView = view.findViewById(R.id.hint_view)
        // Small-video tabs use a two-column grid with a GridItemDecoration; every other tab uses a
        // vertical list.
        viewModel.mTabBean?.let {
            if (it.channelType == TabBean.ChannelType.SMALL_VIDEO) {
                mRecyclerView.addItemDecoration(GridItemDecoration(3))
            }
        }
        mLayoutManager =
            if (viewModel.mTabBean?.channelType == TabBean.ChannelType.SMALL_VIDEO) {
                GridLayoutManager(context, 2)
            } else {
                LinearLayoutManager(context)
            }
        mRecyclerView.setLayoutManager(mLayoutManager)
        // The adapter is kept across view recreations, while its listener is replaced each time so
        // callbacks use the current fragment state.
        if (mAdapter == null) {
            mAdapter =
                SubNewsRecyclerViewAdapter(
                    context!!,
                    this,
                    mutableListOf(),
                    (parentFragment as NewsFragment).mCustomProvider
                )
        }
        mAdapter?.setOnItemListener(object : SubNewsRecyclerViewAdapter.OnItemListener {
            override fun onNewsItemClick(newsBean: NewsBean) {
                if (SdkAppInstance.clickActionProvider == null) {
                    val intent = Intent(requireContext(), BrowserWebViewActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("newsBean", newsBean)
                    startActivity(intent)
                } else {
                    SdkAppInstance.clickActionProvider?.onItemClick(newsBean, mType, mTabBean)
                }
            }

            override fun onChooseCityClick() {
                val intent = Intent(activity, ChooseCityActivity::class.java)
                startActivity(intent)
            }

            // Removal goes through the view model; the adapter is updated only when mNewsInfo
            // emits again.
            override fun onClose(position: Int) {
                viewModel.removeAt(position)
            }
        })

        mRecyclerView.setAdapter(mAdapter)

        viewModel.mNewsInfo.observe(this, Observer {
            if (it == null) return@Observer
            // Empty or missing lists are ignored, so the adapter keeps whatever it last showed.
            if (it.list.isNullOrEmpty()) return@Observer
            // Copied so that inserting the choose-city row does not change the view model's own
            // list.
            val list = it.list!!.toMutableList()
            //如果是本地频道有添加一个选择城市的dummy item
            if (viewModel.mTabBean?.isLocalChannel == true && mCity.isNullOrBlank()) {
                list.add(
                    0,
                    BaseBean(
                        "",
                        BaseBean.DisplayType.CHOOSE_CITY,
                        TabBean.ChannelType.NEWS,
                        "",
                        emptyList()
                    )
                )
            }

            mAdapter?.setData(list)

            // Offset for the choose-city row: view model positions shift by one in the adapter.
            // Example: startPosition 10 and a view model list of 20 gives 21 rows, so
            // notifyItemRangeInserted(11, 10).
            val differ = if (viewModel.mTabBean?.isLocalChannel == true && mCity.isNullOrBlank()) {
                1
            } else {
                0
            }

            // Ad insertions are notified one item at a time at each reported position plus the
            // offset.
            if (it.isAddAd && it.addPositions.isNotEmpty()) {
                it.addPositions.forEach { position ->
                    mAdapter?.notifyItemInserted(position + differ)
                }
            } else {
                // A start position of zero means the list was replaced, so everything is rebound.
                if (it.startPosition == 0) {
                    mAdapter?.notifyDataSetChanged()
                } else {
                    mAdapter?.notifyItemRangeInserted(
                        it.startPosition + differ,
                        list.size - it.startPosition - differ
                    )
                }
            }
        })

        // Load-more results set the footer state; refresh results stop the spinner, passing
        // whether it succeeded and an item count that is zero for no-more and failure.
        viewModel.mLoadStatus.observe(this, Observer {
            when (it?.status) {
                SubNewsViewModel.LoadStatus.LOAD_MORE_NO_MORE -> {
                    mRecyclerView.setLoadStatus(LoadStatus.STATUS_NO_MORE_DATA, false)
                }
                SubNewsViewModel.LoadStatus.LOAD_MORE_SUCCESS -> {
                    mRecyclerView.setLoadStatus(
                        if (it.hasMore) LoadStatus.STATUS_NORMAL else LoadStatus.STATUS_NO_MORE_DATA,
                        false
                    )
                }
                SubNewsViewModel.LoadStatus.LOAD_MORE_FAILED -> {
                    mRecyclerView.setLoadStatus(LoadStatus.STATUS_LOAD_FAILED, false)
                }
                SubNewsViewModel.LoadStatus.REFRESH_SUCCESS -> {
                    mSwipeRefreshLayout.setRefreshing(false, true, it.size)
                }
                SubNewsViewModel.LoadStatus.REFRESH_NO_MORE -> {
                    mSwipeRefreshLayout.setRefreshing(false, true, 0)
                }
                SubNewsViewModel.LoadStatus.REFRESH_FAILED -> {
                    mSwipeRefreshLayout.setRefreshing(false, false, 0)
                }
                else -> {}
            }
        })

        // Location is observed only for a local channel without a city argument, the same case
        // that adds the choose-city row.
        if (viewModel.mTabBean?.isLocalChannel == true && mCity.isNullOrBlank()) {
            SdkAppInstance.appViewModel.locationInfo.observe(this, Observer {
                // A null location info returns from the observer before any branch runs.
                when (it?.locationStatus ?: return@Observer) {
                    LocationStatus.INIT -> {
                        mHintView.changeToLocationErrorView(View.OnClickListener { _ ->
                            startActivity(
                                Intent(
                                    activity,
                                    ChooseCityActivity::class.java
                                )
                            )
                        })
                    }
                    LocationStatus.POSITIONING -> {
                        // The locating hint appears only while no city is known yet.
                        if (it?.city.isNullOrBlank()) {
                            mHintView.changeToLocationStartView(R.string.oblevel_location_start)
                        }
                    }
                    LocationStatus.SUCCESS -> {
                        SdkLogger.logInfo("city:$it")
                        val city = it?.city
                        // A blank city is ignored, but null passes on; any new value hides the
                        // hint and forces a reload.
                        if (city != null && city.isBlank()) return@Observer
                        if (viewModel.mCity != city) {
                            mHintView.visibility = View.GONE
                            viewModel.mCity = city //注意这个城市有可能为空的
                            init(true)
                        }
                    }

                    LocationStatus.FAILED -> {
                        // Falls back to the saved city without reloading; with no saved city the
                        // error view offers manual choice.
                        if (!CityPreferencesUtil.getCurrentCity().isBlank()) {
                            viewModel.mCity = CityPreferencesUtil.getCurrentCity()
                            mHintView.visibility = View.GONE
                        } else {
                            mHintView.changeToLocationErrorView(View.OnClickListener { _ ->
                                startActivity(
                                    Intent(
                                        activity,
                                        ChooseCityActivity::class.java
                                    )
                                )
                            })
                        }
                    }
                    else -> {}
                }
            })
        }

        mRecyclerView.setOnLoadStatusChangedListener {
            if (it == LoadStatus.STATUS_LOADING_MORE) {
                loadMore()
            }
        }

        // onGlobalLayout removes this listener on the first layout where the last fully visible
        // index is below the item count, including -1 against an empty adapter.
        mRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
        init()
        onTabChange()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ads are destroyed and then stripped from the stored list, so the view model keeps no
        // destroyed ad beans.
        viewModel.mNewsInfo.value?.list?.forEach {
            if (it is AdBean) {
                it.onDestroy()
            }
        }
        val list = viewModel.mNewsInfo.value?.list?.filter {
            it !is AdBean
        } ?: emptyList()

        // 把List中的Ad过滤掉，并从集合中移除
        viewModel.mNewsInfo.value = viewModel.mNewsInfo.value?.copy(list = list)

        // Locks on the list itself, so other code that synchronizes on it cannot touch it while
        // its ads are destroyed and cleared.
        synchronized(viewModel.mUselessAdList) {
            viewModel.mUselessAdList.forEach {
                it.onDestroy()
            }
            viewModel.mUselessAdList.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Observers were registered with the fragment as owner, not the view's lifecycle, so
        // without this a recreated view would add duplicate observers.
        viewModel.mNewsInfo.removeObservers(this)
        viewModel.mLoadStatus.removeObservers(this)
        SdkAppInstance.appViewModel.locationInfo.removeObservers(this)
        mRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val lastPosition = mLayoutManager.findLastCompletelyVisibleItemPosition()
        if (lastPosition < (mAdapter?.itemCount ?: 0)) {
            mRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only ads still in the current list are resumed; those in mUselessAdList are not.
        val list = viewModel.mNewsInfo.value?.list
        list?.forEach {
            if (it is AdBean) {
                it.onResume()
            }
        }
    }

    override fun refreshData() {
        // Same local-channel guard as init, so a tab waiting for a city neither scrolls nor
        // reloads.
        if ((viewModel.mCity.isNullOrEmpty() && (viewModel.mTabBean?.isLocalChannel == true)) && mCity.isNullOrBlank()) return
        mRecyclerView.smoothScrollToPosition(0)
        init(true)
    }

    override fun scrollToTop(smooth: Boolean) {
        if ((viewModel.mCity.isNullOrEmpty() && (viewModel.mTabBean?.isLocalChannel == true)) && mCity.isNullOrBlank()) return
        if (smooth) mRecyclerView.smoothScrollToPosition(0) else mRecyclerView.scrollToPosition(0)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible triggers the first load and the analytics event, since both return
        // early while hidden.
        init()
        onTabChange()
    }

    companion object {
        /**
         * Packs the arguments that onCreate reads back; city may be null, which enables location
         * handling for local channels.
         */
        fun newInstance(
            tabBean: TabBean,
            type: String,
            city: String?
        ): CommonSubNewsFragment {
            val fragment = CommonSubNewsFragment()
            val args = Bundle()
            args.putParcelable("tabBean", tabBean)
            args.putString("type", type)
            args.putString("city", city)
            fragment.arguments = args
            return fragment
        }
    }
}
