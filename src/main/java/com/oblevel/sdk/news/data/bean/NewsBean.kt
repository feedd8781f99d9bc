/*
 * Holds one feed item, article or ad, as a parcelable value and sends its impression, stay-time
 * and click reports. Each report branches on isAd: ads build an OblevelAdActionRequest.Adver of
 * type FLOW from newsSource.value, id and appId and pass newsTab, while articles report by
 * newsSource and shareUrl. Stay reports run in a GlobalScope coroutine on Dispatchers.IO and only
 * for articles. toNewsSource turns the stored string back into the enum.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.oblevel.sdk.news.data.OblevelDataSource
import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import com.oblevel.sdk.news.utils.AnalyticsUtil
import kotlinx.android.parcel.Parcelize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Keep
@Parcelize
open class NewsBean(
    override val id: String,
    override val title: String,
    override val abstract: String?,
    override val source: String,
    override val newsSource: NewsSource,
    override val displayType: BaseBean.DisplayType,
    override val channelType: TabBean.ChannelType,
    override val newsTab: String,
    override val dislikeReasonList: List<String>,
    override val duration: Int = 0,
    override val playCount: Int = 0,
    override val detailUrl: String,
    override val images: List<String>,
    override val timestamp: Long,
    override val shareUrl: String,
    override val appId: String,
    override val isVideo: Boolean = false,
    override val isAd: Boolean = false,
    override var showed: Boolean = false,
    override var index: Int = 0
) : NewsBaseBean(
    id,
    title,
    abstract,
    source,
    newsSource,
    displayType,
    channelType,
    newsTab,
    dislikeReasonList,
    duration,
    playCount,
    detailUrl,
    images,
    timestamp,
    shareUrl,
    appId,
    isVideo,
    isAd
), Parcelable {

    /**
     * Each value string is what reports carry and what toNewsSource matches, so changing one means
     * changing both; for example BYTEDANCE_DSP is sent as "ttvideo".
     */
    enum class NewsSource(val value: String) {
        BYTEDANCE("toutiao"),
        BAIDU("baidu"),
        BYTEDANCE_DSP("ttvideo"),
        BAIDU_CPU("baidusdk")
    }

    override fun onShow() {
        if (isAd) {
            // index is a var, so the reported position is whatever was last assigned before this
            // call.
            AnalyticsUtil.doAdShowReport(
                OblevelAdActionRequest.Adver(
                    source = newsSource.value,
                    tag = id,
                    slot = appId,
                    type = OblevelAdActionRequest.Type.FLOW,
                    index = index
                ), newsTab
            )
        } else {
            AnalyticsUtil.doShowReport(newsSource, shareUrl)
        }
    }

    override fun onStay(stayTime: Long) {
        // The coroutine is not bound to any lifecycle, and the isAd check runs inside it, so an ad
        // still launches a coroutine that does nothing.
        GlobalScope.launch(Dispatchers.IO) {
            if (!isAd) {
                OblevelDataSource.doStayReport(shareUrl, stayTime, newsSource.value, newsTab)
            }
        }
    }

    override fun onClick() {
        if (isAd) {
            AnalyticsUtil.doAdClickReport(
                OblevelAdActionRequest.Adver(
                    source = newsSource.value,
                    tag = id,
                    slot = appId,
                    type = OblevelAdActionRequest.Type.FLOW,
                ), newsTab
            )
        } else {
            AnalyticsUtil.doClickReport(newsSource, shareUrl, newsTab)
        }
    }
}

/**
 * The match is exact and case-sensitive: "Baidu" or an empty string gives null, so callers must
 * handle an unknown source.
 */
fun String.toNewsSource(): NewsBean.NewsSource? {
    return when (this) {
        "toutiao" -> NewsBean.NewsSource.BYTEDANCE
        "ttvideo" -> NewsBean.NewsSource.BYTEDANCE_DSP
        "baidu" -> NewsBean.NewsSource.BAIDU
        "baidusdk" -> NewsBean.NewsSource.BAIDU_CPU
        else -> null
    }
}
