/*
 * Progress flag plus one-shot error-message and success events.
 */
package app.browser.state

import app.browser.web.data.Event

data class FeedbackUiModel(
    val showProgress: Boolean,
    val feedbackError: Event<String>?,
    val feedbackSuccess: Event<Int>?
)
