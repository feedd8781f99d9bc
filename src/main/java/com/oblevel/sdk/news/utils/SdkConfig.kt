/*
 * Builds the SDK's news configuration in the background and offers per-tab lookups over it.
 * initSdkConfig fetches the server config and the locally cached channel config, and merges each
 * tab's list. It then picks the news-source credentials, posts an SdkConfig through
 * sdkConfigLiveData (PROCESSING, then SUCCESS or FAILED) and writes the channel map back to the
 * cache file. getTabConfig and getTabChannelConfig read whatever SdkConfig that live data holds
 * when called, so they return null until it holds a SUCCESS value with the requested tab type.
 * getTabChannelConfig turns the ad entries that getAdConfig matches for a tab into fixed ad slots
 * and a per-position ad layout.
 */
package com.oblevel.sdk.news.utils

import androidx.annotation.Keep
import app.log.SdkLogger
import com.oblevel.sdk.news.data.OblevelDataSource
import com.oblevel.sdk.news.data.bean.AdBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsConfigResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Snapshot of the configuration state; the credential fields and channelConfigMap are filled only
 * in the SUCCESS value built here, while the PROCESSING and FAILED values leave them null.
 */
data class SdkConfig(
    val getConfigStatus: GetConfigStatus = GetConfigStatus.INIT,
    val bytedanceNewsConfig: BytedanceNewsConfig? = null,
    val baiduNewsConfig: BaiduNewsConfig? = null,
    val baiduNewsSdkConfig: BaiduNewsSdkConfig? = null,
    val channelConfigMap: Map<String, ChannelConfig>? = null,
) {
    /**
     * initSdkConfig posts PROCESSING first, then exactly one of SUCCESS or FAILED; INIT is only
     * the constructor default and is not posted in this code.
     */
    enum class GetConfigStatus {
        INIT,
        SUCCESS,
        PROCESSING,
        FAILED
    }

    /**
     * Built only from a "toutiao" news source key that has both appid and secret; accessToken
     * comes from the "bytedance_access_token" shared preference and may be null.
     */
    data class BytedanceNewsConfig(
        val partner: String,
        val securityKey: String,
        var accessToken: String? = null
    )

    /**
     * Built from a "baidu" news source key; token holds that key's secret and redirect is copied
     * from the key as is.
     */
    data class BaiduNewsConfig(
        val appSid: String,
        val token: String? = null,
        val redirect: Boolean? = false
    )

    /**
     * 百度新闻SDK的参数
     */
    data class BaiduNewsSdkConfig(
        val appSid: String
    )

    /**
     * Result of getTabChannelConfig: the seven ad slots in getAdConfig's order, plus positionList,
     * which marks each feed position as 0 for no ad, 1 for a self ad or 2 for a native ad.
     */
    data class TabChannelConfig(
        val perCount: Int,
        val nativeAdConfig: OblevelNewsConfigResponse.AdConfig?, // 原生广告
        val selfAdConfig: OblevelNewsConfigResponse.AdConfig?, // 自建广告
        val detailAdConfig: OblevelNewsConfigResponse.AdConfig?, // 详情页广告
        val news1AdConfig: OblevelNewsConfigResponse.AdConfig?,
        val news2AdConfig: OblevelNewsConfigResponse.AdConfig?,
        val video1AdConfig: OblevelNewsConfigResponse.AdConfig?,
        val video2AdConfig: OblevelNewsConfigResponse.AdConfig?,
        val positionList: List<Int> = emptyList()
    )

    /**
     * Wrapper that gson writes to and reads from the cache file, so its property names form the
     * on-disk format.
     */
    @Keep
    data class AppChannelConfig(
        val channelConfigMap: Map<String, ChannelConfig>?
    )

    /**
     * Per tab-type entry; manual is carried over from the local cache and decides whether the
     * server list is merged with the local one, and version is compared against the server's tab
     * version on the next run.
     */
    @Keep
    data class ChannelConfig(
        val manual: Boolean = false,
        val list: List<TabBean>,
        val adConfigList: List<OblevelNewsConfigResponse.AdverConfig>,
        val version: Int
    )

    companion object {
        /**
         * The lookup methods return null until this has run to SUCCESS; each call launches its own
         * coroutine, so repeated calls can post their states interleaved.
         */
        fun initSdkConfig() {
            GlobalScope.launch(Dispatchers.IO) {
                // 初始化config
                SdkAppInstance.appViewModel.sdkConfigLiveData.postValue(
                    SdkConfig(getConfigStatus = GetConfigStatus.PROCESSING)
                )
                // 1. 拿服务器配置
                val response = runCatching {
                    // A network or parsing failure becomes null here instead of an exception,
                    // which leads to the FAILED branch below.
                    OblevelDataSource.getNewsConfig()
                }.getOrNull()
                // 2. 拿本地缓存的通道配置
                val localAppChannelConfig = runCatching {
                    // A missing or unreadable cache leaves localAppChannelConfig null, so every
                    // tab then uses the server list and compares against local version 0.
                    val json = ChannelConfigUtils.readConfigFromFile(SdkAppInstance.applicationContext)
                    SdkAppInstance.gson.fromJson(json, AppChannelConfig::class.java)
                }.getOrNull()
                SdkLogger.logInfo("response:${response?.code}")
                SdkLogger.logInfo("localAppChannelConfig:$localAppChannelConfig")
                val channelConfigMap = mutableMapOf<String, ChannelConfig>()
                // 3. 遍历服务器的所有tab
                runCatching {
                    // A null response or a non-zero code posts FAILED; an exception thrown
                    // anywhere in this block, for example from toTabBeanList, is caught by
                    // getOrElse and also posts FAILED, but a failing file save is caught
                    // separately.
                    if (response != null && response.code == 0) {
                        response.tabList.forEach { tabListBean ->
                            var tabList = OblevelNewsConfigResponse.toTabBeanList(tabListBean.list)
                            // The cache is keyed by tabType, the same key used for
                            // channelConfigMap and by the lookup methods.
                            val localChannelConfig = localAppChannelConfig?.channelConfigMap?.get(tabListBean.tabType)
                            // 4. 检测该tab的配置是否有更新
                            val remoteChannelVersion = tabListBean.version
                            // A tab absent from the cache compares against 0, so any non-negative
                            // server version counts as not older.
                            val localChannelVersion = localChannelConfig?.version ?: 0
                            // 5. 服务器的version不低于本地且本地是手动配置时，合并本地的配置
                            val finalTabList = if (remoteChannelVersion >= localChannelVersion) {
                                // Example: with server version 3, local version 2 and manual=true,
                                // the local and server lists are merged; with manual=false the
                                // server list is used alone.
                                if (localChannelConfig?.manual == true) {
                                    // 如果本地是手动配置
                                    ChannelConfigUtils.getResolvedChannelConfig(
                                        localChannelConfig.list,
                                        tabList
                                    )
                                } else {
                                    tabList ?: emptyList()
                                }
                            } else {
                                // When the cache is newer than the server, the server list is
                                // still used; only the merge is skipped.
                                tabList ?: emptyList()
                            }
                            // The server's version is stored, so after saving, the next run
                            // compares against the version just received.
                            val channelConfig = ChannelConfig(
                                manual = localChannelConfig?.manual == true,
                                list = finalTabList,
                                adConfigList = (tabListBean.adver ?: emptyList()),
                                version = tabListBean.version
                            )
                            channelConfigMap[tabListBean.tabType] = channelConfig
                        }
                        // Read once and reused for any toutiao key found below.
                        val bytedanceAccessToken = SdkAppInstance.sharedPreferences.getString(
                            "bytedance_access_token", null
                        )
                        var bytedanceNewsConfig: BytedanceNewsConfig? = null
                        var baiduNewsConfig: BaiduNewsConfig? = null
                        var baiduNewsSdkConfig: BaiduNewsSdkConfig? = null
                        // Only keys of type "news" count; if several keys name the same source,
                        // the last valid one overwrites earlier ones, and a source with no valid
                        // key stays null in the posted config.
                        response.sourceKey.forEach { sourceKey ->
                            if (sourceKey.type == "news") {
                                when (sourceKey.source) {
                                    "toutiao" -> {
                                        if (sourceKey.config.appid != null && sourceKey.config.secret != null) {
                                            bytedanceNewsConfig = BytedanceNewsConfig(
                                                partner = sourceKey.config.appid,
                                                securityKey = sourceKey.config.secret,
                                                accessToken = bytedanceAccessToken
                                            )
                                        }
                                    }
                                    "baidu" -> {
                                        if (sourceKey.config.appid != null && sourceKey.config.secret != null) {
                                            baiduNewsConfig = BaiduNewsConfig(
                                                appSid = sourceKey.config.appid,
                                                token = sourceKey.config.secret,
                                                redirect = sourceKey.redirect
                                            )
                                        }
                                    }
                                    "baidusdk" -> {
                                        // The secret must be present here even though only appid
                                        // is kept.
                                        if (sourceKey.config.appid != null && sourceKey.config.secret != null) {
                                            baiduNewsSdkConfig = BaiduNewsSdkConfig(
                                                appSid = sourceKey.config.appid
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        val sdkConfig = SdkConfig(
                            getConfigStatus = GetConfigStatus.SUCCESS,
                            bytedanceNewsConfig = bytedanceNewsConfig,
                            baiduNewsConfig = baiduNewsConfig,
                            baiduNewsSdkConfig = baiduNewsSdkConfig,
                            channelConfigMap = channelConfigMap
                        )
                        // The success state is posted before the file is saved. If saving throws,
                        // the error is logged and the posted success state is kept.
                        SdkAppInstance.appViewModel.sdkConfigLiveData.postValue(
                            sdkConfig
                        )
                        // 6. 将配置保存到本地
                        runCatching {
                            // The map saved here, with merged lists and manual flags, is what step
                            // 2 reads on the next run.
                            val appChannelConfig = AppChannelConfig(channelConfigMap)
                            val json = SdkAppInstance.gson.toJson(appChannelConfig)
                            ChannelConfigUtils.saveConfigToFile(SdkAppInstance.applicationContext, json)
                        }.onFailure {
                            SdkLogger.logInfo("saveConfigToFile failed:$it")
                        }
                    } else {
                        // The cache file is left as it was on this path.
                        SdkAppInstance.appViewModel.sdkConfigLiveData.postValue(
                            SdkConfig(getConfigStatus = GetConfigStatus.FAILED)
                        )
                    }
                }.getOrElse {
                    SdkAppInstance.appViewModel.sdkConfigLiveData.postValue(
                        SdkConfig(getConfigStatus = GetConfigStatus.FAILED)
                    )
                }
            }
        }

        /**
         * 获取广告的配置
         */
        private fun getAdConfig(
            adConfigList: List<OblevelNewsConfigResponse.AdverConfig>,
            tabBean: TabBean
        ): List<OblevelNewsConfigResponse.AdConfig?>? {
            // Only the first entry whose source equals the tab's news source and whose newsType
            // (default "news") is a prefix of the tab's channel type is used; e.g. newsType
            // "video" matches a channel type starting with "video".
            adConfigList.forEach { adConfig ->
                if (adConfig.source == tabBean.newsSource.value &&
                    tabBean.channelType.value.startsWith(adConfig.newsType ?: "news")
                ) {
                    // 找到跟tab相关的广告配置列表
                    // 如果找不到，说明该tab没有广告，直接返回
                    if (adConfig.list.isNullOrEmpty()) {
                        // This returns from getAdConfig itself, so later entries that might also
                        // match are never checked.
                        return null
                    }
                    var byteDanceAdConfig: OblevelNewsConfigResponse.AdConfig? = null
                    var selfAdConfig: OblevelNewsConfigResponse.AdConfig? = null
                    var detailAdConfig: OblevelNewsConfigResponse.AdConfig? = null
                    var news1AdConfig: OblevelNewsConfigResponse.AdConfig? = null
                    var news2AdConfig: OblevelNewsConfigResponse.AdConfig? = null
                    var video1AdConfig: OblevelNewsConfigResponse.AdConfig? = null
                    var video2AdConfig: OblevelNewsConfigResponse.AdConfig? = null
                    // If several items share a source, the last one wins. BYTEDANCE and FENVEZO fill
                    // the same native slot.
                    adConfig.list.forEach { list ->
                        if (list.source == AdBean.AdSource.BYTEDANCE.value ||
                            list.source == AdBean.AdSource.FENVEZO.value
                        ) {
                            byteDanceAdConfig = list
                        } else if (list.source == AdBean.AdSource.DETAIL.value) {
                            detailAdConfig = list
                        } else if (list.source == AdBean.AdSource.SELF.value) {
                            selfAdConfig = list
                        } else if (list.source == AdBean.AdSource.NEWS1.value) {
                            news1AdConfig = list
                        } else if (list.source == AdBean.AdSource.NEWS2.value) {
                            news2AdConfig = list
                        } else if (list.source == AdBean.AdSource.VIDEO1.value) {
                            video1AdConfig = list
                        } else if (list.source == AdBean.AdSource.VIDEO2.value) {
                            video2AdConfig = list
                        }
                    }
                    // The slot order is fixed as native, self, detail, news1, news2, video1,
                    // video2, and getTabChannelConfig reads the slots by these indices, so both
                    // must change together; sources not matched above leave their slot null.
                    return listOf(
                        byteDanceAdConfig,
                        selfAdConfig,
                        detailAdConfig,
                        news1AdConfig,
                        news2AdConfig,
                        video1AdConfig,
                        video2AdConfig
                    )
                }
            }
            // No matching entry means the tab has no ads.
            return null
        }

        private fun getChannelConfig(type: String): ChannelConfig? {
            // Null while the held value has no channel map, as in PROCESSING or FAILED, or lacks
            // this tab type.
            return SdkAppInstance.appViewModel.sdkConfigLiveData.value?.channelConfigMap?.get(type)
        }

        /**
         * 获取某个tab的广告配置
         */
        fun getTabChannelConfig(type: String, tabBean: TabBean): TabChannelConfig? {
            // Any exception, such as from an out-of-range ad location below, makes the whole
            // result null instead of reaching the caller.
            return runCatching {
                val channelConfig = getChannelConfig(type)
                if (channelConfig != null) {
                    val adConfig = getAdConfig(channelConfig.adConfigList, tabBean)
                    if (adConfig != null) {
                        // getAdConfig always returns seven slots when it returns a list, so
                        // indices 0 to 6 exist.
                        val nativeAdConfig = adConfig[0]
                        val selfAdConfig = adConfig[1]
                        val detailAdConfig = adConfig[2]
                        val news1AdConfig = adConfig[3]
                        val news2AdConfig = adConfig[4]
                        val video1AdConfig = adConfig[5]
                        val video2AdConfig = adConfig[6]

                        // 0..perCount is inclusive, so the list has perCount + 1 entries, all 0;
                        // e.g. perCount 5 gives six positions, indices 0 to 5.
                        val positionList = (0..tabBean.perCount).map { 0 }.toMutableList()

                        // Locations are 1-based; a location of 0 or above perCount + 1 throws, and
                        // the tab then gets no config at all.
                        selfAdConfig?.location?.forEach {
                            positionList[it - 1] = 1
                        }

                        // Native runs after self, so it wins on shared positions: perCount 5, self
                        // [2] and native [2, 4] give [0, 2, 0, 2, 0, 0].
                        nativeAdConfig?.location?.forEach {
                            positionList[it - 1] = 2
                        }

                        TabChannelConfig(
                            tabBean.perCount,
                            nativeAdConfig,
                            selfAdConfig,
                            detailAdConfig,
                            news1AdConfig,
                            news2AdConfig,
                            video1AdConfig,
                            video2AdConfig,
                            positionList
                        )
                    } else {
                        null
                    }
                } else {
                    null
                }
            }.getOrNull()
        }

        /**
         * Returns the tab's possibly merged TabBean list from the config held at call time, or
         * null while no held config contains this type.
         */
        fun getTabConfig(type: String): List<TabBean>? {
            return runCatching {
                SdkAppInstance.appViewModel.sdkConfigLiveData.value?.channelConfigMap?.get(type)?.list
            }.getOrNull()
        }
    }
}
