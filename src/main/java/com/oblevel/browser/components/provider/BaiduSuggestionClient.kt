package com.oblevel.browser.components.provider

import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.OblevelBrowserDataSource
import com.oblevel.browser.data.getHotWordListBlock
import com.oblevel.browser.data.model.HotWordListResponse
import com.oblevel.browser.network.Result
import p.k.a.c.u.a.h

class BaiduSuggestionClient {

    private val dataSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        OblevelBrowserDataSource.getInstance()
    }

    suspend fun getSuggestions(): List<String>? {
        // A cached hot-word list wins; an empty list counts as absent, so the network is queried
        // instead.
        AppInstance.appViewModel.hotWordSetting.value?.hotWordList?.takeIf { it.isNotEmpty() }?.let {
            return it
        }

        return when (val result =
            h.C0(dataSource.getHotWordListBlock(), "获取热词列表失败")) {
            is Result.Success -> {
                val data = result.data as HotWordListResponse
                // Only code 0 is accepted and cached, so later calls skip the fetch; any other
                // code or a failed result gives null.
                if (data.code == 0) {
                    AppInstance.appViewModel.setHotWordList(data.wordList)
                    return data.wordList
                }
                null
            }

            else -> null
        }
    }
}
