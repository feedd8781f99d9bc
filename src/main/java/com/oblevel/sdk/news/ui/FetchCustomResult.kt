/*
 * Runs the view model's custom provider on the IO dispatcher and returns null when no provider is
 * set.
 */
package com.oblevel.sdk.news.ui

import com.oblevel.sdk.news.data.bean.CustomBaseBean
import com.oblevel.sdk.news.data.bean.TabBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchCustomResult(viewModel: SubNewsViewModel, tabBean: TabBean, isInti: Boolean): List<CustomBaseBean>? {
    return withContext(Dispatchers.IO) {
        viewModel.customProvider?.getCustomList(tabBean, isInti)
    }
}
