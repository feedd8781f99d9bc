/*
 * Parcelable base whose subclasses each convert themselves into a BaiduNewsBean for a given
 * channel type, tab and appsid, or into null.
 */
package com.oblevel.sdk.news.data.model.baidu

import android.os.Parcelable

import androidx.annotation.Keep

import com.oblevel.sdk.news.data.bean.BaiduNewsBean
import com.oblevel.sdk.news.data.bean.TabBean

@Keep
abstract class BaiduBaseBean: Parcelable {
    abstract fun toNewsBean(channelType: TabBean.ChannelType, newsTab: String, appsid: String): BaiduNewsBean?
}
