/*
 * Models a hot-list news item: it extends NewsBean with a hot count, a brief and an optional tag,
 * and fixes the base source to NewsSource.HOT_NEWS while passing an empty list, two zeros and an
 * empty string for the other base fields. It is Parcelable by hand: writeToParcel writes the
 * fields in one fixed order, the private constructor reads them back in that order, and CREATOR
 * exposes that constructor to Android.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * 热榜新闻
 */
@Keep
data class HotNewsBean(
    override val id: String,
    override val title: String,
    override val abstract: String?,
    override val source: String,
    override var displayType: BaseBean.DisplayType,
    override val channelType: TabBean.ChannelType,
    override val newsTab: String,
    override val detailUrl: String,
    override val images: List<String>,
    override val timestamp: Long,
    override val shareUrl: String,
    val hotNumber: Int,
    val brief: String,
    val hotTag: String?
): NewsBean(
    id,
    title,
    abstract,
    source,
    NewsSource.HOT_NEWS,
    displayType,
    channelType,
    newsTab,
    emptyList(),
    0,
    0,
    detailUrl,
    images,
    timestamp,
    shareUrl,
    ""
), Parcelable{
    /**
     * Each read must match the writeToParcel order. Only abstract and hotTag may come back null: a
     * missing required string throws at the !!, and an unknown enum name throws in valueOf.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        BaseBean.DisplayType.valueOf(parcel.readString()!!),
        TabBean.ChannelType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(abstract)
        parcel.writeString(source)
        // Enums are written as their names and restored with valueOf.
        parcel.writeString(displayType.name)
        parcel.writeString(channelType.name)
        parcel.writeString(newsTab)
        parcel.writeString(detailUrl)
        parcel.writeStringList(images)
        parcel.writeLong(timestamp)
        parcel.writeString(shareUrl)
        parcel.writeInt(hotNumber)
        parcel.writeString(brief)
        parcel.writeString(hotTag)
    }

    companion object CREATOR : Parcelable.Creator<HotNewsBean> {
        override fun createFromParcel(parcel: Parcel): HotNewsBean {
            return HotNewsBean(parcel)
        }

        override fun newArray(size: Int): Array<HotNewsBean?> {
            return arrayOfNulls(size)
        }
    }

}
