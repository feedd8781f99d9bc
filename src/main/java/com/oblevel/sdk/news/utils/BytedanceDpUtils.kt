package com.oblevel.sdk.news.utils

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetParams
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPGridListener
import com.bytedance.sdk.dp.IDPNewsListener
import com.bytedance.sdk.dp.IDPWidget

/**
 * Builds the Pangle content widgets of the "ttvideo" tabs, with the tab's ad slots and the ad
 * offset set by OblevelNewsSdk.setBytedanceDpAdOffset. Null when the content SDK is not ready.
 */
object BytedanceDpUtils {
    fun getDrawWidget(detailAdId: String, listener: IDPDrawListener): IDPWidget? = runCatching {
        DPSdk.factory().createDraw(
            DPWidgetParams.obtain().adOffset(SdkAppInstance.bytedanceAdOffset)
                .drawAdCodeId(detailAdId).listener(listener)
        )
    }.getOrNull()

    fun getGridWidget(selfAdId: String, detailAdId: String, listener: IDPGridListener): IDPWidget? = runCatching {
        DPSdk.factory().createGrid(
            DPWidgetParams.obtain().adOffset(SdkAppInstance.bytedanceAdOffset)
                .nativeAdCodeId(selfAdId).drawAdCodeId(detailAdId).listener(listener)
        )
    }.getOrNull()

    fun getNewsOneTabWidget(
        channel: String,
        selfAdId: String,
        detailAdId: String,
        news1AdId: String,
        news2AdId: String,
        video1AdId: String,
        video2AdId: String,
        listener: IDPNewsListener
    ): IDPWidget? = runCatching {
        DPSdk.factory().createNewsOneTab(
            DPWidgetParams.obtain().adOffset(SdkAppInstance.bytedanceAdOffset).channelCategory(channel)
                .nativeAdCodeId(selfAdId).drawAdCodeId(detailAdId)
                .newsFirstAdCodeId(news1AdId).newsSecondAdCodeId(news2AdId)
                .videoFirstAdCodeId(video1AdId).videoSecondAdCodeId(video2AdId).listener(listener)
        )
    }.getOrNull()
}
