/*
 * Wraps a loaded express ad from the ad SDK as a feed AdBean and puts its view into a list item.
 * onShow puts the ad's single view into the given container. On the first attach it also registers
 * click and impression reporting and dislike handling; later binds only move the view.
 * mDismissCallback is replaced on every bind, and the dislike callback reads it when a reason is
 * picked. The impression flag inherited from AdBean keeps the show report from being sent twice.
 */
package com.oblevel.sdk.news.data.bean

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import app.log.SdkLogger
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import com.oblevel.sdk.news.utils.AnalyticsUtil
import java.lang.ref.WeakReference

@Keep
data class BytedanceAdExpressBean(
    override val id: String,
    override val slotId: String,
    override val displayType: DisplayType,
    override val channelType: TabBean.ChannelType,
    override val newsTab: String,
    override val adSource: AdSource = AdSource.BYTEDANCE,
    val activityRef: WeakReference<Activity>,
    val ttNativeExpressAd: TTNativeExpressAd,
    val index: Int,
) : AdBean(
    id,
    slotId,
    displayType,
    channelType,
    newsTab,
    adSource = adSource,
) {
    /**
     * The dislike callback is registered once but reads this field when a reason is selected, so
     * the handler from the most recent onShow gets the reason.
     */
    var mDismissCallback: ((String) -> Unit)? = null

    /**
     * Frees the SDK ad, so the bean cannot display it again after this.
     */
    override fun onDestroy() {
        ttNativeExpressAd.destroy()
    }

    /**
     * Locks on this bean so two binds cannot add and remove the one ad view at the same time.
     */
    @Synchronized
    fun onShow(itemView: ViewGroup, onDislike: (String) -> Unit) {
        SdkLogger.logError("onShow" + itemView.hashCode())
        mDismissCallback = onDislike
        val adView = ttNativeExpressAd.expressAdView
        // With no view rendered nothing is attached, though the dismiss callback has already been
        // replaced.
        adView ?: return
        // A view with no parent means this is the first attach, so listeners are registered only
        // here and reused on later binds.
        if (adView.parent == null) {
            itemView.removeAllViews()
            itemView.addView(ttNativeExpressAd.expressAdView)
            ttNativeExpressAd.setExpressInteractionListener(object :
                TTNativeExpressAd.ExpressAdInteractionListener {
                override fun onAdClicked(view: View, type: Int) {
                    SdkLogger.logError("onAdClicked:$type")
                    val adver = OblevelAdActionRequest.Adver(
                        0, index, slotId, adSource.value,
                        tag = id,
                        type = OblevelAdActionRequest.Type.NATIVE_AD
                    )
                    AnalyticsUtil.doAdClickReport(adver, newsTab)
                }

                override fun onAdShow(view: View, type: Int) {
                    // Reports the impression at most once per bean; later onAdShow calls return
                    // here.
                    if (showed) {
                        return
                    }
                    showed = true
                    val adver = OblevelAdActionRequest.Adver(
                        0, index, slotId, adSource.value,
                        tag = id,
                        type = OblevelAdActionRequest.Type.NATIVE_AD
                    )
                    AnalyticsUtil.doAdShowReport(adver, newsTab)
                }

                override fun onRenderFail(view: View, msg: String, code: Int) {
                    SdkLogger.logError("onRenderFail")
                }

                override fun onRenderSuccess(view: View, width: Float, height: Float) {
                    SdkLogger.logError("onRenderSuccess:$id")
                }
            })

            // The dislike callback needs a live Activity; if the weak reference was cleared, no
            // dislike handling is set.
            activityRef.get()?.let {
                ttNativeExpressAd.setDislikeCallback(
                    it,
                    object : TTAdDislike.DislikeInteractionCallback {
                        override fun onSelected(position: Int, value: String) {
                            mDismissCallback?.invoke(value)
                            // The ad is destroyed after the reason is forwarded, so this bean
                            // cannot show it again.
                            ttNativeExpressAd.destroy()
                        }

                        override fun onCancel() {}
                        override fun onRefuse() {}
                    })
            }
        } else if (adView.parent !== itemView) {
            (adView.parent as? ViewGroup)?.removeView(adView)
            // Reached when the view sits in another container, such as a recycled item; it was
            // detached just above because a View can have only one parent.
            itemView.removeAllViews()
            itemView.addView(adView)
        }
    }
}
