/*
 * Routes a chapter-page ad line's reward handling to the client's NovelAdProvider service, which
 * is looked up again on each call. Reward tips, reward counts and the availability check are
 * passed straight to that provider. showVideo resolves the host activity, calls prepareShow, and
 * starts the provider's video with a listener that it builds on each call. That listener reports
 * show, close, error and reward events to the base line. Exposure is recorded right after the
 * video is started. No timer is started, unlike the exciting-ad line.
 */
package com.bytedance.novel.pangolin.commercialize.oppo.page

import com.bykv.vk.openvk.TTRdVideoObject
import com.bytedance.novel.ad.NovelExcitingAd
import com.bytedance.novel.ad.NovelPageAd
import com.bytedance.novel.data.item.NovelChapterDetailInfo
import com.bytedance.novel.proguard.NovelActivityHelper
import com.bytedance.novel.proguard.NovelAdProvider
import com.bytedance.novel.proguard.NovelChapterAdLine
import com.bytedance.novel.proguard.NovelClient
import com.bytedance.novel.proguard.NovelLogger
import com.bytedance.novel.proguard.NovelToaster

open class OppoChapterAdLine(client: NovelClient, pageAd: NovelPageAd, excitingAd: NovelExcitingAd, info: NovelChapterDetailInfo, index: Int) :
        NovelChapterAdLine(client, pageAd, excitingAd, info, index) {
    override fun setRewardTip(message: String, rewardCount: Int) {
        client().getService(NovelAdProvider::class.java).setTip(message, rewardCount)
    }

    /**
     * Availability is keyed by the page ad's item id together with the chapter key, so the same ad
     * can give different answers on different chapters.
     */
    override fun canShowReward(): Boolean {
        return client().getService(NovelAdProvider::class.java).isRewardAvailable(pageAd().getItemId(), chapterKey())
    }

    override fun setRewardCount(rewardCount: Int) {
        client().getService(NovelAdProvider::class.java).setRewardCount(rewardCount)
    }

    /**
     * Without a resolved activity, nothing is shown and only the error at the end is logged. The
     * return after recordExposure skips that log on success.
     */
    override fun showVideo() {
        NovelActivityHelper.resolveHost(client())?.activity?.let { activity ->
            prepareShow()
            // A new anonymous listener is created for each showVideo call. Its callbacks act on
            // this line through the base-class methods.
            client().getService(NovelAdProvider::class.java).showVideo(activity, object : TTRdVideoObject.RdVrInteractionListener {
                override fun onShow() {
                    NovelLogger.instance.debug("NovelSdk.ad.BaseChapterAdLine", "")
                    onVideoShown()
                }

                override fun onVideoBarClick() {
                    NovelLogger.instance.debug("NovelSdk.ad.BaseChapterAdLine", "onAdVideoBarClick")
                }

                override fun onClose() {
                    NovelLogger.instance.debug("NovelSdk.ad.BaseChapterAdLine", "")
                    // Close reports use the chapter index and ad progress. The reward check for
                    // the toast asks the provider's isRewarded() instead of any per-line ad state.
                    reportClose(chapterIndex(), chapterInfo(), adProgress())
                    NovelToaster.instance.show(client().context, if (client().getService(NovelAdProvider::class.java).isRewarded()) "${excitingAd()?.getFreeDuration()}分钟无广告畅读" else "")
                }

                override fun onVideoComplete() {
                    NovelLogger.instance.debug("NovelSdk.ad.BaseChapterAdLine", "onVideoComplete")
                }

                override fun onVideoError() {
                    NovelLogger.instance.debug("NovelSdk.ad.BaseChapterAdLine", "onVideoError")
                    reportError(-2, "video error")
                }

                // This variant carries error details, which are stored next to the verification
                // result. The three-argument variant below logs and records only the result.
                override fun onRdVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
                    NovelLogger.instance.debug("NovelSdk.ad.BaseChapterAdLine", "onRewardVerify5 $rewardVerify,error=$errorCode,msg=$errorMsg")
                    onRewardVerified(rewardVerify)
                    setErrorCode(errorCode)
                    setErrorMessage(errorMsg)
                }

                override fun onRdVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                    NovelLogger.instance.debug("NovelSdk.ad.BaseChapterAdLine", "onRewardVerify3 $rewardVerify")
                    onRewardVerified(rewardVerify)
                }


                override fun onSkippedVideo() {
                    NovelLogger.instance.debug("NovelSdk.ad.BaseChapterAdLine", "onSkippedVideo")

                }
            })
            // recordExposure runs as soon as showVideo returns, without waiting for onShow.
            recordExposure()
            return
        }
        NovelLogger.instance.error("NovelSdk.ad.BaseChapterAdLine", "click exciting video error:activity is null")

    }

}
