/*
 * Plays a rewarded video for this ad line and feeds the outcome back into inherited methods. y()
 * gets an activity from o(), calls x(), starts the play on the object that o() returns for l5,
 * passing the shared rewardListener, then calls v() and u(). The listener hands reward flags to c,
 * error codes and messages to a, and shows to w. On close it calls a(s(), p(), q()) and passes a
 * message to m8.
 */
package com.bytedance.novel.pangolin.commercialize.main

import android.view.View

import com.bytedance.novel.ad.NovelExcitingAd
import com.bytedance.novel.data.item.NovelChapterDetailInfo
import com.bytedance.novel.proguard.a4
import com.bytedance.novel.proguard.b4
import com.bytedance.novel.proguard.f5
import com.bytedance.novel.proguard.h4
import com.bytedance.novel.proguard.l5
import com.bytedance.novel.proguard.m8
import com.bytedance.novel.proguard.qe
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

class MainAdInspireLine(ad: qe, data: NovelChapterDetailInfo, excitingAd: NovelExcitingAd, index: Int) :
    f5(ad, data, excitingAd, index), View.OnClickListener,
    a4 {

    /**
     * One listener instance serves every y() call, so every play of this line reports into the
     * same object.
     */
    var rewardListener: TTRewardVideoAd.RewardAdInteractionListener =
        object : TTRewardVideoAd.RewardAdInteractionListener {

            //广告关闭
            override fun onAdClose() {
                b4.a.d(t(), "")
                a(s(), p(), q())
                // m()!! throws if m() is null. When k() is true, the message is
                // r().getFreeDuration() followed by a fixed suffix, so 30 gives "30" plus the
                // suffix; otherwise an empty string is passed.
                if (m()!!.k()) {
                    m8.a.a(o().F(), "" + r().getFreeDuration() + "分钟无广告畅读")
                } else {
                    m8.a.a(o().F(), "")
                }
            }

            //视频播放完成回调
            override fun onVideoComplete() {
                b4.a.d(t(), "onVideoComplete")
            }

            override fun onVideoError() {
                b4.a.d(t(), "onVideoError")
                // Playback failure is reported as -2 with a fixed text.
                a(-2, "video error")
            }

            fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?
            ) {
                b4.a.d(t(), "onRewardVerify3 $rewardVerify")
                c(rewardVerify)
            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                errorCode: Int,
                errorMsg: String?
            ) {
                b4.a.d(
                    t(),
                    "onRewardVerify $rewardVerify,error=$errorCode,msg=$errorMsg"
                )
                c(rewardVerify)
                // The code and the message go to the Int and String? overloads of a one after the
                // other.
                a(errorCode)
                a(errorMsg)
            }

            override fun onAdShow() {
                b4.a.d(t(), "")
                w()
            }

            override fun onAdVideoBarClick() {
                b4.a.d(t(), "onAdVideoBarClick")
            }

            override fun onSkippedVideo() {
                b4.a.d(t(), "onSkippedVideo")
            }
        }

    init {
        // Looks up the l5-keyed object once at construction and passes it to a. y() looks it up
        // again on each call.
        o().a(l5::class.java)
            .also {
                a(it)
            }
    }

    override fun y() {
        // Without an activity nothing plays and only an error is logged. x runs before the play is
        // requested, and v and u run after it.
        h4.c(o())?.activity?.also { activity ->
            x()
            o().a(l5::class.java).a(
                activity,
                rewardListener
            )
            v()
            u()
        } ?: b4.a.c(t(), "click exciting video error:activity is null")
    }

}
