/*
 * Stores a page's favorite state and reading history in a local database and publishes the
 * favorite state to the UI. Each public method runs its DAO call in a viewModelScope coroutine on
 * the IO dispatcher. Favorite operations then switch to the main thread to post a WebUiModel into
 * favoriteStatus. History writes post nothing.
 */
package com.oblevel.browser.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.browser.state.WebUiModel
import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.bean.ReadFavoriteEntity
import com.oblevel.browser.data.bean.ReadHistoryEntity
import com.oblevel.browser.data.database.OblevelBrowserDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BrowserWebViewViewModel : ViewModel() {

      /**
       * Built on first use, under a lock, so the database opens only when a method first needs it.
       */
      private val readHistoryFavoriteDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
          OblevelBrowserDatabase.getInstance(AppInstance.appContext).readHistoryFavoriteDao()
      }

    val favoriteStatus = MutableLiveData<WebUiModel>()

    private fun setFavoriteStatus(isFavorite: Boolean) {
        // Setting value must happen on the main thread, so every caller switches to
        // Dispatchers.Main first.
        favoriteStatus.value = WebUiModel(isFavorite)
    }

    fun deleteReadFavorite(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            readHistoryFavoriteDao.deleteFavoriteById(id)
            withContext(Dispatchers.Main) {
                // The status is reported as false after the delete whether or not a row with that
                // id existed.
                setFavoriteStatus(false)
            }
        }
    }

    fun getReadFavorite(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val favorite = readHistoryFavoriteDao.getReadFavorite(id)
            withContext(Dispatchers.Main) {
                // Any result that is not a ReadFavoriteEntity, including null, reports the page as
                // not a favorite.
                setFavoriteStatus(favorite is ReadFavoriteEntity)
            }
        }
    }

    fun insertOrUpdateReadHistory(readHistoryEntity: ReadHistoryEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            readHistoryFavoriteDao.insertOrUpdateReadHistory(readHistoryEntity)
        }
    }

    fun insertReadFavorite(readFavoriteEntity: ReadFavoriteEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            readHistoryFavoriteDao.insertReadFavorite(readFavoriteEntity)
            withContext(Dispatchers.Main) {
                setFavoriteStatus(true)
            }
        }
    }



}
