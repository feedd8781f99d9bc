/*
 * Binds a Fenvezo NativeAdsResponse to a feed container: onShow moves the ad's express view into
 * the container, registers a listener and hands the container to the SDK as clickable. The
 * listener forwards SDK events into analytics, sending one show report per bean and a click report
 * on every click, both built from the same Adver fields. Closing the ad passes the reason to the
 * dismiss callback stored by onShow, then destroys the response. onResume and onDestroy pass
 * lifecycle on to the response, so the owner must call them in step with its screen.
 */
package com.oblevel.sdk.news.data.bean

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenvezo.polyunion.view.NativeAdsResponse
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import com.oblevel.sdk.news.utils.AnalyticsUtil
import app.log.SdkLogger

/**
 * adSource defaults to FENVEZO; index is reported as the ad's position in show and click reports.
 */
open class FenvezoAdBaseBean(
    override val id: String,
    override val slotId: String,
    override val displayType: BaseBean.DisplayType,
    override val channelType: TabBean.ChannelType,
    override val newsTab: String,
    override val adSource: AdBean.AdSource = AdBean.AdSource.FENVEZO,
    open val nativeAdsResponse: NativeAdsResponse,
    open val index: Int,
) : AdBean(
    id,
    slotId,
    displayType,
    channelType,
    newsTab,
    adSource = adSource
) {

    /**
     * Replaced on each onShow call, and set to null when no callback is passed.
     */
    var mDismissCallback: ((reason: String?) -> Unit)? = null

    override fun onDestroy() {
        nativeAdsResponse.onDestroy()
    }

    override fun onResume() {
        nativeAdsResponse.onResume()
    }

    fun onShow(group: ViewGroup, mDismissCallback: ((reason: String?) -> Unit)? = null) {
        this.mDismissCallback = mDismissCallback
        // With no express view nothing is added, but the listener and click registration below
        // still run.
        nativeAdsResponse.expressAdView?.let {
            // A View can have only one parent and addView throws otherwise, so the ad view is
            // detached from any earlier container first.
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(it)
            }
            // Clears the container's previous content so the ad view ends up its only child.
            group.removeAllViews()
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Only Kuaishou-sourced ads get the horizontal margin dimension on all four sides;
            // every other source uses no margin.
            val margin = if (nativeAdsResponse.adSource == com.fenvezo.polyunion.bean.AdSource.KUAISHOU) {
                group.resources.getDimensionPixelSize(R.dimen.oblevel_news_margin_horizontal)
            } else 0
            params.setMargins(margin, margin, margin, margin)
            group.addView(it, params)
        }
        nativeAdsResponse.setNativeActionListener(object : NativeAdsResponse.NativeActionListener {
            override fun onAdClose(reason: String?) {
                SdkLogger.logError("onAdClose:" + reason)
                // Reads the field rather than the onShow parameter, so it reaches whichever
                // callback is stored when the close happens.
                this@FenvezoAdBaseBean.mDismissCallback?.invoke(reason)
                nativeAdsResponse.onDestroy()
            }

            override fun onAdShow() {
                SdkLogger.logError("onAdShow")
                // The showed flag limits show reports to one per bean, even if the SDK signals a
                // show again.
                if (showed) return
                showed = true
                val adver = OblevelAdActionRequest.Adver(
                    index = index, slot = slotId,
                    source = adSource.value,
                    tag = id,
                    subSource = nativeAdsResponse.adSource.getName(),
                    type = OblevelAdActionRequest.Type.NATIVE_AD,
                )
                AnalyticsUtil.doAdShowReport(adver, newsTab)
            }

            override fun onAdClick() {
                SdkLogger.logError("onAdClick")
                // Clicks are not deduplicated, so each click callback sends its own report.
                val adver = OblevelAdActionRequest.Adver(
                    index = index, slot = slotId,
                    source = adSource.value,
                    tag = id,
                    subSource = nativeAdsResponse.adSource.getName(),
                    type = OblevelAdActionRequest.Type.NATIVE_AD,
                )
                AnalyticsUtil.doAdClickReport(adver, newsTab)
            }

            // Errors and render failures are only logged; they trigger no report and no dismiss
            // callback.
            override fun onError(p0: String?) {
                SdkLogger.logError("onError:" + p0)
            }

            override fun onExpressRenderFail(p0: String?) {
                SdkLogger.logError("onExpressRenderFail:" + p0)
            }

            override fun onExpressRenderSuccess(
                p0: View?,
                p1: Float,
                p2: Float
            ) {
                SdkLogger.logError("onExpressRenderSuccess")
            }

            override fun onExpressRenderTimeout() {
                SdkLogger.logError("onExpressRenderTimeout")
            }

        })
        nativeAdsResponse.registerNativeClickableView(group)
        nativeAdsResponse.setTTDefaultDislikeDialog()
    }
}
