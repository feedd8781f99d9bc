/*
 * Callback for a suggestion entry that ignores its argument and invokes the owner's
 * changeTextUseCase with the url captured at construction.
 */
package com.oblevel.browser.components.provider

import app.browser.suggestions.CopyLinkSuggestionProvider
import mozilla.components.concept.awesomebar.AwesomeBar

class CopyLinkChangeTextAction(
    private val owner: CopyLinkSuggestionProvider,
    private val url: String
) : (AwesomeBar.Suggestion.a) -> Unit {
    override fun invoke(suggestion: AwesomeBar.Suggestion.a) {
        owner.changeTextUseCase.invoke(url)
    }
}
