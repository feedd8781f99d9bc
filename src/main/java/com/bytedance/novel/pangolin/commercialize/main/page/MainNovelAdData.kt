/*
 * Holds one express ad for a page slot, renders it, and reports progress by passing integers to
 * a(Int). preDraw attaches the interaction and dislike callbacks, starts rendering and passes 1.
 * The render callbacks then either store the ad view and its size and pass 2, or pass 3 on
 * failure. j() destroys the ad and passes 4. A dislike empties the holder from a(), asks the
 * client's l5-keyed object for a replacement, and sends the new ad through preDraw again.
 */
package com.bytedance.novel.pangolin.commercialize.main.page

import android.app.Activity
import android.os.SystemClock
import android.view.View

import com.bytedance.novel.proguard.b4
import com.bytedance.novel.proguard.k5
import com.bytedance.novel.proguard.l5
import com.bytedance.novel.proguard.m6
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * 广告数据
 */
class MainNovelAdData(ad: TTNativeExpressAd, adPos: String) : k5(adPos) {

    /**
     * This is a var because a dislike swaps in a replacement ad; i(), j() and adListener always
     * act on the current one.
     */
    private var expressAd: TTNativeExpressAd = ad

    override fun i(): Boolean {
        // Only image modes 15 and 16 yield true; every other mode yields false.
        return when (expressAd.imageMode) {
            15,
            16 -> {
                true
            }
            else -> {
                false
            }
        }
    }

    override fun j() {
        b4.a.d(
            "NovelSdk.ad.NovelAdData",
            "release ${c()?.title}${e()}"
        )
        // Destroys whichever ad is current at that moment, then passes 4 to a(Int).
        expressAd.destroy()
        a(4)
    }

    private val adListener: TTNativeExpressAd.ExpressAdInteractionListener =
        object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                b4.a.d("NovelSdk.ad.NovelAdData", "onAdClicked $type")
            }

            override fun onAdShow(view: View?, type: Int) {
                b4.a.d(
                    "NovelSdk.ad.NovelAdData",
                    "${c()?.title}$type"
                )
                // The show time comes from SystemClock.elapsedRealtime(), which counts
                // milliseconds since boot and is unaffected by changes to the wall clock.
                a(SystemClock.elapsedRealtime())
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                b4.a.c("NovelSdk.ad.NovelAdData", "onRenderFail:code=$code, msg=$msg")
                a(3)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                b4.a.d("NovelSdk.ad.NovelAdData", "onRenderSuccess $width,$height")
                // The view, width and height are all stored before 2 is passed to a(Int).
                a(expressAd.expressAdView)
                b(width)
                a(height)
                a(2)
                // When g() is true and a() is non-null, that value is handed to the a overload
                // right away.
                if (g()) {
                    a()?.also {
                        a(it)
                    }
                }
            }
        }

    fun preDraw(activity: Activity, client: m6) {
        // Once a first preDraw has passed 1, later calls stop here unless 0 is passed again, as
        // the replacement path does.
        if (e() != 0) {
            b4.a.d("NovelSdk.ad.NovelAdData", "ignore preDraw because state=${e()}")
            return
        }
        expressAd.setExpressInteractionListener(adListener)
        expressAd.setDislikeCallback(
            activity,
            object : TTAdDislike.DislikeInteractionCallback {
                fun onShow() {}// do nothing

                override fun onSelected(position: Int, value: String?) {
                    b4.a.d(
                        "NovelSdk.ad.NovelAdData",
                        "onSelected $position  $value ----> ${b()}"
                    )
                    // Empties the holder before the replacement request. If that request fails,
                    // only a log line follows and the holder stays empty.
                    a()?.also {
                        it.removeAllViews()
                    }
                    // Asks the client's l5-keyed object for a replacement, passing 1 and b().
                    client.a(l5::class.java).a(
                        1,
                        b(),
                        object : TTAdNative.NativeExpressAdListener {
                            override fun onError(code: Int, msg: String?) {
                                b4.a.d("NovelSdk.ad.AdManager", "dislikeExchangeAd onError $msg")
                            }

                            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                                // A null or empty list keeps the old ad and ends the callback.
                                expressAd = ads?.firstOrNull() ?: return
                                // Passing 0 before the recursive preDraw is required; otherwise
                                // the guard at the top of preDraw would skip the new ad.
                                a(0)// 先设置状态为0，然后执行 preDraw方法后设置为1
                                a(true)
                                b4.a.d(
                                    "NovelSdk.ad.AdManager",
                                    "onNativeExpressAdLoad ${expressAd.hashCode()}"
                                )
                                preDraw(activity, client)
                            }
                        })
                }

                override fun onCancel() {
                    b4.a.d("NovelSdk.ad.NovelAdData", "onCancel ")
                }

                override fun onRefuse() {
                    b4.a.d("NovelSdk.ad.NovelAdData", "onRefuse ")
                }
            })
        b4.a.d("NovelSdk.ad.NovelAdData", "render start")
        // Rendering starts before 1 is passed to a(Int); the render callbacks pass 2 or 3
        // afterwards.
        expressAd.render()
        a(1)
    }

}
