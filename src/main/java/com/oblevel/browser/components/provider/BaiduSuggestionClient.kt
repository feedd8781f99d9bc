/*
 * Supplies hot-word suggestions, returning the list already held by the app view model when it is
 * non-empty, and otherwise fetching it from the data source and saving it there.
 */
package com.oblevel.browser.components.provider

import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.OblevelBrowserDataSource
import com.oblevel.browser.data.model.HotWordListResponse
import app.storage.Result2 as Result

class BaiduSuggestionClient {

    private val dataSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        OblevelBrowserDataSource.getInstance()
    }

    suspend fun getSuggestions(): List<String>? {
        // A null or empty cached list falls through to a fetch.
        AppInstance.appViewModel.getHotWordSetting().value?.hotWordList?.takeIf { it.isNotEmpty() }?.let {
            return it
        }

        // Any thrown exception becomes an error result, so a failed fetch returns null instead of
        // propagating.
        return when (val result =
            try { dataSource.getHotWordList() } catch (e: Exception) { Result.Error("获取热词列表失败") }) {
            is Result.Success -> {
                val data = result.data as HotWordListResponse
                if (data.code == 0) {
                    // Saved in the view model so that later calls return it without fetching
                    // again.
                    AppInstance.appViewModel.setHotWordList(data.wordList)
                    return data.wordList
                }
                null
            }

            else -> null
        }
    }
}
