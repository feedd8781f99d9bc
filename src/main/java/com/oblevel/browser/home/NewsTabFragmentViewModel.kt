/*
 * Reads every stored shortcut, turns each into a ShortcutBean and publishes the result through
 * LiveData. The storage read runs on the caller's dispatcher, then the list rebuild and LiveData
 * update switch to the main thread.
 */
package com.oblevel.browser.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.home.HomeUiModel
import app.data.model.ShortcutBean
import app.browser.web.data.Event
import com.oblevel.browser.components.storage.OblevelShortcutsStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.LazyThreadSafetyMode

class NewsTabFragmentViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Synchronized lazy init, so concurrent first accesses still run the initializer once.
     */
    private val mOblevelShortcutsStorage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OblevelShortcutsStorage.getInstance() }
    val shortcutItems = mutableListOf<ShortcutBean>()
    val shortcutsLiveData = MutableLiveData<HomeUiModel>()
    suspend fun getShortcutsList() {
        val result = mOblevelShortcutsStorage.getAllShortcuts()
        withContext(Dispatchers.Main) {
            // Clearing first replaces rather than appends, so repeated calls with three shortcuts
            // still leave three items.
            shortcutItems.clear()
            result.map { shortcut ->
                shortcutItems.add(
                    ShortcutBean(
                        guid = shortcut.guid,
                        title = shortcut.title ?: shortcut.url,
                        schema = shortcut.url,
                        imageUrl = null,
                        position = shortcut.position,
                        inactive = false
                    )
                )
            }
            // Copy keeps the current model's other fields; toList snapshots the items so later
            // clears don't alter what was published.
            val newUIModel = shortcutsLiveData.value?.copy(
                shortcutsList = Event(shortcutItems.toList())
            ) ?: HomeUiModel(
                shortcutsList = Event(shortcutItems.toList())
            )
            // Setting value directly needs the main thread, which withContext provides.
            shortcutsLiveData.value = newUIModel
        }
    }
}
