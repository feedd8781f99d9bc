/*
 * Plays a rewarded video for a reader line and turns the video's callbacks into calls on the base
 * line. playVideo needs a host activity: it prepares the show, hands the provider's showVideo the
 * listener built in init, then starts a timer and records exposure. The listener sends close,
 * error and reward-verification events back through reportClose, reportError, onRewardVerified and
 * the error setters. The provider is set and the listener is built during construction, so both
 * exist before playVideo can run.
 */
package com.bytedance.novel.pangolin.commercialize.oppo

import android.view.View
import com.bykv.vk.openvk.TTRdVideoObject
import com.bytedance.novel.ad.NovelExcitingAd
import com.bytedance.novel.data.item.NovelChapterDetailInfo
import com.bytedance.novel.proguard.NovelActivityHelper
import com.bytedance.novel.proguard.NovelAdCallback
import com.bytedance.novel.proguard.NovelAdProvider
import com.bytedance.novel.proguard.NovelClient
import com.bytedance.novel.proguard.NovelExcitingAdLine
import com.bytedance.novel.proguard.NovelLogger
import com.bytedance.novel.proguard.NovelToaster

class OppoAdInspireLine(client: NovelClient, info: NovelChapterDetailInfo, ad: NovelExcitingAd, index: Int) : NovelExcitingAdLine(client, info, ad, index), View.OnClickListener, NovelAdCallback {
    /**
     * Assigned once in init and never reassigned here; playVideo dereferences it with !!, so a
     * null would throw there.
     */
    @JvmField
    var interactionListener: TTRdVideoObject.RdVrInteractionListener?
    override fun playVideo() {
        // When no host activity resolves, the let block is skipped and only the error below is
        // logged. The return inside the block keeps that error from also logging after a
        // successful show.
        NovelActivityHelper.resolveHost(client())?.activity?.let { activity ->
            prepareShow()
            client().getService(NovelAdProvider::class.java).showVideo(activity, interactionListener!!)
            startTimer()
            recordExposure()
            return
        }
        NovelLogger.instance.error(TAG, "click exciting video error:activity is null")

    }

    init {
        setProvider(client().getService(NovelAdProvider::class.java))
        interactionListener = object : TTRdVideoObject.RdVrInteractionListener {
            override fun onShow() {
                NovelLogger.instance.debug(TAG, "")
                onVideoShown()
            }

            override fun onVideoBarClick() {
                NovelLogger.instance.debug(TAG, "onAdVideoBarClick")
            }

            override fun onClose() {
                NovelLogger.instance.debug(TAG, "")
                reportClose(chapterId(), chapterInfo(), adInfo())
                // The toast includes the exciting ad's free duration only when the ad state
                // reports isRewarded(); otherwise the message is empty. adState() must be non-null
                // when the video closes.
                with(adState()!!) {
                    NovelToaster.instance.show(client().context, if (isRewarded()) "${excitingAd().getFreeDuration()}分钟无广告畅读" else "")
                }
            }

            override fun onVideoComplete() {
                NovelLogger.instance.debug(TAG, "onVideoComplete")
            }

            override fun onVideoError() {
                NovelLogger.instance.debug(TAG, "onVideoError")
                reportError(-2, "video error")
            }

            // The five-argument variant also stores the error code and message; the three-argument
            // variant below only records whether the reward was verified.
            override fun onRdVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
                NovelLogger.instance.debug(TAG, "onRewardVerify $rewardVerify,error=$errorCode,msg=$errorMsg")
                onRewardVerified(rewardVerify)
                setErrorCode(errorCode)
                setErrorMessage(errorMsg)
            }


            override fun onSkippedVideo() {
                NovelLogger.instance.debug(TAG, "onSkippedVideo")

            }

            override fun onRdVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                onRewardVerified(rewardVerify)
            }
        }
    }
}
