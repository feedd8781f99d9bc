/*
 * Deletes download records through the download DAO and tells observers when it is done.
 * deleteDownloadItem runs the delete in the ViewModel's coroutine scope, then sets deleteResult on
 * the main thread.
 */
package com.oblevel.browser.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.browser.state.DownloadUiModel
import app.data.dao.DownloadItemDao
import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.bean.DownloadItem
import com.oblevel.browser.data.database.DownloadManagerDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadViewModel: ViewModel() {

    /**
     * Created on first use, so the database instance is looked up only when a delete is first
     * requested.
     */
    private val downloadManagerDao by lazy { DownloadManagerDatabase.getInstance(AppInstance.appContext).downloadDao() as DownloadItemDao }

    val deleteResult = MutableLiveData<DownloadUiModel>()

    fun deleteDownloadItem(list: List<DownloadItem>) {
        viewModelScope.launch {
            downloadManagerDao.delete(list)

            withContext(Dispatchers.Main) {
                // Set only after delete returns, so a throwing delete posts nothing. The value is
                // always true, even for an empty list.
                deleteResult.value = DownloadUiModel(true)
            }
        }
    }

}
