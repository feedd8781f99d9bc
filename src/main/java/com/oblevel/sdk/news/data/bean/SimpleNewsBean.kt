/*
 * A reduced parcelable news item holding only display, link and image fields, with no channel data
 * or reporting behaviour.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
open class SimpleNewsBean(
    val id: String,
    val title: String,
    val abstract: String?,
    val source: String,
    val detailUrl: String,
    val shareUrl: String,
    val images: List<String>,
    val isVideo: Boolean = false,
    val isAd: Boolean = false
) : Parcelable
