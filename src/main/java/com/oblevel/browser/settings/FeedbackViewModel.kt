/*
 * Sends feedback text through OblevelBrowserDataSource on the IO dispatcher and reports progress
 * on result. It posts a progress state first, then a success or an error state. Every post builds
 * a complete FeedbackUiModel, so the outcome post also sets showProgress back to false.
 */
package com.oblevel.browser.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oblevel.browser.data.OblevelBrowserDataSource
import app.browser.state.FeedbackUiModel
import app.storage.Result2 as Result
import app.browser.web.data.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedbackViewModel: ViewModel() {

    /**
     * The singleton is fetched on first use, which happens inside the IO coroutine.
     */
    private val dataSource by lazy { OblevelBrowserDataSource.getInstance() }

    val result = MutableLiveData<FeedbackUiModel>()
    /**
     * All three fields take defaults, so each call replaces the whole state. For example, a
     * success post carries no error and turns progress off.
     */
    private fun postResult(showProgress: Boolean = false, feedbackError: Event<String>? = null,
                           feedbackSuccess: Event<Int>? = null) {
        result.value  = FeedbackUiModel(showProgress = showProgress, feedbackError = feedbackError,
            feedbackSuccess = feedbackSuccess)
    }

    fun sendFeedback(content: String) {
        // The coroutine is cancelled with viewModelScope when the view model is cleared, and the
        // blocking call stays off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // UI state is only updated on the main thread
            withContext(Dispatchers.Main) {
                // Setting LiveData.value must happen on the main thread, so this switches there
                // before posting.
                postResult(showProgress = true)
            }
            val response = dataSource.sendFeedback(content)
            withContext(Dispatchers.Main) {
                when(response) {
                    is Result.Success<*> -> {
                        // The success payload is ignored; only the fixed Event(0) is sent.
                        postResult(feedbackSuccess = Event(0))
                    }
                    is Result.Error -> {
                        postResult(feedbackError = Event(response.errorMessage))
                    }
                }
            }
        }
    }
}
