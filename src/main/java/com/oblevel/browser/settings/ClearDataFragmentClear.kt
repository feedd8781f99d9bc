/*
 * Clears each data category ticked in ClearDataFragment by launching one coroutine per clear call
 * in the given scope, so the calls run concurrently. After all of them finish, it reports
 * completion on the main thread.
 */
package com.oblevel.browser.settings

import com.oblevel.browser.R
import com.oblevel.browser.utils.DataClearUtils
import com.oblevel.browser.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun ClearDataFragment.clearSelectedData(scope: CoroutineScope) {
    val clearTasks = mutableListOf<Job>()

    // The visit-history box launches two jobs, so checking visit history and cookies starts three.
    if (visitHistoryCheckBox.isChecked) {
        clearTasks.add(scope.launch { DataClearUtils.clearVisitHistory() })
        clearTasks.add(scope.launch { DataClearUtils.clearReadHistory() })
    }
    if (inputHistoryCheckBox.isChecked) {
        clearTasks.add(scope.launch { DataClearUtils.clearSearchHistory() })
    }
    if (cookieStorageCheckBox.isChecked) {
        clearTasks.add(scope.launch { DataClearUtils.clearWebCookieStorage() })
    }
    if (imageCacheCheckBox.isChecked) {
        clearTasks.add(scope.launch { DataClearUtils.clearGlideCache() })
    }

    // With nothing checked the list is empty and joinAll returns at once, so the toast still
    // shows.
    clearTasks.joinAll() // 等待所有清理任务完成

    withContext(Dispatchers.Main) {
        // 当所有清理任务完成后，更新UI并显示Toast
        ToastUtils.showToast(R.string.data_cleared_toast)
        loadingDialog.dismissLoading()
    }
}
