/*
 * Wraps one native express ad for a page slot and moves it through integer states with setState.
 * preDraw acts only in state 0: it registers the interaction and dislike callbacks, asks the ad to
 * render and sets state 1. On render success the shared listener stores the view and size, sets
 * state 2, and places the view into the container when attaching is allowed. Render failure sets
 * state 3, and release destroys the ad and sets state 4. A dislike clears the container and loads
 * one replacement ad for the same slot. The replacement becomes expressAd, is reset to state 0 and
 * goes through preDraw again.
 */
package com.bytedance.novel.pangolin.commercialize.oppo.page

import android.app.Activity
import android.os.SystemClock
import android.view.View
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTVfDislike
import com.bykv.vk.openvk.TTVfNative
import com.bytedance.novel.proguard.NovelAdClient
import com.bytedance.novel.proguard.NovelAdProvider
import com.bytedance.novel.proguard.NovelLogger
import com.bytedance.novel.proguard.NovelPageAdData

class OppoNovelAdData(ad: TTNtExpressObject, type: String) : NovelPageAdData(type) {
    /**
     * A var because a dislike replaces it. The listener reads this field when each callback fires,
     * so after a replacement the new ad's view is the one stored.
     */
    private var expressAd: TTNtExpressObject
    /**
     * Built once in init and registered again on each replacement ad in preDraw.
     */
    private val adListener: TTNtExpressObject.ExpressNtInteractionListener
    /**
     * Only image modes 15 and 16 count as video; every other mode returns false.
     */
    override fun isVideoAd(): Boolean {
        return when (expressAd.getImageMode()) {
            15, 16 -> true
            else -> false
        }
    }

    /**
     * State 4 makes any later preDraw fall into the ignore branch.
     */
    override fun release() {
        NovelLogger.instance.debug("NovelSdk.ad.NovelAdData", "release ${chapterInfo()?.getTitle()}${state()}")
        expressAd.destroy()
        setState(4)
    }

    fun preDraw(activity: Activity, client : NovelAdClient) {
        // The state guard means repeated preDraw calls for the same ad register listeners and
        // render only once. Calls in states 1 to 4 only log.
        when (state()) {
            0 -> {
                expressAd.setExpressInteractionListener(adListener)
                expressAd.setDislikeCallback(activity, object : TTVfDislike.DislikeInteractionCallback {
                    override fun onSelected(position: Int, value: String) {
                        NovelLogger.instance.debug("NovelSdk.ad.NovelAdData", "onSelected $position  $value ----> ${adSlotId()}")
                        container()?.removeAllViews()

                        // Requests a single ad (count 1) for the same slot id as the disliked one.
                        client.getService(NovelAdProvider::class.java).loadExpressAd(1, adSlotId(), object : TTVfNative.NtExpressVfListener {
                            override fun onError(code: Int, message: String?) {
                                NovelLogger.instance.debug("NovelSdk.ad.AdManager", "dislikeExchangeAd onError $message")
                            }

                            override fun onNtExpressVnLoad(ads: List<TTNtExpressObject>?) {
                                // A null or empty result returns at once, leaving the old ad and
                                // the current state unchanged.
                                expressAd = ads?.firstOrNull() ?: return
                                // The reset to 0 lets the recursive preDraw pass its guard.
                                // setAttachable(true) lets onRenderSuccess put the new view
                                // straight into the container.
                                setState(0)
                                setAttachable(true)
                                NovelLogger.instance.debug("NovelSdk.ad.AdManager", "onNativeExpressAdLoad ${expressAd.hashCode()}")
                                preDraw(activity,client)
                            }

                        })

                    }

                    override fun onRefuse() {
                        NovelLogger.instance.debug("NovelSdk.ad.NovelAdData", "onRefuse ")


                    }

                    override fun onShow() {
                    }

                    override fun onCancel() {
                        NovelLogger.instance.debug("NovelSdk.ad.NovelAdData", "onCancel ")
                    }
                })
                NovelLogger.instance.debug("NovelSdk.ad.NovelAdData", "render start")
                expressAd.render()
                setState(1)
            }
            else -> {
                NovelLogger.instance.debug("NovelSdk.ad.NovelAdData", "ignore preDraw because state=${state()}")
            }
        }

    }

    init {
        expressAd = ad
        adListener = object : TTNtExpressObject.ExpressNtInteractionListener {
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                NovelLogger.instance.debug("NovelSdk.ad.NovelAdData", "onRenderSuccess $width,$height")
                // Takes the view from expressAd instead of the callback's view argument.
                setNativeView(expressAd.getExpressNtView())
                setWidth(width)
                setHeight(height)
                setState(2)
                // Attaching needs both the attachable flag and a non-null container; otherwise the
                // view and size are only stored.
                if (isAttachable()) {
                    container()?.let {
                        renderInto(it)
                    }
                }
            }

            override fun onClicked(view: View?, type: Int) {
                NovelLogger.instance.debug("NovelSdk.ad.NovelAdData", "onAdClicked $type")
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                NovelLogger.instance.error("NovelSdk.ad.NovelAdData", "onRenderFail:code=$code, msg=$msg")
                // preDraw ignores state 3, so nothing here retries a failed render.
                setState(3)
            }

            override fun onShow(view: View?, type: Int) {
                NovelLogger.instance.debug("NovelSdk.ad.NovelAdData", "${chapterInfo()?.getTitle()}$type")
                // elapsedRealtime is a monotonic clock since boot, so the stored shown time does
                // not move when the wall clock changes.
                setShownAt(SystemClock.elapsedRealtime())
            }
        }
    }
}
