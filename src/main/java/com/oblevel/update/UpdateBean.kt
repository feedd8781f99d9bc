/*
 * Holds one update record, passed to the service as an intent extra; Parcelize generates its
 * Parcelable code.
 */
package com.oblevel.update

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class UpdateBean(
    val code: Int = -1,
    val msg: String = "",
    val version: String,
    val fileUrl: String,
    val fileMd5: String,
    val message: String,
    val type: String,
    val cellular: Boolean,
    val isSilent: Boolean,
    var tag: Int = 2
) : Parcelable
