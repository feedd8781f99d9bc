/*
 * A news home screen that shows a ViewPager of SubNewsFragment pages under a sliding tab strip,
 * filled from the tab config for its type once the shared SDK config LiveData reports SUCCESS.
 * newInstance packs type, switch and city into arguments, which onCreateView reads. The public
 * actions and the visibility hint all go to the page currently shown, and only when the fragment
 * is added and the adapter has tabs. Observers are registered in onCreateView and removed in
 * onDestroyView, and the selected tab index survives through onSaveInstanceState.
 */
package com.oblevel.sdk.news.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.log.SdkLogger
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.provider.CustomProvider
import com.oblevel.sdk.news.provider.LocationStatus
import com.oblevel.sdk.news.ui.channel.EditChannelActivity
import com.oblevel.sdk.news.ui.city.LocationBean
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import com.oblevel.sdk.news.view.FlycoTabLayout.SlidingTabLayout
import com.oblevel.sdk.news.view.HintView

/**
 * 新闻首页
 */
@Keep
class NewsFragment : Fragment() {

    /**
     * Replaced in onCreateView from arguments. It selects the tab config and is passed to both the
     * adapter and EditChannelActivity.
     */
    private var mType: String = "news"
    private var mSwitch: Boolean = false
    private var mCity: String? = null

    /**
     * 显示兜底样式View
     */
    private lateinit var mHintView: HintView

    /**
     * Created only when null, so a recreated view reuses the same adapter and the data list it
     * already holds.
     */
    private var adapter: NewsPagerAdapter? = null

    /**
     * 选中tab字体颜色
     */
    var mTextSelectColor: Int? = null

    /**
     * 未选中tab字体颜色
     */
    var mTextUnSelectColor: Int? = null

    private lateinit var mViewPager: ViewPager
    private var mTabLayout: SlidingTabLayout? = null

    private lateinit var mTopLayout: RelativeLayout

    /**
     * Set by setInitCallback. onInit runs it on every SUCCESS emission of the config LiveData, not
     * just the first one.
     */
    private var mCallback: (() -> Unit)? = null

    /**
     * 自定义provider
     */
    var mCustomProvider: CustomProvider? = null

    private lateinit var mRefreshData: ImageView

    private fun onInit() {
        mCallback?.run {
            this()
        }
    }

    //打开切换频道页面
    private fun openEditChannel() {
        startActivity(Intent(activity, EditChannelActivity::class.java).putExtra(ARGUMENT_TYPE, mType))
    }

    /**
     * 设置可见性
     */
    private fun setCurrentFragmentUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isAdded) {
            return
        }
        val pagerAdapter = mViewPager.adapter as NewsPagerAdapter
        // An empty tab list means there is no page to forward to, so nothing happens.
        if (pagerAdapter.mDataList.isNullOrEmpty()) {
            return
        }
        // The cast to SubNewsFragment throws ClassCastException if the adapter returns any other
        // fragment type.
        val fragment = pagerAdapter.getItem(mViewPager.currentItem)
        (fragment as SubNewsFragment).userVisibleHint = isVisibleToUser
    }


    /**
     * 设置tab颜色
     */
    private fun setTabTitleColor() {
        // Only non-null colors are applied. Before the view exists mTabLayout is null, so the
        // stored colors are applied later from onCreateView.
        mTextSelectColor?.let { color ->
            mTabLayout?.setTextSelectColor(color)
        }
        mTextUnSelectColor?.let { color ->
            mTabLayout?.setTextUnselectColor(color)
        }
    }

    fun emulateClick(position: Int) {
        if (!isAdded) {
            return
        }
        val pagerAdapter = mViewPager.adapter as NewsPagerAdapter
        if (pagerAdapter.mDataList.isNullOrEmpty()) {
            return
        }
        val fragment = pagerAdapter.getItem(mViewPager.currentItem)
        (fragment as SubNewsFragment).emulateClick(position)
    }

    /**
     * 判断当前fragment是不是一滚到顶部
     */
    fun isScrollTop(): Boolean {
        // Reports true when detached or when there are no tabs, so callers treat an empty screen
        // as already at the top.
        if (!isAdded) {
            return true
        }
        val pagerAdapter = mViewPager.adapter as NewsPagerAdapter
        if (pagerAdapter.mDataList.isNullOrEmpty()) {
            return true
        }
        val fragment = pagerAdapter.getItem(mViewPager.currentItem)
        return (fragment as SubNewsFragment).isScrollTop()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.oblevel_sdk_fragment_news, container, false)
        // Falls back to "news" when there are no arguments or the key is missing. The switch flag
        // falls back to false the same way.
        mType = arguments?.getString(ARGUMENT_TYPE) ?: "news"
        mSwitch = arguments?.getBoolean(ARGUMENT_SWITCH) ?: false
        mCity = arguments?.getString(ARGUMENT_CITY)
        mHintView = view.findViewById(R.id.hint_view)
        mViewPager = view.findViewById(R.id.view_pager)
        mTabLayout = view.findViewById(R.id.tab_layout)
        setTabTitleColor()
        mTopLayout = view.findViewById(R.id.top)
        mRefreshData = view.findViewById(R.id.refresh_init)
        // The manual refresh button is shown only when switch was true in newInstance.
        mRefreshData.visibility = if (mSwitch) View.VISIBLE else View.GONE
        mRefreshData.setOnClickListener {
            refreshData()
        }
        if (adapter == null) {
            // Starts with an empty list. The config observer fills it once the config arrives.
            adapter = NewsPagerAdapter(childFragmentManager, emptyList(), mType, mCity)
        }
        mViewPager.adapter = adapter
        mViewPager.offscreenPageLimit = 1
        mTabLayout?.setViewPager(mViewPager)
        mTabLayout?.setNeedNullTabNumber(1)
        // Stays -1 when there is no saved state. The observer below captures this value, so every
        // later SUCCESS selects the saved tab again.
        val currentTab = savedInstanceState?.getInt("currentTab", -1) ?: -1
        // PROCESSING shows the processing hint, and FAILED or INIT show the network error view
        // with an empty retry action. SUCCESS loads the tabs, while a null value matches no branch
        // and changes nothing.
        SdkAppInstance.getAppViewModel().sdkConfigLiveData.observe(this, Observer { t ->
            SdkLogger.logError("getConfigStatus:${t?.getConfigStatus}")
            if (t?.getConfigStatus == SdkConfig.GetConfigStatus.PROCESSING) {
                mHintView.changeErrorView(R.string.oblevel_processing, R.mipmap.oblevel_sdk_config, null, null)
            } else if (t?.getConfigStatus == SdkConfig.GetConfigStatus.FAILED || t?.getConfigStatus == SdkConfig.GetConfigStatus.INIT) {
                mHintView.changeToNetworkErrorView { }
            } else if (t?.getConfigStatus == SdkConfig.GetConfigStatus.SUCCESS) {
                mHintView.visibility = View.GONE
                val tabList = SdkConfig.getTabConfig(mType) ?: emptyList()
                // The top bar holding the tabs and the channel button appears only with two or
                // more tabs. For example, one tab hides it.
                if (tabList.size > 1) {
                    mTopLayout.visibility = View.VISIBLE
                } else {
                    mTopLayout.visibility = View.GONE
                }
                // The adapter must be notified before the tab layout, so the tabs are rebuilt for
                // the new page count before the saved index is selected.
                adapter?.setDataList(tabList)
                adapter?.notifyDataSetChanged()
                mTabLayout?.notifyDataSetChanged()
                if (currentTab != -1) {
                    mTabLayout?.currentTab = currentTab
                }
                onInit()
            }
        })
        //更换tip定位状态
        SdkAppInstance.getAppViewModel().locationInfo.observe(this, Observer<LocationBean> {
            // Only a successful location refreshes the pages and tabs. Other statuses are ignored.
            if (it?.locationStatus == LocationStatus.SUCCESS) {
                adapter?.notifyDataSetChanged()
                mTabLayout?.notifyDataSetChanged()
            }
        })
        val addChannel = view.findViewById<ImageView>(R.id.edit_channel)
        val editShadow = view.findViewById<View>(R.id.edit_shadow)
        addChannel.setOnClickListener {
            openEditChannel()
        }
        // The shadow view opens the same channel editor as the edit icon.
        editShadow.setOnClickListener {
            openEditChannel()
        }
        return view
    }

    override fun onDestroyView() {
        // The observers were registered with this fragment as owner, so removing them here stops a
        // recreated view from adding a second set.
        super.onDestroyView()
        SdkAppInstance.getAppViewModel().run {
            locationInfo.removeObservers(this@NewsFragment)
            sdkConfigLiveData.removeObservers(this@NewsFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        //tab切换页面的可见性切换
        if (parentFragment != null && parentFragment?.userVisibleHint != true) {
            if (userVisibleHint) {
                userVisibleHint = false
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved only when the tab layout exists. The key "currentTab" matches the one read in
        // onCreateView.
        mTabLayout?.run {
            outState.putInt("currentTab", currentTab)
        }
    }

    /**
     * 下拉刷新
     */
    fun refreshData() {
        // This is also the refresh button's click handler, and it uses the same added and
        // non-empty guards as the other forwarding methods.
        if (!isAdded) {
            return
        }
        val pagerAdapter = mViewPager.adapter as NewsPagerAdapter
        if (pagerAdapter.mDataList.isNullOrEmpty()) {
            return
        }
        val fragment = pagerAdapter.getItem(mViewPager.currentItem)
        (fragment as SubNewsFragment).refreshData()
    }

    /**
     * 一键回顶
     * @param smooth 是否平滑
     */
    fun scrollToTop(smooth: Boolean = false) {
        // A default call jumps to the top without smooth scrolling.
        if (!isAdded) {
            return
        }
        val pagerAdapter = mViewPager.adapter as NewsPagerAdapter
        if (pagerAdapter.mDataList.isNullOrEmpty()) {
            return
        }
        val fragment = pagerAdapter.getItem(mViewPager.currentItem)
        (fragment as SubNewsFragment).scrollToTop(smooth)
    }

    /**
     * 设置自定义Provider
     */
    @Keep
    fun setCustomProvider(customProvider: CustomProvider) {
        this.mCustomProvider = customProvider
    }

    /**
     * 第一次请求数据的回调
     */
    fun setInitCallback(callback: () -> Unit) {
        // Replaces any earlier callback, because only one is held.
        this.mCallback = callback
    }

    /**
     * 设置TabLayout的文字样式
     */
    @JvmOverloads
    fun setTabTitleColor(selectColor: Int, unSelectColor: Int? = null) {
        mTextSelectColor = selectColor
        // Passing no unselected color stores null, but the tab layout keeps whatever unselected
        // color it was given before, since null is skipped.
        mTextUnSelectColor = unSelectColor
        setTabTitleColor()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // super runs first, then the new visibility goes to the page currently shown.
        super.setUserVisibleHint(isVisibleToUser)
        setCurrentFragmentUserVisibleHint(isVisibleToUser)
    }

    @Keep
    companion object {
        const val ARGUMENT_SWITCH = "switch"
        const val ARGUMENT_TYPE = "type"
        const val ARGUMENT_CITY = "city"

        @JvmStatic
        @JvmOverloads
        fun newInstance(type: String = "news"
                        , switch: Boolean = false, city: String? = null) = NewsFragment()
                .apply {
                    // A null city is stored as a null string, so onCreateView reads mCity back as
                    // null.
                    arguments = Bundle().apply {
                        putBoolean(ARGUMENT_SWITCH, switch)
                        putString(ARGUMENT_TYPE, type)
                        putString(ARGUMENT_CITY, city)
                    }
                }
    }

}
