/*
 * Fetches native ads for a news feed and turns each one into a list item bean. getAds calls
 * getNativeAdsResponseList, which wraps the callback-based NativeAd request in a coroutine that
 * resumes with either the rendered responses or an empty list. getAds then maps each response,
 * together with its position, through nativeAdsResponseToAdBean. Express responses become
 * FenvezoAdExpressBean, and the others become FenvezoAdBean with a display type chosen from image
 * count and channel type. A failed or thrown request yields an empty list rather than an error.
 */
package com.oblevel.sdk.news.data

import android.app.Activity

import com.fenvezo.polyunion.bean.AdSource
import com.fenvezo.polyunion.listener.NativeAdsListener
import com.fenvezo.polyunion.view.AdRequestConfig
import com.fenvezo.polyunion.view.NativeAdsResponse
import com.oblevel.sdk.news.data.bean.FenvezoAdBaseBean
import com.oblevel.sdk.news.data.bean.FenvezoAdBean
import com.oblevel.sdk.news.data.bean.FenvezoAdExpressBean
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.SdkAppInstance

import app.log.SdkLogger

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FenvezoDataSource {

    companion object {

        /**
         * Builds one feed bean from a response, where index is the response's position in the
         * returned batch.
         */
        private fun nativeAdsResponseToAdBean(
            nativeAdsResponse: NativeAdsResponse,
            channelType: TabBean.ChannelType,
            slotId: String, newsTab: String, index: Int
        ): FenvezoAdBaseBean {
            // The id joins the response's hash code with the current time in milliseconds, so the
            // same response converted at two different moments gets two different ids.
            val id = "fenvezo${nativeAdsResponse.hashCode()}${System.currentTimeMillis()}"
            if(nativeAdsResponse.isExpressAd){
                return FenvezoAdExpressBean(
                    id, slotId,
                    BaseBean.DisplayType.EXPRESS_NATIVE_AD,
                    channelType,newsTab,nativeAdsResponse,index)
            }else{
                val images = nativeAdsResponse.imageUrls
                // Image count picks the base layout: three or more URLs give THREE, a null or
                // empty list gives NO, and one or two URLs give BIG. For example, two URLs give
                // BIG.
                var displayType = when {
                    images != null && images.size >= 3 -> BaseBean.DisplayType.THREE
                    images == null || images.isEmpty() -> BaseBean.DisplayType.NO
                    else -> BaseBean.DisplayType.BIG
                }
                // Channel type overrides the image-based choice: VIDEO channels always get a video
                // type, SMALL_VIDEO always gets SMALL_VIDEO, and in other channels only a media
                // type of 2 replaces the image-based type.
                if(channelType == TabBean.ChannelType.VIDEO){
                    // 详见：NativeAdsResponse.getSelfRenderAdMediaType()
                    displayType = BaseBean.DisplayType.VIDEO
                    if (nativeAdsResponse.selfRenderAdMediaType == 2) {
                        displayType = BaseBean.DisplayType.VIDEO_SELF_RENDER_VIDEO_AD
                    }
                }else if(channelType == TabBean.ChannelType.SMALL_VIDEO){
                    displayType = BaseBean.DisplayType.SMALL_VIDEO
                }else if(nativeAdsResponse.selfRenderAdMediaType == 2){
                    displayType = BaseBean.DisplayType.SELF_RENDER_VIDEO_AD
                }
                // A null or blank brand name falls back to a label for the ad source, with a
                // generic label for any unlisted source, and the resulting name fills both
                // source-name arguments below.
                var sourceName = nativeAdsResponse.brandName
                if (sourceName.isNullOrBlank()) {
                    sourceName = when (nativeAdsResponse.adSource) {
                        AdSource.FENVEZO -> "Fenvezo"
                        AdSource.BAIDU -> "百度"
                        AdSource.GDT -> "广点通"
                        AdSource.SOUGOU -> "搜狗"
                        AdSource.TOUTIAO -> "穿山甲"
                        AdSource.KUAISHOU -> "快手"
                        else -> "广告"
                    }
                }
                return FenvezoAdBean(
                    id, slotId, displayType, channelType, newsTab,
                    nativeAdsResponse.title,
                    sourceName, sourceName,
                    images ?: emptyList(),
                    false,
                    System.currentTimeMillis(),
                    nativeAdsResponse,
                    index
                )
            }
        }

        suspend fun getAds(
            activity: Activity,
            slotId: String, count: Int,
            channelType: TabBean.ChannelType,
            newsTab: String
        ): List<BaseBean> {
            SdkLogger.logInfo("getAds")
            // Any Throwable from the request is caught and treated the same as receiving no ads.
            val response = try {
                getNativeAdsResponseList(activity, slotId, count)
            } catch (throwable: Throwable) {
                emptyList()
            }
            if (response.isEmpty()) {
                return emptyList()
            } else {
                // mapIndexed keeps the response order and gives each response its 0-based
                // position.
                return response.mapIndexed { index, it ->
                    nativeAdsResponseToAdBean(it,channelType,slotId,newsTab,index)
                }
            }
        }

        suspend fun getNativeAdsResponseList(
            activity: Activity,
            slotId: String,
            count: Int
        ): List<NativeAdsResponse> =
            suspendCoroutine {
                // Asks for count ads at fixed pixel dimensions, with a dp height of 0, a dp width
                // equal to the screen width, and video sound off.
                val adLocalRequest: AdRequestConfig = AdRequestConfig.Builder()
                    .requestCount(count)
                    .slotId(slotId)
                    .heightPX(720)
                    .widthPX(1280)
                    .heightDp(0)
                    .widthDp(DeviceInfoUtils.getScreenWidthInDp(SdkAppInstance.applicationContext))
                    .isVideoVoiceOn(false)
                    .build()
                val nativeAd =  com.fenvezo.polyunion.view.NativeAd(activity, adLocalRequest)
                nativeAd.setListener(object : NativeAdsListener {
                    override fun onAdReady(nativeAdsResponses: ArrayList<NativeAdsResponse>?) {
                        SdkLogger.logError("onAdReady:" + nativeAdsResponses?.size)
                        // A null list resumes with an empty list, just as a failure does.
                        if (nativeAdsResponses == null) {
                            it.resume(emptyList())
                        } else {
                            // 素材准备完毕，逐条调用render方法后再返回
                            for (nativeAdsResponse in nativeAdsResponses) {
                                // Each response is rendered before the list is handed back, so
                                // callers receive responses that have already been rendered.
                                nativeAdsResponse.render()
                            }
                            it.resume(nativeAdsResponses)
                        }
                    }

                    override fun onAdFailed(s: String) {
                        // 广告请求失败回调处理，s失败原因
                        SdkLogger.logError("onAdFailed:" + s)
                        // The failure reason is only logged, and the caller sees an empty list.
                        it.resume(emptyList())
                    }
                })
            }
    }


}
