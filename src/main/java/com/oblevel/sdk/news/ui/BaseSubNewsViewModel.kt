/*
 * Holds a sub-news tab's type, tab data and channel config in a ViewModel, so they survive
 * fragment recreation.
 */
package com.oblevel.sdk.news.ui

import androidx.lifecycle.ViewModel

import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.SdkConfig

open class BaseSubNewsViewModel : ViewModel() {
    lateinit var mType: String
    var mTabBean: TabBean? = null
    var mTabChannelConfig: SdkConfig.TabChannelConfig? = null
}
