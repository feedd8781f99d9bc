/*
 * Loads saved shortcuts, turns them into ShortcutBean items for the UI, and sends deletions and
 * list updates back to OblevelShortcutsStorage, all inside viewModelScope coroutines.
 * getShortcutsList reads storage, then on the main thread rebuilds the shared shortcuts list and
 * publishes a copy through shortcutsLiveData. Deletes and updates never touch the LiveData, so a
 * caller must call getShortcutsList again to see their effect.
 */
package com.oblevel.browser.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.room.CoroutinesRoom
import app.browser.web.data.Event
import app.data.dao.ShortcutDao as ShortcutsDaoImpl
import app.data.dao.UpsertShortcutsCallable
import app.home.ShortcutsUiModel
import app.data.model.ShortcutBean
import com.oblevel.browser.data.bean.ShortcutsEntity
import com.oblevel.browser.components.storage.OblevelShortcutsStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShortcutsViewModel(application: Application):AndroidViewModel(application) {

   /**
    * The storage singleton is fetched on first use, and the synchronized lazy makes concurrent
    * first calls get the same instance.
    */
   private val mOblevelShortcutsStorage: OblevelShortcutsStorage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
       OblevelShortcutsStorage.getInstance()
    }


    /**
     * Changed only on the main thread in getShortcutsList; the LiveData gets a toList copy, so a
     * later clear does not alter a list already handed to observers.
     */
    val shortcuts: MutableList<ShortcutBean> = mutableListOf()
    val shortcutsLiveData = MutableLiveData<ShortcutsUiModel>()


    fun getShortcutsList(){
        viewModelScope.launch {
            val list = mOblevelShortcutsStorage.getAllShortcuts()
            withContext(Dispatchers.Main) {
                shortcuts.clear()
                // A null title falls back to the url, so an entry with no title and url "u" shows
                // the label "u".
                list.forEach { shortcut ->
                    shortcuts.add(ShortcutBean(shortcut.guid,shortcut.title?:shortcut.url,
                        shortcut.url,null,shortcut.position,false))
                }
                shortcutsLiveData.value = ShortcutsUiModel(Event(shortcuts.toList()))
            }
        }
    }

    fun deleteShortcut(url: String){
        viewModelScope.launch {
            mOblevelShortcutsStorage.deleteShortcut(url)
        }
    }
    fun updateShortcutsList(list: List<ShortcutsEntity>) {
        viewModelScope.launch {
            // Writes the list through the DAO inside a Room transaction
            val shortcutsDao = mOblevelShortcutsStorage.getDao() as ShortcutsDaoImpl
            CoroutinesRoom.execute(shortcutsDao.database, true, UpsertShortcutsCallable(shortcutsDao, list))
        }
    }


}
