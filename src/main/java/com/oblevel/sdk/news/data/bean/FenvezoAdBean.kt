/*
 * Describes one ad item for a news feed, adding title, label, optional abstract, image strings and
 * a timestamp, and forwards its base fields, ad response and index unchanged to FenvezoAdBaseBean.
 */
package com.oblevel.sdk.news.data.bean

import androidx.annotation.Keep
import com.fenvezo.polyunion.view.NativeAdsResponse

/**
 * Kept from shrinking; isAd defaults to true unless a caller passes false.
 */
@Keep
data class FenvezoAdBean(
    override val id: String,
    override val slotId: String,
    override val displayType: BaseBean.DisplayType,
    override val channelType: TabBean.ChannelType,
    override val newsTab: String,
    val title: String,
    val abstract: String?,
    val label: String,
    val images: List<String>,
    val isAd: Boolean = true,
    val timestamp: Long,
    override val nativeAdsResponse: NativeAdsResponse,
    override val index: Int,
) : FenvezoAdBaseBean(
    id, slotId, displayType, channelType, newsTab,
    nativeAdsResponse = nativeAdsResponse, index = index
)
