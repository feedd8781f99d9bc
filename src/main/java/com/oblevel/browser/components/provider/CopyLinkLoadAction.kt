/*
 * A no-argument callback that, when invoked, passes the owner's loadUrlUseCase and the captured
 * url to s.l0.
 */
package com.oblevel.browser.components.provider

import app.browser.suggestions.CopyLinkSuggestionProvider
import q.a.l2.s

class CopyLinkLoadAction(
    private val owner: CopyLinkSuggestionProvider,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        s.l0(owner.loadUrlUseCase, url)
    }
}
