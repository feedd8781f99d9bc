/*
 * Checks whether a URL is already saved as a shortcut or bookmark, and adds or removes it. Each
 * storage call runs on an IO coroutine tied to the view model's lifetime. The two lookup methods
 * switch back to the main thread before publishing, so state is only written there. Each publish
 * builds a new EditStarUiModel that carries only the event that changed, with the other field
 * null.
 */
package com.oblevel.browser.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.model.ShortcutBean
import app.browser.state.EditStarUiModel
import app.browser.web.data.Event
import com.oblevel.browser.components.storage.OblevelBookmarksStorage
import com.oblevel.browser.components.storage.OblevelShortcutsStorage
import com.oblevel.browser.data.bean.ShortcutsEntity
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditStarViewModel : ViewModel() {

    /**
     * Resolved on first use, so getInstance is not called until a shortcut method runs.
     */
    private val mOblevelShortcutsStorage by lazy {
        OblevelShortcutsStorage.getInstance()
    }
    val state = MutableLiveData<EditStarUiModel>()

    /**
     * Any non-empty match list gives 1 and an empty one gives 2, so two stored rows for the url
     * still yield just 1.
     */
    fun getShortcutByUrl(url:String){
        viewModelScope.launch(Dispatchers.IO) {
            var list = mOblevelShortcutsStorage.getDao().queryByUrl(url)
            // LiveData.value may only be set on the main thread, hence the switch away from IO.
            withContext(Dispatchers.Main){
                if (list.isNotEmpty()){
                    updateState(shortcutState = Event(1))
                }else{
                    updateState(shortcutState = Event(2))
                }
            }
        }
    }

    fun deleteShortcut(url: String){
        viewModelScope.launch(Dispatchers.IO) {
            mOblevelShortcutsStorage.deleteShortcut(url)
        }
    }
    fun addShortcut(bean:ShortcutBean){
        viewModelScope.launch(Dispatchers.IO) {
            // The bean's schema becomes the url, and a new random guid is made on every call, so
            // repeated adds never share an id.
            val shortcut = ShortcutsEntity(url = bean.schema, title = bean.title, guid = UUID.randomUUID().toString())
            mOblevelShortcutsStorage.getDao().insertShortcutPosition(shortcut)
        }
    }
    fun deleteBookmarks(bookmarksStorage:OblevelBookmarksStorage,url: String){
        viewModelScope.launch(Dispatchers.IO) {
            bookmarksStorage.deleteBookmarByUrl(url)
        }
    }
    fun addBookmark(bookmarksStorage:OblevelBookmarksStorage,title:String,url: String){
        viewModelScope.launch(Dispatchers.IO) {
            // added under the mobile bookmarks root
            bookmarksStorage.addItem(UUID.randomUUID().toString(), url, title, "mobile___")
        }
    }

    /**
     * Same flow as getShortcutByUrl, but the result goes into bookmarkState.
     */
    fun checkFavorite(bookmarksStorage:OblevelBookmarksStorage,url:String){
        viewModelScope.launch(Dispatchers.IO) {
            val bookmarks = bookmarksStorage.getBookmarksWithUrl(url)
            withContext(Dispatchers.Main){
                if (bookmarks.isNotEmpty()){
                    updateState(bookmarkState = Event(1))
                }else{
                    updateState(bookmarkState = Event(2))
                }
            }

        }
    }

    // Event value 1: the url is already saved, 2: it is not
    private fun updateState(bookmarkState: Event<Int>? = null,
                            shortcutState: Event<Int>? = null) {
        // The whole model is replaced, so a bookmark update drops any shortcut event held in the
        // previous value, and the reverse.
        state.value = EditStarUiModel(bookmarkState,shortcutState)
    }
}
