package com.oblevel.sdk.news.ui

import com.oblevel.sdk.news.data.bean.TabBean
import p.k.a.c.u.a.h
import q.a.n0

suspend fun fetchCustomResult(viewModel: SubNewsViewModel, tabBean: TabBean, isInti: Boolean): List<Any>? {
    return h.R0(n0.b) {
        // Yields null when viewModel has no customProvider set.
        viewModel.customProvider?.getCustomList(tabBean, isInti)
    }
}
