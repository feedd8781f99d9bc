/*
 * Reports a DOWNLOAD_COMPLETED event for a URL from a GlobalScope coroutine, so the call returns
 * at once and the report is not cancelled with the caller.
 */
package com.oblevel.browser.utils

import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object OpenFileUtils {

    fun installApkWithReport(context: Context, url: String) {
        GlobalScope.launch {
            val washAppManager = WashAppManager.getInstance(context)
            washAppManager.reportWashAppByUrl(
                WashAppManager.Event.DOWNLOAD_COMPLETED,
                url,
                context
            )
        }
    }
}
