/*
 * Loads one page of content from the Baidu native CPU SDK and turns it into beans for the news
 * feed. getCpuList wraps the SDK's callback-based NativeCPUManager in a suspend function, so the
 * coroutine waits until one of the listener callbacks resumes it. getList first reads the Baidu
 * config from the shared app view model, then calls getCpuList with that config's appSid. It sorts
 * each returned item into a news list or an ad list. A null result from getCpuList means an SDK
 * error and an empty list means no content, and getList reports each with a different NewsResult.
 */
package com.oblevel.sdk.news.data

import android.app.Activity

import app.log.SdkLogger

import com.baidu.mobads.nativecpu.CPUAdRequest
import com.baidu.mobads.nativecpu.IBasicCPUData
import com.baidu.mobads.nativecpu.NativeCPUManager
import com.oblevel.sdk.news.data.bean.NewsBaseBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.bean.toBaiduCpuBean
import com.oblevel.sdk.news.utils.NewsResult
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.UUIDUtils

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BaiduCpuDataSource {
    companion object {
        /**
         * 获取CPU广告
         * @param activity 上下文
         * @param channel 频道id
         * @param appId app id
         * @param pageIndex 页号
         * @param count 每页大小
         * @return 广告列表
         */
        suspend fun getCpuList(
            activity: Activity,
            channel: String,
            appId: String,
            pageIndex: Int,
            count: Int
        ): List<IBasicCPUData>? = suspendCoroutine { cont ->
            val cpuRequest = NativeCPUManager(activity, appId, object : NativeCPUManager.CPUAdListener {
                // A null or empty list resumes with an empty list rather than null, so getList
                // reports it as SERVER_ERROR, not NETWORK_ERROR.
                override fun onAdLoaded(list: List<IBasicCPUData>?) {
                    SdkLogger.logError("onAdLoaded")
                    if (list.isNullOrEmpty()) {
                        cont.resume(emptyList<IBasicCPUData>())
                    } else {
                        cont.resume(list)
                    }
                }

                // Only this callback resumes with null, and getList maps that null to
                // NETWORK_ERROR.
                override fun onAdError(msg: String?, error: Int) {
                    SdkLogger.logError("onAdError:$msg,$error")
                    cont.resume(null)
                }

                override fun onVideoDownloadSuccess() {
                }

                override fun onVideoDownloadFailed() {
                }

                override fun onAdClick() {
                    SdkLogger.logError("onAdClick")
                }

                override fun onAdStatusChanged(businessType: String?) {
                    SdkLogger.logError("onAdStatusChanged:$businessType")
                }

                // No fill resumes with an empty list, which getList treats the same as an empty
                // onAdLoaded.
                override fun onNoAd(msg: String?, error: Int) {
                    SdkLogger.logError("onNoAd:$msg,$error")
                    cont.resume(emptyList<IBasicCPUData>())
                }

            })
            // The custom user id is the UUID with dashes removed, cut to its first 16 characters;
            // a 36-character dashed UUID becomes 32 characters, then 16.
            val requestParameter = CPUAdRequest.Builder().setDownloadAppConfirmPolicy(
                1
            ).setCustomUserId(
                UUIDUtils.getUUID().replace("-", "").substring(0, 16)
            ).build()
            cpuRequest.setRequestParameter(requestParameter)
            // The SDK request times out after 10000 ms, which is 10 seconds.
            cpuRequest.setRequestTimeoutMillis(10000)
            cpuRequest.setPageSize(count)
            // 频道id无法解析时使用默认频道
            cpuRequest.loadAd(
                pageIndex, channel.toIntOrNull()
                    ?: 1022, true
            )
        }


        /**
         * 获取新闻列表
         * @param activity 上下文
         * @param channel 频道id
         * @param channelType 渠道类型
         * @param newsTab 栏目
         * @param city 城市
         * @param pageIndex 页号
         * @param count 每页大小
         * @return 返回异常码和数据
         */
        suspend fun getList(
            activity: Activity,
            channel: String,
            channelType: TabBean.ChannelType,
            newsTab: String,
            city: String?,
            pageIndex: Int,
            count: Int
        ): Triple<NewsResult, Pair<List<NewsBaseBean>, List<NewsBaseBean>>?, Boolean> {
            // A missing config returns CONFIG_ERROR before any SDK request is made.
            val config = SdkAppInstance.appViewModel.sdkConfigLiveData.value
                ?.baiduNewsSdkConfig
                ?: return Triple(NewsResult.CONFIG_ERROR, null, false)
            val appSid = config.appSid
            val cpuList = getCpuList(activity, channel, appSid, pageIndex, count)

            if (cpuList == null) {
                return Triple(NewsResult.NETWORK_ERROR, null, false)
            }

            if (cpuList.isEmpty()) {
                return Triple(NewsResult.SERVER_ERROR, null, false)
            }

            // The order of both lists follows the order of the SDK list, because items are
            // appended in a single forward pass.
            val newsList = ArrayList<NewsBaseBean>()
            val adList = ArrayList<NewsBaseBean>()

            cpuList.forEach { item ->
                val bean = item.toBaiduCpuBean(channelType, newsTab, appSid)

                // The converted bean's isAd flag alone decides which list it goes into, so a page
                // may fill only one of the two lists.
                if (bean.isAd) {
                    adList.add(bean)
                } else {
                    newsList.add(bean)
                }
            }

            // The Boolean is true only on this success path; every early return above pairs false
            // with a null payload.
            return Triple(NewsResult.SUCCESS, Pair(newsList, adList), true)
        }
    }
}
