/*
 * Plays a rewarded video for a chapter ad line and routes its callbacks to the object that p()
 * returns for the l5 class. F() needs an activity from h4.c(p()). With one, it calls E(), starts
 * the play with a fresh anonymous listener, then calls C(); without one, it only logs an error.
 * z(), a(String, Int) and b(Int) forward straight to that same l5-keyed object, and z() passes
 * o().itemId and v() for its check.
 */
package com.bytedance.novel.pangolin.commercialize.main.page

import android.os.Handler
import android.view.View

import com.bytedance.novel.ad.NovelExcitingAd
import com.bytedance.novel.ad.NovelPageAd
import com.bytedance.novel.data.item.NovelChapterDetailInfo
import com.bytedance.novel.proguard.b4
import com.bytedance.novel.proguard.h4
import com.bytedance.novel.proguard.j5
import com.bytedance.novel.proguard.l5
import com.bytedance.novel.proguard.m8
import com.bytedance.novel.proguard.qe
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

open class MainChapterAdLine(client: qe, pageAd: NovelPageAd, excitingAd: NovelExcitingAd, data: NovelChapterDetailInfo, index: Int) :
    j5(client, pageAd, excitingAd, data, index), View.OnClickListener, Handler.Callback {

    override fun F() {
        h4.c(p())?.activity?.also { activity ->
            E()
            // A new listener object is built on each F() call, so each play reports through its
            // own callbacks.
            p().a(l5::class.java)
                .a(
                    activity,
                    object : TTRewardVideoAd.RewardAdInteractionListener {
                        //广告关闭
                        override fun onAdClose() {
                            b4.a.d("NovelSdk.ad.BaseChapterAdLine", "")
                            // This runs before the k() check, so a(u(), r(), s()) happens on every
                            // close, whichever message follows.
                            a(u(), r(), s())

                            // The l5-keyed object is looked up again and k() is read at close
                            // time, after the video has played.
                            if (p().a(l5::class.java).k()) {
                                m8.a.a(
                                    p().F(),
                                    "" + q()?.getFreeDuration() + "分钟无广告畅读"
                                )
                            } else {
                                m8.a.a(
                                    p().F(),
                                    ""
                                )
                            }
                        }

                        override fun onSkippedVideo() {
                            b4.a.d("NovelSdk.ad.BaseChapterAdLine", "onSkippedVideo")
                        }

                        override fun onAdVideoBarClick() {
                            b4.a.d("NovelSdk.ad.BaseChapterAdLine", "onAdVideoBarClick")
                        }

                        //视频播放完成回调
                        override fun onVideoComplete() {
                            b4.a.d("NovelSdk.ad.BaseChapterAdLine", "onVideoComplete")
                        }

                        override fun onVideoError() {
                            b4.a.d("NovelSdk.ad.BaseChapterAdLine", "onVideoError")
                            // A playback failure reports -2 with a fixed text. This (Int, String)
                            // call resolves to a different overload from the a(String, Int)
                            // override below.
                            a(-2, "video error")
                        }

                        override fun onAdShow() {
                            b4.a.d("NovelSdk.ad.BaseChapterAdLine", "")
                            // A show event triggers only D(); nothing else is recorded here.
                            D()
                        }

                        fun onRewardVerify(
                            rewardVerify: Boolean,
                            rewardAmount: Int,
                            rewardName: String?
                        ) {
                            b4.a.d(
                                "NovelSdk.ad.BaseChapterAdLine",
                                "onRewardVerify3 $rewardVerify"
                            )
                            // Only the verify flag is forwarded; the amount and name are dropped.
                            b(rewardVerify)
                        }

                        override fun onRewardVerify(
                            rewardVerify: Boolean,
                            rewardAmount: Int,
                            rewardName: String?,
                            errorCode: Int,
                            errorMsg: String?
                        ) {
                            b4.a.d(
                                "NovelSdk.ad.BaseChapterAdLine",
                                "onRewardVerify5 $rewardVerify,error=$errorCode,msg=$errorMsg"
                            )
                            // The flag goes to b, then the code and message go to the Int and
                            // String? overloads of a, in that order.
                            b(rewardVerify)
                            a(errorCode)
                            a(errorMsg)
                        }
                    })
                // C() runs as soon as the play request returns, independently of when the listener
                // callbacks arrive.
                C()
            } ?: b4.a.c("NovelSdk.ad.BaseChapterAdLine", "click exciting video error:activity is null")
    }

    override fun z(): Boolean {
        // The result comes straight from the l5-keyed object's a, called with the item id of o()
        // and the value of v().
        return p().a(l5::class.java)
            .a(o().itemId, v())
    }

    override fun a(msg: String, code: Int) {
        // Keeps the argument order and forwards msg then code to b on the l5-keyed object.
        p().a(l5::class.java).b(msg, code)
    }

    override fun b(code: Int) {
        // Forwards the code unchanged to c on the same l5-keyed object.
        p().a(l5::class.java).c(code)
    }
}
