/*
 * Holds one news tab's feed state and merges native ads into it. getAdList runs on the IO-bound
 * coroutine scope, fetches ads into the shared mAdList pool, inserts pooled ads into the current
 * mNewsInfo list at slots chosen by the tab's positionList, and posts the result. mTabBean and
 * mTabChannelConfig must be set before init, loadMore or getAdList do anything, since each returns
 * early without a tab. The volatile mLoadingAd flag keeps overlapping ad loads out, and cancelling
 * job in onCleared stops every coroutine started here.
 */
package com.oblevel.sdk.news.ui

import android.app.Activity
import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.log.SdkLogger
import com.oblevel.sdk.news.data.bean.AdBean
import com.oblevel.sdk.news.data.bean.FenvezoAdBaseBean
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.CustomBaseBean
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.model.oblevel.ReportResult
import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import com.oblevel.sdk.news.provider.CustomProvider
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import com.oblevel.sdk.news.utils.Utils
import java.util.Collections
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubNewsViewModel(internal val customProvider: CustomProvider?) : ViewModel(),
    CoroutineScope {

    enum class LoadStatus {
        PROCESSING, REFRESH_NO_MORE, REFRESH_FAILED, REFRESH_SUCCESS, LOAD_MORE_NO_MORE, LOAD_MORE_FAILED, LOAD_MORE_SUCCESS
    }

    data class LoadStatusInfo(
        val status: LoadStatus, val size: Int, val hasMore: Boolean = true
    )

    /**
     * Posted by getAdList with startPosition set to the first index that received an ad (or 0) and
     * addPositions holding each of those indices; removeAt posts it with startPosition 0 and the
     * defaults.
     */
    @Keep
    data class NewsInfo(
        val list: List<BaseBean>,
        val startPosition: Int,
        val isAddAd: Boolean = false,
        val addPositions: List<Int> = emptyList()
    )

    private val job = Job()
    /**
     * Every launch from this class runs on Dispatchers.IO under job, which is why results are
     * published with postValue rather than setValue.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    val mLoadStatus = MutableLiveData<LoadStatusInfo>()
    val mNewsInfo = MutableLiveData<NewsInfo>()
    var mTabBean: TabBean? = null
    var mTabChannelConfig: SdkConfig.TabChannelConfig? = null
    var mCity: String? = null
    /**
     * Pool of fetched ads not yet placed in the feed; getAdList appends new ads and removes the
     * ones it places, so unplaced ads carry over to the next call.
     */
    internal val mAdList = Collections.synchronizedList(mutableListOf<BaseBean>())
    internal var pageIndex = 1
    val mUselessAdList: MutableList<AdBean> = Collections.synchronizedList(mutableListOf())

    /**
     * Set while an ad load runs; each exit path of getAdList, including the exception handler,
     * clears it again.
     */
    @Volatile
    var mLoadingAd: Boolean = false

    /**
     * Runs the fetch on IO and turns a null result, or any element of the wrong type, into an
     * empty list or false, so callers always get a complete Triple.
     */
    suspend fun getBaiduNewsList(
        channel: String = "0000",
        channelType: TabBean.ChannelType,
        newsTab: String,
        city: String? = null,
        pageIndex: Int,
        newsCount: Int,
        adCount: Int
    ): Triple<List<BaseBean>, List<BaseBean>, Boolean> {
        return withContext(Dispatchers.IO) {
            val result = fetchBaiduNewsList(channel, channelType, newsTab, city ?: "", pageIndex, newsCount, adCount)
            Triple(
                result?.first as? List<BaseBean> ?: emptyList(),
                result?.second as? List<BaseBean> ?: emptyList(),
                result?.third as? Boolean ?: false
            )
        }
    }

    /**
     * Same null and type fallbacks as the news-list wrapper above, with one count instead of
     * separate news and ad counts.
     */
    suspend fun getBaiduCpuList(
        activity: Activity,
        channel: String = "1022",
        channelType: TabBean.ChannelType,
        newsTab: String,
        city: String? = null,
        pageIndex: Int,
        count: Int
    ): Triple<List<BaseBean>, List<BaseBean>, Boolean> {
        return withContext(Dispatchers.IO) {
            val result = fetchBaiduCpuList(activity, channel, channelType, newsTab, city ?: "", pageIndex, count)
            Triple(
                result?.first as? List<BaseBean> ?: emptyList(),
                result?.second as? List<BaseBean> ?: emptyList(),
                result?.third as? Boolean ?: false
            )
        }
    }

    /**
     * The ad list in the returned Triple is always empty here; only the news list and the has-more
     * flag are taken from the fetch result.
     */
    suspend fun getBytedanceNewsList(
        channel: String = "__all__",
        channelType: TabBean.ChannelType,
        newsTab: String,
        city: String? = null
    ): Triple<List<BaseBean>, List<BaseBean>, Boolean> {
        return withContext(Dispatchers.IO) {
            val result = fetchBytedanceNewsList(channel, channelType, newsTab, city ?: "")
            val (newsList, hasMore) = Pair(result?.first as? List<BaseBean>, result?.third as? Boolean)
            Triple(newsList ?: emptyList(), emptyList(), hasMore ?: false)
        }
    }

    /**
     * The fetch result is cast straight to List<BaseBean>, with no fallback for null as the news
     * wrappers have.
     */
    suspend fun getFenvezoAdList(
        activity: Activity,
        channelType: TabBean.ChannelType,
        newsTab: String,
        slotId: String,
        count: Int
    ): List<BaseBean> {
        return withContext(Dispatchers.IO) {
            fetchFenvezoAds(activity, slotId, count, channelType, newsTab) as List<BaseBean>
        }
    }

    suspend fun getBytedanceAdList(
        activity: Activity,
        channelType: TabBean.ChannelType,
        newsTab: String,
        slotId: String,
        count: Int
    ): List<BaseBean> {
        return withContext(Dispatchers.IO) {
            fetchBytedanceAdList(activity, slotId, count, channelType, newsTab) as List<BaseBean>
        }
    }

    /**
     * Returns at once if a load is already running or no tab is set; otherwise the work happens in
     * a coroutine and the caller gets no result, only a later mNewsInfo update.
     */
    fun getAdList(activity: Activity, nativeAdCount: Int = 0, newsTab: String, customList: List<CustomBaseBean>?) {
        if (SdkAppInstance.isReview) {
            return
        }
        if (mLoadingAd) {
            return
        }
        mLoadingAd = true
        val tabBean = mTabBean
        if (tabBean == null) {
            mLoadingAd = false
            return
        }
        launch {
            try {
                val fdCount = Utils.getFdCount()
                SdkLogger.logInfo("fdCount:$fdCount")
                if (fdCount > 750) {
                    mLoadingAd = false
                    return@launch
                }
                val nativeAdConfig = mTabChannelConfig?.nativeAdConfig
                SdkLogger.logInfo("nativeAdConfig:" + nativeAdConfig)
                if (tabBean.channelType == TabBean.ChannelType.SMALL_VIDEO) {
                    mLoadingAd = false
                    return@launch
                }
                // Without a slot id in the tab's native ad config nothing can be requested, so the
                // load ends here.
                val slotId = nativeAdConfig?.extend?.slot ?: run {
                    mLoadingAd = false
                    return@launch
                }
                SdkLogger.logInfo("getAdList:nativeAdCount:$nativeAdCount")
                // With nativeAdCount of 0 no request is made, but ads already in the pool are
                // still placed below.
                if (nativeAdCount > 0) {
                    val source = nativeAdConfig.source
                    // First report carries the requested count and no result; the second, after
                    // the fetch, carries the received count and SUCCESS or FAIL.
                    doAdRequestReport(slotId, source, count = nativeAdCount, newsTab = newsTab)
                    // A source string matching neither known source gives an empty list, which is
                    // then reported as FAIL.
                    val adList = when (source) {
                        AdBean.AdSource.FENVEZO.value -> getFenvezoAdList(
                            activity,
                            tabBean.channelType,
                            tabBean.title,
                            slotId,
                            nativeAdCount
                        )

                        AdBean.AdSource.BYTEDANCE.value -> getBytedanceAdList(
                            activity,
                            tabBean.channelType,
                            tabBean.title,
                            slotId,
                            nativeAdCount
                        )

                        else -> emptyList<BaseBean>()
                    }
                    SdkLogger.logInfo("adList.size:${adList.size}")
                    // The sub-source is taken from the first item only, and only for Fenvezo ads.
                    val subSource = when (val adData = adList.firstOrNull()) {
                        is FenvezoAdBaseBean -> adData.nativeAdsResponse.adSource.name
                        else -> null
                    }
                    doAdRequestReport(
                        slotId,
                        source,
                        subSource,
                        adList.size,
                        newsTab,
                        if (adList.isNotEmpty()) ReportResult.SUCCESS else ReportResult.FAIL
                    )
                    synchronized(mAdList) { mAdList.addAll(adList) }
                }
                // Placement needs both news to place around and at least one pooled ad.
                if (mNewsInfo.value?.list.isNullOrEmpty() || mAdList.isEmpty()) {
                    mLoadingAd = false
                    return@launch
                }
                val currentList = mNewsInfo.value
                val start = currentList?.startPosition ?: 0
                val list = (currentList?.list ?: emptyList()).toMutableList()
                val positionList = mTabChannelConfig?.positionList
                if (positionList == null) {
                    mLoadingAd = false
                    return@launch
                }
                var firstAddPosition = -1
                val addPositions = ArrayList<Int>()
                val adSet = ArrayList<BaseBean>()
                var adIndex = 0
                // positionList entries: 1 = ad over a plain news item, 2 = ad slot, others are skipped
                loop@ for (index in positionList.indices) {
                    val position = index + start
                    // Stops when the feed or the ad pool is used up, so extra positionList entries
                    // are ignored.
                    if (position >= list.size || adIndex >= mAdList.size) {
                        break@loop
                    }
                    val adData: BaseBean
                    val realPosition: Int
                    when (positionList[index]) {
                        1 -> {
                            val newsData = list[position]
                            if (newsData !is NewsBean || newsData.isAd) {
                                continue@loop
                            }
                            adData = mAdList[adIndex]
                            // Shifts the insert point by the number of custom items configured
                            // before this slot; with one custom item at position 0 and index 1, an
                            // ad for position 1 goes in at 2.
                            val offset = customList?.count { it.position < index } ?: 0
                            realPosition = offset + position
                        }

                        2 -> {
                            adData = mAdList[adIndex]
                            val offset = customList?.count { it.position < index } ?: 0
                            // Counts custom items at or before the slot after the first shift, so
                            // a custom item sitting exactly on the slot also pushes the ad past
                            // it.
                            realPosition = (customList?.count { it.position <= index + offset } ?: 0) + position
                        }

                        else -> continue@loop
                    }
                    list.add(realPosition, adData)
                    if (firstAddPosition == -1) {
                        firstAddPosition = position
                    }
                    addPositions.add(position)
                    adSet.add(adData)
                    adIndex++
                }
                // Only the ads actually inserted are removed from the pool; a snapshot is taken so
                // removal works on a fixed list.
                val tmp = adSet.toList()
                synchronized(mAdList) { mAdList.removeAll(tmp) }
                // firstAddPosition stays -1 when no slot accepted an ad, and is then posted as 0.
                mNewsInfo.postValue(
                    NewsInfo(
                        list,
                        if (firstAddPosition == -1) {
                            0
                        } else firstAddPosition,
                        true,
                        addPositions
                    )
                )
                mLoadingAd = false
            } catch (e: Throwable) {
                mLoadingAd = false
            }
        }
    }

    private fun doAdRequestReport(
        slotId: String,
        adSource: String,
        subSource: String? = null,
        count: Int,
        newsTab: String,
        result: ReportResult? = null
    ) {
        val adverListParam = OblevelAdActionRequest.Adver(
            count = count,
            slot = slotId,
            source = adSource,
            subSource = subSource,
            type = OblevelAdActionRequest.Type.NATIVE_AD
        )
        AnalyticsUtil.doAdRequestReport(adverListParam, newsTab, result)
    }

    /**
     * Builds a feed from positionList codes: 0 takes the next news item, 1 takes the next ad or
     * counts a missing one, 2 only counts a slot. E.g. codes [0,1,0,2,0], news [n1,n2], ads [a1]
     * give [n1,a1,n2] and 0; with no ads and news [n1,n2,n3] they give [n1,n2,n3] and 2.
     */
    internal fun sortNewsAndAd(newsList: List<BaseBean>, adList: List<BaseBean>?): Pair<List<BaseBean>, Int> {
        mTabChannelConfig?.positionList?.let {
            val list = ArrayList<BaseBean>()
            var newsIndex = 0
            var adIndex = 0
            var adCount = 0
            loop@ for (type in it) {
                when (type) {
                    0 -> {
                        list.add(newsList[newsIndex])
                        newsIndex++
                        if (newsIndex == newsList.size) {
                            // The walk ends right after the last news item is used, so later codes
                            // in positionList are not read.
                            break@loop
                        }
                    }
                    1 -> {
                        if (adList != null && adIndex < adList.size) {
                            list.add(adList[adIndex])
                            adIndex++
                        } else {
                            adCount++
                        }
                    }
                    2 -> {
                        adCount++
                    }
                }
            }
            // Ads left over after the walk are appended to the end, not dropped.
            if (adList != null && adIndex < adList.size) {
                list.addAll(adList.subList(adIndex, adList.size))
            }
            return Pair(list, adCount)
        }
        // Without a position list the news is returned as is and no slots are counted.
        return Pair(newsList, 0)
    }

    fun init(activity: Activity) {
        // Loads as a refresh (true) on the scope, doing nothing when no tab is set; loadMore below
        // passes false for the next page.
        launch { loadNewsList(this, mTabBean ?: return@launch, activity, true) }
    }

    fun loadMore(activity: Activity) {
        launch { loadNewsList(this, mTabBean ?: return@launch, activity, false) }
    }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }

    /**
     * Out-of-range positions are ignored; otherwise the item is dropped and the list is reposted
     * with startPosition 0 and isAddAd false.
     */
    fun removeAt(position: Int) {
        val newsList = (mNewsInfo.value?.list ?: emptyList()).toMutableList()
        if (newsList.size > position) {
            newsList.removeAt(position)
            mNewsInfo.postValue(NewsInfo(newsList, 0))
        }
    }

    /**
     * Returns a SubNewsViewModel for any requested class, so it should only be used where that
     * type is requested.
     */
    class ViewModeFactory(private val customProvider: CustomProvider?) :
        ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SubNewsViewModel(customProvider) as T
        }
    }
}
