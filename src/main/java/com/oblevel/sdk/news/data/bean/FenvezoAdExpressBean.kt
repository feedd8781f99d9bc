package com.oblevel.sdk.news.data.bean

import androidx.annotation.Keep
import com.fenvezo.polyunion.view.NativeAdsResponse

/**
 * Holds only the base fields, passed straight to FenvezoAdBaseBean, with no title, images or
 * timestamp. Kept from shrinking.
 */
@Keep
data class FenvezoAdExpressBean(
    override val id: String,
    override val slotId: String,
    override val displayType: BaseBean.DisplayType,
    override val channelType: TabBean.ChannelType,
    override val newsTab: String,
    override val nativeAdsResponse: NativeAdsResponse,
    override val index: Int,
) : FenvezoAdBaseBean(
    id, slotId, displayType, channelType, newsTab,
    nativeAdsResponse = nativeAdsResponse, index = index
)
