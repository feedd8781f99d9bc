/*
 * Wraps one item from this news feed source as a NewsBean, keeping the raw parsed object in
 * original, and turns user events into HTTP GET reporting calls. Each handler checks the concrete
 * type of original: BaiduResponse.Item.Data for stay and dislike reports, BaiduResponse.Ad for
 * show and click tracking. It then launches a GlobalScope coroutine on Dispatchers.IO that reads
 * URLs from original and sends them through the shared SdkAppInstance.okHttpClient. Any Throwable
 * inside these coroutines is caught and dropped, so a failed report never reaches the caller, and
 * the calling thread never waits for the network.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcelable
import androidx.annotation.Keep
import app.log.SdkLogger
import com.oblevel.sdk.news.data.model.baidu.BaiduBaseBean
import com.oblevel.sdk.news.data.model.baidu.BaiduResponse
import com.oblevel.sdk.news.ui.share.ShareType
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.executeSafe
import kotlinx.android.parcel.Parcelize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request

/**
 * Adds original to the common NewsBean fields, so the data-class equals and the hand-written
 * hashCode compare it too; two beans with the same shown fields but different raw objects are
 * therefore not equal.
 */
@Keep
@Parcelize
data class BaiduNewsBean(
    override val id: String,
    override val title: String,
    override val abstract: String?,
    override val source: String,
    override val newsSource: NewsBean.NewsSource,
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
    override val isVideo: Boolean = false,
    override val isAd: Boolean = false,
    override val appId: String,
    val original: BaiduBaseBean
) : NewsBean(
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
),
    Parcelable {

    /**
     * Share and read events send nothing for this source, and unlike onStay and onClick they do
     * not call the superclass.
     */
    override fun onShare(shareType: ShareType) {
    }

    override fun onRead(percent: Long) {
    }

    /**
     * Runs the superclass handling first, then reports only for content items. With a vbUrl ending
     * in a=1 and stayTime 1500, the request goes to that URL followed by &play_duration=1500.
     */
    override fun onStay(stayTime: Long) {
        super.onStay(stayTime)
        if (original is BaiduResponse.Item.Data) {
            // Reports the stay duration to the item's vb url; failures are ignored
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // original is a val, so the is-check made outside the coroutine still
                    // smart-casts it here and vbUrl can be read.
                    val sendData = this@BaiduNewsBean.original
                    // A missing vbUrl ends the coroutine quietly without any request.
                    val vburl = sendData.vbUrl ?: return@launch
                    SdkLogger.logInfo("onStay:$vburl")
                    val impress = Request.Builder()
                        .get().url(vburl + "&play_duration=${stayTime}")
                        .build()
                    val call = SdkAppInstance.okHttpClient.newCall(impress)
                    call.executeSafe()
                } catch (e: Throwable) {
                }
            }
        }
    }

    override fun onShow() {
        // The flag is set before super.onShow, so only the first call on an instance reaches the
        // superclass and the ad tracking; later calls return at once.
        if (showed) return
        showed = true
        super.onShow()
        if (original is BaiduResponse.Ad) {
            // Win notices and exposure tracking run in two separate coroutines, so a failure in
            // one list does not stop the other.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val sendData = this@BaiduNewsBean.original
                    val winNoticeUrl = sendData.winNoticeUrl ?: return@launch
                    // The try wraps the whole loop, so an exception on one URL, such as a
                    // malformed URL rejected by url(), skips every URL after it in this list.
                    winNoticeUrl.forEach {
                        SdkLogger.logInfo("onShow:$it")
                        val impress = Request.Builder()
                            .get().url(it)
                            .build()
                        val call = SdkAppInstance.okHttpClient.newCall(impress)
                        call.executeSafe()
                    }
                } catch (e: Throwable) {
                }
            }
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val sendData = this@BaiduNewsBean.original
                    // A null trackingPlain or a null exposure list both end this coroutine without
                    // requests.
                    val adExposureTrackingUrls =
                        sendData.trackingPlain?.adExposureTrackingUrl ?: return@launch
                    adExposureTrackingUrls.forEach {
                        SdkLogger.logInfo("onClick:$it")
                        val request = Request.Builder()
                            .get().url(it)
                            .build()
                        val call = SdkAppInstance.okHttpClient.newCall(request)
                        call.executeSafe()
                    }
                } catch (e: Throwable) {
                }
            }

        }
    }

    override fun onClick() {
        super.onClick()
        // Click tracking is sent only for ads; content items get just the superclass handling.
        if (original is BaiduResponse.Ad) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val sendData = this@BaiduNewsBean.original
                    // Each click URL is sent in list order, one after another on the same IO
                    // coroutine.
                    val adClickTrackingUrls =
                        sendData.trackingPlain?.adClickTrackingUrl ?: return@launch
                    adClickTrackingUrls.forEach {
                        SdkLogger.logInfo("onClick:$it")
                        val request = Request.Builder()
                            .get().url(it)
                            .build()
                        val call = SdkAppInstance.okHttpClient.newCall(request)
                        call.executeSafe()
                    }
                } catch (e: Throwable) {
                }
            }
        }
    }

    override fun onDislike(indexList: List<Int>) {
        // Only content items report a dislike, and the same reportUrl is requested whichever
        // reasons were picked.
        if (original is BaiduResponse.Item.Data) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val sendData = this@BaiduNewsBean.original
                    val reportUrl = sendData.reportUrl ?: return@launch
                    SdkLogger.logInfo("onDislike:$reportUrl")
                    val request = Request.Builder()
                        .get().url(reportUrl)
                        .build()
                    val call = SdkAppInstance.okHttpClient.newCall(request)
                    call.executeSafe()
                } catch (e: Throwable) {
                }
            }
        }
    }

    override fun onVideoStart(position: String) {
        //do nothing
    }

    override fun onVideoEnd(position: String, percent: Long, duration: Long) {
        //do nothing
    }

    /**
     * Lists the same fields as hashCode in the same order, and ends with original's own toString.
     */
    override fun toString(): String {
        return StringBuilder()
            .append("BaiduNewsBean(id=")
            .append(id)
            .append(", title=")
            .append(title)
            .append(", abstract=")
            .append(abstract)
            .append(", source=")
            .append(source)
            .append(", newsSource=")
            .append(newsSource)
            .append(", displayType=")
            .append(displayType)
            .append(", channelType=")
            .append(channelType)
            .append(", newsTab=")
            .append(newsTab)
            .append(", dislikeReasonList=")
            .append(dislikeReasonList)
            .append(", duration=")
            .append(duration)
            .append(", playCount=")
            .append(playCount)
            .append(", detailUrl=")
            .append(detailUrl)
            .append(", images=")
            .append(images)
            .append(", timestamp=")
            .append(timestamp)
            .append(", shareUrl=")
            .append(shareUrl)
            .append(", isVideo=")
            .append(isVideo)
            .append(", isAd=")
            .append(isAd)
            .append(", appId=")
            .append(appId)
            .append(", original=")
            .append(original)
            .append(")")
            .toString()
    }

    /**
     * Folds every constructor property in declaration order with the usual multiplier 31, letting
     * Int overflow wrap. A null abstract adds 0 and booleans add 1 or 0. Two beans that differ
     * only in isAd end up 961 apart, because that bit is multiplied by 31 twice more for appId and
     * original.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (abstract?.hashCode() ?: 0)
        result = 31 * result + source.hashCode()
        result = 31 * result + newsSource.hashCode()
        result = 31 * result + displayType.hashCode()
        result = 31 * result + channelType.hashCode()
        result = 31 * result + newsTab.hashCode()
        result = 31 * result + dislikeReasonList.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + playCount.hashCode()
        result = 31 * result + detailUrl.hashCode()
        result = 31 * result + images.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + shareUrl.hashCode()
        result = 31 * result + (if (isVideo) 1 else 0)
        result = 31 * result + (if (isAd) 1 else 0)
        result = 31 * result + appId.hashCode()
        result = 31 * result + original.hashCode()
        return result
    }

}
