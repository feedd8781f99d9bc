/*
 * Wraps a raw BytedanceItem as a NewsBean and turns user interactions on it (click, dislike, read,
 * share, show, stay) into reports sent through BytedanceDataSource. The constructor fields go up
 * to NewsBean, while the reports use the wrapped original for category, group_id, item_id,
 * filter_words and ad_id. Each handler starts its report on Dispatchers.IO in GlobalScope, so the
 * caller never waits for it. A report is skipped whenever the original's category is null.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.oblevel.sdk.news.data.BytedanceDataSource
import com.oblevel.sdk.news.data.model.bytedance.BytedanceItem
import com.oblevel.sdk.news.ui.share.ShareType
import com.oblevel.sdk.news.utils.Utils
import kotlinx.android.parcel.Parcelize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Keep
@Parcelize
data class BytedanceNewsBean(
    override val id: String,
    override val title: String,

    override val abstract: String,
    override val source: String,
    override val newsSource: NewsBean.NewsSource,
    override val displayType: BaseBean.DisplayType,
    override val newsTab: String,
    override val channelType: TabBean.ChannelType,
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
    val original: BytedanceItem,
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

    override fun onClick() {
        super.onClick()
        // The coroutine is not tied to any lifecycle, so the report can still run after the screen
        // that triggered it is gone.
        GlobalScope.launch(Dispatchers.IO) {
            original.category?.let {
                BytedanceDataSource.doClickReport(
                    it,
                    original.group_id
                )
            }
        }
    }

    override fun onDislike(indexList: List<Int>) {
        GlobalScope.launch(Dispatchers.IO) {
            // runCatching catches any exception thrown by the report or by the list handling, so a
            // failed dislike report is dropped without notice.
            runCatching {
                val category = original.category
                val item_id = original.item_id
                val filter_words = original.filter_words
                // The report is sent only if category, item_id and filter_words are all present.
                if (category == null || item_id == null || filter_words == null) {
                    return@launch
                }
                val filterWordsIds = mutableListOf<String>()
                indexList.forEach {
                    // Indexes at or past the end of filter_words are skipped. For example, with
                    // three filter words, indexList [0, 4] sends only the id of word 0.
                    if (it < filter_words.size) {
                        filterWordsIds.add(filter_words[it].id)
                    }
                }
                // The timestamp is read when the coroutine runs, not when onDislike was called.
                BytedanceDataSource.doDislikeReport(
                    category,
                    1,
                    original.group_id,
                    item_id,
                    filterWordsIds.toList(),
                    Utils.getTimestamp(),
                    original.ad_id
                )
            }
        }
    }

    override fun onRead(percent: Long) {
        GlobalScope.launch(Dispatchers.IO) {
            original.category?.let {
                BytedanceDataSource.doReadReport(
                    it,
                    original.group_id,
                    percent
                )
            }
        }
    }

    override fun onShare(shareType: ShareType) {
        GlobalScope.launch(Dispatchers.IO) {
            original.category?.let {
                // Maps the share target to the string the report expects, and any other ShareType
                // is reported as "system".
                val type = when (shareType) {
                    ShareType.QZONE -> "qzone"
                    ShareType.QQ -> "qq"
                    ShareType.WX -> "weixin"
                    ShareType.WX_CIRCLE -> "weixin_moments"
                    else -> "system"
                }
                BytedanceDataSource.doShareReport(it, original.group_id, type)
            }
        }
    }

    override fun onShow() {
        // The showed flag means the show report is sent at most once for each bean instance, and
        // repeat calls return before calling super.
        if (showed) {
            return
        }
        showed = true
        super.onShow()
        GlobalScope.launch(Dispatchers.IO) {
            original.category?.let {
                BytedanceDataSource.doShowReport(it, original.group_id)
            }
        }
    }

    override fun onStay(stayTime: Long) {
        // The superclass handling runs first, then stayTime is passed unchanged to the stay
        // report.
        super.onStay(stayTime)
        GlobalScope.launch(Dispatchers.IO) {
            original.category?.let {
                BytedanceDataSource.doStayReport(it, original.group_id, stayTime)
            }
        }
    }
}
