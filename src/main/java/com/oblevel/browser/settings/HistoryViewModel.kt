/*
 * Loads browsing-history visits from the storage object one page at a time on the IO dispatcher,
 * gives each visit a day-group label, and publishes the growing list through LiveData on the main
 * thread. Each page is appended to the shared histories list, so the caller chooses the start
 * offset of each page. The UI model also marks when no more data is left, reports an empty first
 * page as an error, and signals when a bulk delete succeeds.
 */
package com.oblevel.browser.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.browser.state.HistoryUiModel
import com.oblevel.browser.components.storage.OblevelHistoryStorage
import com.oblevel.browser.settings.bean.HistoryBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import r.a.b.e.j
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class HistoryViewModel : ViewModel() {
    /**
     * Grows with each loaded page, and this same list object is handed to every state update.
     */
    val histories: MutableList<HistoryBean> = ArrayList()
    val state = MutableLiveData<HistoryUiModel>()

    fun updateState(
        items: List<HistoryBean> = listOf(),
        noMoreDataState: Boolean = false,
        resultError: Boolean = false,
        deleteState: Boolean = false,
    ) {
        // Assigning value must happen on the main thread, so background callers switch to
        // Dispatchers.Main first.
        state.value = HistoryUiModel(items, noMoreDataState, resultError, deleteState)
    }

    fun getDetailedVisits(historyStorage: OblevelHistoryStorage, start: Int, count: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val items = historyStorage.getVisitsPaginated(count, start)
            withContext(Dispatchers.Main) {
                if (items.isNotEmpty()) {
                    for (item in items) {
                        val time = item.c
                        // The visit day, yesterday and today are all formatted as day strings, so
                        // the time of day is ignored: a visit late yesterday evening still matches
                        // d2.
                        val d1 = SimpleDateFormat("yyyy-MM-dd").format(time).toString()
                        val todayDate = Calendar.getInstance()
                        todayDate.add(Calendar.DATE, -1)
                        val d2: String = SimpleDateFormat("yyyy-MM-dd").format(todayDate.getTime())
                        val todayDate2 = Calendar.getInstance()
                        todayDate2.add(Calendar.DATE, 0)
                        val d3: String = SimpleDateFormat("yyyy-MM-dd").format(todayDate2.getTime())
                        val data = Date(time)
                        // The default label uses a different format than the comparison keys, and
                        // it is kept only when the visit is neither yesterday nor today.
                        var time2: String = SimpleDateFormat("yyyy MM-dd").format(data).toString()
                        if (d1 == d2) {
                            time2 = "昨天"
                        }
                        if (d1 == d3){
                            time2 = "今天"
                        }
                        histories.add(HistoryBean(item, groupName = time2))
                    }
                    // A short page means storage has run out, so with count 20 and 7 items the
                    // list is marked as finished; a full page of 20 leaves more to load.
                    if (items.size < count) {
                        updateState(histories, noMoreDataState = true)
                    } else {
                        updateState(histories)
                    }
                } else {
                    // An empty page ends the list when earlier pages loaded; otherwise it is
                    // reported as an error with no items.
                    if (histories.isNotEmpty()) {
                        updateState(histories, noMoreDataState = true)
                    } else {
                        updateState(resultError = true)
                    }
                }
            }
        }
    }

    fun deleteHistoryList(historyStorage: OblevelHistoryStorage, list: List<j>) {
        viewModelScope.launch(Dispatchers.IO) {
            // A state is posted only when storage reports success; a failed delete posts nothing.
            val deleted = historyStorage.deleteHistoryList(list)
            withContext(Dispatchers.Main) {
                if (deleted) {
                    // This state carries an empty item list, and histories is left as it was.
                    updateState(deleteState = true)
                }
            }
        }
    }

}
