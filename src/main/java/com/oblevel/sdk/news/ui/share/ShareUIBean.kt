package com.oblevel.sdk.news.ui.share

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One entry of the share sheet: where to share, its label and its icon. */
data class ShareUIBean(val type: ShareType, @StringRes val title: Int, @DrawableRes val img: Int)
