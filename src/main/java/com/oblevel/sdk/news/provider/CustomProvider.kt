/*
 * Supplies custom list items for a tab through a suspending fetch. It builds view holders for
 * those items by displayType, and it is told whether each load succeeded and whether it was a
 * refresh.
 */
package com.oblevel.sdk.news.provider

import android.content.Context
import android.view.ViewGroup
import com.oblevel.sdk.news.data.bean.CustomBaseBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.ui.BaseCustomViewHolder

interface CustomProvider {

    suspend fun getCustomList(tabBean: TabBean, isInit: Boolean): List<CustomBaseBean>?

    fun getCustomViewHolder(
        context: Context,
        parent: ViewGroup,
        displayType: Int
    ): BaseCustomViewHolder

    /**
     * @param isInit 是否为下拉刷新
     * */
    fun loadResult(success: Boolean, tabBean: TabBean, isInit: Boolean)
}
