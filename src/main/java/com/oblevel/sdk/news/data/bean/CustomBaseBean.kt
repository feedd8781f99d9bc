/*
 * Parcelable base for custom-layout feed items, which fixes BaseBean's display type to CUSTOM, its
 * channel to NEWS and its dislike reasons to none.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
open class CustomBaseBean(
    open val type: Int,
    open val position: Int,
    override val id: String,
    override val newsTab: String,
    open val showLastItemDivider: Boolean = true,
) : BaseBean(id, DisplayType.CUSTOM, TabBean.ChannelType.NEWS, newsTab, emptyList()), Parcelable
