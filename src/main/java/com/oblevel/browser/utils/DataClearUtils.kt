/*
 * Wipes several kinds of stored browser data, one kind per suspending function. Each function
 * moves its work to the IO dispatcher, so callers can run it from the main thread. The functions
 * share no state and need no set order.
 */
package com.oblevel.browser.utils

import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebViewDatabase
import com.bumptech.glide.Glide
import com.oblevel.browser.AppInstance
import androidx.room.CoroutinesRoom
import app.data.dao.ClearVisitHistoryCallable
import app.data.dao.VisitHistoryDaoImpl
import com.oblevel.browser.data.database.OblevelBrowserDatabase
import com.oblevel.browser.data.database.OblevelBrowserDatabase_Impl
import com.oblevel.browser.ext.components
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DataClearUtils {

    suspend fun clearGlideCache() {
        withContext(Dispatchers.IO) {
            // Glide requires its disk cache to be cleared off the main thread, which the IO
            // dispatcher provides.
            Glide.get(AppInstance.appContext).clearDiskCache()
        }
    }

    suspend fun clearReadHistory() {
        withContext(Dispatchers.IO) {
            val readHistoryDao = OblevelBrowserDatabase.getInstance(AppInstance.appContext).readHistoryFavoriteDao()
            readHistoryDao.deleteAll()
        }
    }

    suspend fun clearSearchHistory() {
        withContext(Dispatchers.IO) {
            AppInstance.appContext.components.inputHistoryStorage.deleteAll()
        }
    }

    suspend fun clearVisitHistory() {
        withContext(Dispatchers.IO) {
            // Reuses the database's existing visit history DAO or builds one on it, then runs the
            // clearing callable with the transaction flag set.
            val database = OblevelBrowserDatabase.getInstance(AppInstance.appContext) as OblevelBrowserDatabase_Impl
            CoroutinesRoom.execute(database, true, ClearVisitHistoryCallable((database.visitHistoryDao ?: VisitHistoryDaoImpl(database)) as VisitHistoryDaoImpl))
        }
    }

    suspend fun clearWebCookieStorage() {
        withContext(Dispatchers.IO) {
            // The null callback means the caller is never told when cookie removal finishes.
            CookieManager.getInstance().removeAllCookies(null)

            WebStorage.getInstance().deleteAllData()
            val webViewDatabase = WebViewDatabase.getInstance(AppInstance.appContext)
            webViewDatabase.clearFormData()
            webViewDatabase.clearHttpAuthUsernamePassword()
        }
    }
}
