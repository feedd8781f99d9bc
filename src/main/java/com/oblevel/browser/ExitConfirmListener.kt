/*
 * Handles the exit dialog's confirm callback: it may store a flag, may clear browsing data, and
 * then finishes HomeActivity.
 */
package com.oblevel.browser

import android.content.SharedPreferences
import androidx.lifecycle.lifecycleScope
import com.oblevel.browser.utils.DataClearUtils
import com.oblevel.browser.view.ExitConfirmDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExitConfirmListener(
    private val activity: HomeActivity,
    private val preferences: SharedPreferences
) : ExitConfirmDialog.OnExitConfirmListener {

    override fun onConfirm(isCheck: Boolean, isCheckBox: Boolean) {
        if (isCheckBox) {
            // The "noHint" flag is written whenever the checkbox is ticked, whether or not data is
            // cleared.
            preferences.edit().putBoolean("noHint", true).apply()
        }
        if (isCheck) {
            // The four clear calls run concurrently on the IO dispatcher, and awaitAll suspends
            // until every one has completed. Only then is finish posted to the main thread.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                listOf(
                    async { DataClearUtils.clearVisitHistory() },
                    async { DataClearUtils.clearSearchHistory() },
                    async { DataClearUtils.clearReadHistory() },
                    async { DataClearUtils.clearWebCookieStorage() }
                ).awaitAll()
                withContext(Dispatchers.Main) {
                    activity.finish()
                }
            }
        } else {
            // When clearing is not requested, the activity finishes at once.
            activity.finish()
        }
    }
}
