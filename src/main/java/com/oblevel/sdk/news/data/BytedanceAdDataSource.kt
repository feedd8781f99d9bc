/*
 * Requests native express ads from the Bytedance ad SDK and wraps each one in a
 * BytedanceAdExpressBean for the news feed. getTTNativeExpressAdList builds an AdSlot, suspends
 * until the SDK listener answers, and starts rendering every loaded ad before resuming with the
 * list. getAds calls it, turns any thrown failure or empty result into an empty list, and maps
 * each ad to a bean. Each bean records the ad's index in the loaded list as its position. Callers
 * only see an empty list on failure or no fill, with no error code.
 */
package com.oblevel.sdk.news.data

import android.app.Activity

import app.log.SdkLogger

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.oblevel.sdk.news.data.bean.AdBean
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.BytedanceAdExpressBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.SdkAppInstance

import java.lang.ref.WeakReference

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BytedanceAdDataSource {
    companion object {
        /**
         * 封装广告bean
         * @param ttNativeExpressAd 穿山甲广告
         * @param channelType 渠道类型
         * @param newsTab 新闻栏目
         * @param adId 广告位id
         * @param activity 上下文
         * @param position 广告位置
         * @return 广告
         */
        private fun ttNativeExpressAdToAdBean(
            ttNativeExpressAd: TTNativeExpressAd,
            channelType: TabBean.ChannelType,
            newsTab: String,
            adId: String,
            activity: Activity,
            position: Int
        ): BytedanceAdExpressBean {
            // The id joins a fixed prefix, the ad object's hashCode and the current time in
            // milliseconds. Two different ads wrapped in the same millisecond still differ by
            // hashCode, but wrapping the same ad twice within one millisecond gives the same id.
            val id =
                "${"bytedaceAd"}${ttNativeExpressAd.hashCode()}${System.currentTimeMillis()}"
            return BytedanceAdExpressBean(
                id,
                adId,
                BaseBean.DisplayType.EXPRESS_NATIVE_AD,
                channelType,
                newsTab,
                AdBean.AdSource.BYTEDANCE,
                WeakReference(activity),
                ttNativeExpressAd,
                position
            )
        }

        /**
         * 获取广告列表
         * @param activity 上下文
         * @param slotId 广告位id
         * @param newsTab 新闻栏目
         * @return 广告列表
         */
        suspend fun getAds(
            activity: Activity,
            slotId: String,
            count: Int = 1,
            channelType: TabBean.ChannelType,
            newsTab: String
        ): List<BaseBean> {
            SdkLogger.logInfo("getAds:$slotId")
            // Any Throwable thrown while loading is turned into an empty list, so this method does
            // not throw on load failure.
            val csjExpressAdList = try {
                getTTNativeExpressAdList(activity, slotId, count)
            } catch (e: Throwable) {
                emptyList()
            }
            if (csjExpressAdList.isNullOrEmpty()) {
                return emptyList()
            }
            // The position passed for each ad is its zero-based index in the loaded list; for
            // three ads this gives 0, 1 and 2.
            return csjExpressAdList.mapIndexed { index, adData ->
                ttNativeExpressAdToAdBean(
                    adData,
                    channelType,
                    newsTab,
                    slotId,
                    activity,
                    index
                )
            }

        }

        /**
         * 获取穿山甲广告
         * @param activity 上下文
         * @param slotId 广告位id
         * @param count 广告数量
         * @return 穿山甲广告
         */
        suspend fun getTTNativeExpressAdList(
            activity: Activity, slotId: String, count: Int
        ): List<TTNativeExpressAd>? = suspendCoroutine { cont ->
            val adSlot: AdSlot = AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setAdCount(count)
                .setExpressViewAcceptedSize(DeviceInfoUtils.getScreenWidthInDp(SdkAppInstance.applicationContext).toFloat(),
                    0f)
                .setImageAcceptedSize(640, 320)
                .build()

            val ttAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
            ttAdNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                // Each ad gets render() before the list is resumed, but the resume does not wait
                // for rendering to finish.
                override fun onNativeExpressAdLoad(list: MutableList<out TTNativeExpressAd>) {
                    SdkLogger.logError("onNativeExpressAdLoad:${list.size}")
                    if (list.isEmpty()) {
                        cont.resume(emptyList())
                        return
                    }
                    for (ad in list) {
                        ad.render() //调用render方法开始渲染广告
                    }
                    cont.resume(list)
                }

                // An SDK error resumes with an empty list, just like an empty load, so getAds
                // cannot tell an error from no fill.
                override fun onError(code: Int, message: String) {
                    SdkLogger.logError("onError:$code,$message")
                    cont.resume(emptyList())
                }
            })
        }
    }
}
