/*
 * Holds a bookmark title and URL as a Parcelable that code shrinking keeps.
 */
package com.oblevel.browser.settings.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class BookMarkBean(val title: String, val url: String) : Parcelable
